/*
 * Settings screen whose items open the change-password, message and about screens, and whose quit
 * button logs out. Logout asks the server first, and only on status "1" clears local login state
 * and returns to MainTabActivity. Any other result keeps the user logged in and shows a message.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ConstantUtil;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置：修改密码、消息、关于我们、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_setting);
		mContext = this;
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_setting_change_passwd).setOnClickListener(this);
		findViewById(R.id.tv_setting_message).setOnClickListener(this);
		findViewById(R.id.tv_setting_about_us).setOnClickListener(this);
		findViewById(R.id.btn_setting_quit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_setting_change_passwd:
			startActivity(new Intent(mContext, ChangePasswdActivity.class));
			break;
		case R.id.tv_setting_message:
			startActivity(new Intent(mContext, MessageActivity.class));
			break;
		case R.id.tv_setting_about_us:
			startActivity(new Intent(mContext, AboutUsActivity.class));
			break;
		case R.id.btn_setting_quit:
			logout();
			break;
		default:
			break;
		}
	}

	/** 退出登录：通知服务器，清除登录标记，回到首页 */
	private void logout() {
		// The dialog closes first in the handler, so it goes away on success, error and empty
		// reply alike.
		showLoadingDialog("正在退出……");
		HashMap<String, String> map = new HashMap<String, String>();
		// A logged-in user is needed, because getUser_2() is dereferenced directly.
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.LOG_OUT, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				dismissLoadingDialog();
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							// Clears the "isLogin" flag that HouseDetailsActivity checks before
							// reporting; commit writes synchronously, so the flag is stored before
							// the screen changes.
							SharedPreferences.Editor editor = getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit();
							editor.putBoolean("isLogin", false);
							editor.commit();
							// The in-memory flag is cleared as well, so code that reads
							// ConstantUtil.isLogin sees the logout without rereading preferences.
							ConstantUtil.isLogin = false;
							Intent intent = new Intent(mContext, MainTabActivity.class);
							// CLEAR_TOP finishes the activities above an existing MainTabActivity
							// in the task instead of stacking another copy on top.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							// Finishing also removes this screen in case no MainTabActivity was
							// below it.
							finish();
						} else {
							ToastUtils.show(mContext, jsonObject.getString("msg"));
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
}
