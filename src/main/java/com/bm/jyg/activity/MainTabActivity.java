/*
 * Hosts the four main tabs as fragments in one container and starts on the house tab, index 2.
 * switchContent shows the chosen fragment, hides the current one and tracks it in mContent. The
 * tab handlers then repaint the icons and labels. On creation it stores the "project" intent extra
 * in the shared "first_pref" preferences. It also asks the update API for the latest Android
 * version and, when that is newer, offers a dialog that opens the download link. The wallet tab
 * opens only when the "isLogin" flag written by LoginActivity is true; otherwise LoginActivity is
 * launched. Back must be pressed twice within two seconds to leave.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.dialog.MyAlertDialog;
import com.bm.jyg.entity.VersionInfoEntity;
import com.bm.jyg.fragment.EventsFragment;
import com.bm.jyg.fragment.HouseFragment;
import com.bm.jyg.fragment.LongHuBangFragment;
import com.bm.jyg.fragment.WalletFragmentNew;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ConstantUtil;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity implements OnClickListener {
	/**
	 * Holds the fragment now shown. It is null until the first switchContent call, and
	 * updateDialog uses it to start the browser.
	 */
	private Fragment mContent;
	private ImageView iv_event, iv_grab_customer, iv_house, iv_message;
	private TextView tv_event, tv_grab_customer, tv_house, tv_message, tv_msgnumber;
	/**
	 * Holds the fragments by position: 0 events, 1 grab customers, 2 house, 3 wallet. The tab
	 * handlers in onClick index into it directly.
	 */
	private List<Fragment> mFragments = new ArrayList<Fragment>();
	private Context mContext;
	public String project = null;
	private SharedPreferences preferences;
	/**
	 * Records the time of the last back press that showed the exit hint; 0 means none yet.
	 */
	private long exitTime = 0;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_main_tab);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("MainTabActivity.onResume()");
	}

	private void initView() {
		mContext = this;
		mFragments.add(EventsFragment.newInstance());
		mFragments.add(LongHuBangFragment.newInstance());
		mFragments.add(HouseFragment.newInstance());
		mFragments.add(WalletFragmentNew.newInstance());

		iv_event = (ImageView) findViewById(R.id.ic_event);
		iv_grab_customer = (ImageView) findViewById(R.id.iv_grab_customers);
		iv_house = (ImageView) findViewById(R.id.iv_house);
		iv_message = (ImageView) findViewById(R.id.iv_message);

		tv_event = (TextView) findViewById(R.id.tv_event);
		tv_grab_customer = (TextView) findViewById(R.id.tv_grab_customers);
		tv_house = (TextView) findViewById(R.id.tv_house);
		tv_message = (TextView) findViewById(R.id.tv_message);
		tv_msgnumber = (TextView) findViewById(R.id.tv_msgnumber);

		// initTab resets every tab to the unselected look first, so only the house tab is then
		// highlighted.
		initTab();
		iv_house.setImageResource(R.drawable.ic_house_clicked);
		tv_house.setTextColor(getResources().getColor(R.color.text_title));
		// With from null nothing is hidden, and since mContent is still null the house fragment is
		// added and shown.
		switchContent(null, mFragments.get(2));

		project = getIntent().getStringExtra("project");
		if ("project".equals(project)) {
			switchContent(mContent, mFragments.get(2));
		}
		preferences = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		// The extra may be null. For a SharedPreferences Editor, putString with null removes the
		// key.
		editor.putString("project", project);
		editor.commit();
		checkVersionUpdate();
	}

	private void checkVersionUpdate() {
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends sysType "0" to ask for version data; the reply is read from
		// data.androidVersionInfo.
		params.put("sysType", "0");
		HttpHelper.asyncGet(APIConstant.CHECK_UPDATE, params, new HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("data");
							String versionInfo = jsonObject2.getString("androidVersionInfo");
							VersionInfoEntity versionData = GsonHelper.getInstance().getGson().fromJson(versionInfo, VersionInfoEntity.class);
							String version = versionData.versionId;
							// The server versionId and the app version name are both parsed as
							// doubles. For example, "1.3" beats "1.2" and shows the dialog, while
							// equal values show nothing.
							if (Double.parseDouble(version) > Double.parseDouble(Util.getVerName(mContext))) {
								updateDialog(versionData.content, versionData.link);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});
	}

	/**
	 * 检查更新
	 */
	private void checkUpdate() {

		HashMap<String, String> params = new HashMap<String, String>();
		HttpHelper.asyncGet(APIConstant.CHECK_UPDATE, params, new HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				if (result.result != null && result.result.length() != 0) {
					try {

						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							jsonObject = jsonObject.getJSONObject("data");
							String version = jsonObject.getString("versionId");
							if (Double.parseDouble(version) > Double.parseDouble(Util.getVerName(mContext))) {
								updateDialog(jsonObject.getString("content"), jsonObject.getString("link"));
							}
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}

			}

		});
	}

	/**
	 * 提示用户更新的对话框
	 */
	private void updateDialog(String msg, final String url) {
		// "更新" sends a VIEW intent for the link through the current fragment's startActivity. The
		// "取消" listener does nothing of its own.
		new MyAlertDialog(mContext).builder().setTitle("提示").setMsg(msg).setPositiveButton("更新", new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				mContent.startActivity(intent);

			}
		}).setNegativeButton("取消", new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}).show();
	}

	private void initTab() {
		iv_event.setImageResource(R.drawable.ic_event_unclick);
		iv_grab_customer.setImageResource(R.drawable.ic_grab_customer_unclick);
		iv_house.setImageResource(R.drawable.ic_house_unclick);
		iv_message.setImageResource(R.drawable.ic_wallet_unclick);
		tv_event.setTextColor(getResources().getColor(R.color.white));
		tv_grab_customer.setTextColor(getResources().getColor(R.color.white));
		tv_house.setTextColor(getResources().getColor(R.color.white));
		tv_message.setTextColor(getResources().getColor(R.color.white));
	}

	private void switchContent(Fragment from, Fragment to) {
		// Clicking the tab already shown does nothing. Otherwise mContent is moved to the target
		// before the transaction is built.
		if (mContent != to || mContent == null) {
			mContent = to;
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// An already-added fragment has onPause and then onResume called on it directly, so
			// its resume logic reruns on each return. A new fragment is added to R.id.container
			// instead.
			to.onPause();
			if (to.isAdded()) {
				to.onResume();
			} else {
				transaction.add(R.id.container, to);
			}
			if (from != null) {
				transaction.hide(from);
			}
			// commitAllowingStateLoss lets the switch commit even after state is saved, without
			// throwing, though such a switch may not survive a state restore.
			transaction.show(to).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		// The login flag is re-read on each click, so a login finished in LoginActivity takes
		// effect without restarting this screen.
		ConstantUtil.isLogin = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE).getBoolean("isLogin", false);
		switch (v.getId()) {
		case R.id.layout_event:
			switchContent(mContent, mFragments.get(0));
			// initTab must run before the highlight lines, or it would paint the newly chosen tab
			// back to unselected.
			initTab();
			iv_event.setImageResource(R.drawable.ic_event_clicked);
			tv_event.setTextColor(getResources().getColor(R.color.text_title));
			break;
		case R.id.layout_grab_customers:
			switchContent(mContent, mFragments.get(1));
			initTab();
			iv_grab_customer.setImageResource(R.drawable.ic_grab_customer_clicked);
			tv_grab_customer.setTextColor(getResources().getColor(R.color.text_title));
			break;
		case R.id.layout_house:
			switchContent(mContent, mFragments.get(2));
			initTab();
			iv_house.setImageResource(R.drawable.ic_house_clicked);
			tv_house.setTextColor(getResources().getColor(R.color.text_title));
			break;
		case R.id.layout_message:
			// When logged out, the current tab and highlight stay unchanged and only the login
			// screen is opened.
			if (ConstantUtil.isLogin) {
				switchContent(mContent, mFragments.get(3));
				initTab();
				iv_message.setImageResource(R.drawable.ic_wallet_clicked);
				tv_message.setTextColor(getResources().getColor(R.color.text_title));		
			} else {
				startActivity(new Intent(mContext, LoginActivity.class));
			}
			break;
		}
	}

	// 记录用户首次点击返回键的时间
	@Override
	public void onBackPressed() {

		// A press more than 2000 ms after the last hint just shows the hint again. For example,
		// presses at 10000 and 11500 ms exit, while 10000 and 12500 ms give a second hint.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			exitTime = System.currentTimeMillis();
			ToastUtils.show(mContext, "再按一次退出程序");
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Message what 0 hides the message-count badge and 1 shows it. INVISIBLE keeps its layout
	 * space; other values are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				tv_msgnumber.setVisibility(View.INVISIBLE);
				break;
			case 1:
				tv_msgnumber.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

}
