/*
 * Lists the logged-in user's alert messages and reports to a handler supplied by the host whether
 * any of them is still unread. initview wires the list, the pull-to-refresh view and the title
 * icon, then loads the list once; pulling down reloads it. Tapping a row greys it out at once
 * through the local handler and tells the server through clickMessage, whose success marks the
 * alert read in datas and recomputes the unread state. That state reaches redHandler as what 0
 * when no alert has alertFlag "0" and what 1 otherwise.
 */
package com.bm.jyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.adapter.MessageAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.dialog.MySettingDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.MessageDto;
import com.bm.jyg.helper.Pager;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.widget.RefreshViewPD;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private View rootView;
	private ImageView iv_right;
	private boolean isLogin;
	private ListView lv_message;
	private RefreshViewPD refresh_view;
	private Context mContext;
	private Pager pager = new Pager(5);
	/**
	 * Alerts from the last successful list response; clickMessage updates their alertFlag in
	 * place, and a reload replaces both the list and its adapter.
	 */
	private List<MessageDto> datas;
	private MessageAdapter messageAdapter;
	/**
	 * Receives the unread summary: what 0 when all alerts are read, what 1 when at least one still
	 * has flag "0".
	 */
	private Handler redHandler;

	/**
	 * 点击消息条目 变灰色的 hadler
	 */
	private Handler handler = new Handler() {
		// Runs on the thread that created the fragment, so the row view carried in obj is restyled
		// there; grey text and the ic_message_click icon mark it as read.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 点击条目后，将该条目置为已读样式
				View view = (View) msg.obj;
				TextView tv_message = (TextView) view
						.findViewById(R.id.tv_message_content);
				tv_message.setTextColor(mContext.getResources().getColor(
						R.color.text_gray));
				Drawable drawable = mContext.getResources().getDrawable(
						R.drawable.ic_message_click);
				// setCompoundDrawables draws nothing without bounds, so the drawable is sized to
				// its minimum width and height first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				tv_message.setCompoundDrawables(drawable, null, null, null);
				break;

			default:
				break;
			}

		}
	};

	/** 系统重建时用：没有宿主的红点 handler，红点消息无人处理 */
	public MessageFragment() {
		this(new Handler());
	}

	@SuppressLint("ValidFragment")
	public MessageFragment(Handler handler) {
		redHandler = handler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_message, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initview();
	}

	/**************
	 * 功 能：获取消息列表
	 **************/
	private void getMessageList() {
		// The loading dialog is shown before the request and dismissed first thing in the
		// callback, whatever the outcome.
		final LoadingDialog dialog = new LoadingDialog(mContext);
		dialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(
				APIConstant.GET_MESSAGE,
				params, new HttpHelper.HttpHandler() {
					@Override
					public void handleResponse(HttpResult result) {
						dialog.dismiss();
						if (result.result == null
								|| result.result.length() == 0) {
							ToastUtils.show(mContext, "连接失败，请重试");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								String status = jsonObject
										.getString("status");
								if ("1".equals(status)) {
									Log.e("", "获取消息列表成功");
									// data arrives as a JSON object string; its agentAlertInfoList
									// field holds the array Gson turns into MessageDto objects.
									JSONObject data = new JSONObject(
											jsonObject.getString("data"));
									datas = GsonHelper
											.getInstance()
											.getGson()
											.fromJson(
													data.getString("agentAlertInfoList"),
													new TypeToken<List<MessageDto>>() {
													}.getType());
									// A fresh adapter is set on each load rather than updating the
									// old one.
									messageAdapter = new MessageAdapter(datas,
											mContext);
									lv_message.setAdapter(messageAdapter);


									// Collects every alertFlag: with flags 1, 0, 1 the list
									// contains "0", so what = 1 is sent; an empty list sends what
									// = 0.
									ArrayList<String> taglList = new ArrayList<String>();
									for (int i = 0; i < datas.size(); i++) {
										taglList.add(datas.get(i).alertFlag);
									}
									Message message = redHandler
											.obtainMessage();
									if (!taglList.contains("0")) {
										message.what = 0;
										redHandler.sendMessage(message);
									} else {
										message.what = 1;
										redHandler.sendMessage(message);
									}
								} else {
									ToastUtils.show(mContext,
											jsonObject.getString("msg"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}
				});
	}

	private void initview() {
		mContext = getActivity();
		lv_message = (ListView) rootView.findViewById(R.id.lv_fragment_message);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_title_right);
		iv_right.setOnClickListener(this);
		refresh_view = (RefreshViewPD) rootView.findViewById(R.id.refresh_view);
		lv_message.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				refresh_view.onListViewScroll(lv_message);
			}
		});
		// Both pull directions are enabled, but only a snap to top does anything, since
		// onSnapToBottom is empty.
		refresh_view.openPullUp();
		refresh_view.openPullDown();
		refresh_view.setListViewScrollListener(lv_message);
		refresh_view.addOnSnapListener(new RefreshViewPD.OnSnapListener() {
			@Override
			public void onSnapToTop(int distance) {
				// A snap to top reloads the whole list; the pager is reset to its first page right
				// after the request is sent.
				getMessageList();
				pager.setFirstPage();
			}

			@Override
			public void onSnapToBottom(int distance) {
			}
		});
		lv_message.setOnItemClickListener(this);

		// The first load happens here, once the views and listeners are ready.
		getMessageList();
	}

	@Override
	public void onClick(View v) {
		// Login state comes from the first_pref preferences, read fresh on each tap and false when
		// missing.
		isLogin = mContext.getSharedPreferences("first_pref",
				mContext.MODE_PRIVATE).getBoolean("isLogin", false);
		// Logged-in users get the settings drop-down under the icon; others get a prompt whose
		// positive button opens LoginActivity.
		if (isLogin) {
			MySettingDialog mySettingDialog = new MySettingDialog(mContext);
			mySettingDialog.showAsDropDown(iv_right, -150, 0);
		} else {
			TwoButtonAlertDialog callDialog = new TwoButtonAlertDialog(mContext);
			callDialog.builder()
					.setPositiveButton("", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							startActivity(new Intent(mContext,
									LoginActivity.class));
						}
					}).setNegativeButton("", null).setMsg("请先登录！")
					.setTitle("提示").show();
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MessageDto messageDto = (MessageDto) parent
				.getItemAtPosition(position);// 这一条消息的bean
		// The row is greyed through the handler without waiting for the server's reply, so it
		// looks read even if this request fails, until the next reload.
		clickMessage(messageDto.alertId);
		Message message = handler.obtainMessage();
		message.what = 0;
		message.arg1 = position;// 条目的位置
		// The row view itself is passed so the handler can restyle it directly.
		message.obj = view; // 条目的view
		handler.sendMessage(message);
	}

	/**************
	 * 功 能：点击消息
	 **************/
	private void clickMessage(String alertId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("alertId", alertId);
		params.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper
				.asyncGet(
						APIConstant.CLICK_MESSAGE,
						params, new HttpHelper.HttpHandler() {
							@Override
							public void handleResponse(HttpResult result) {
								// An empty reply is dropped silently; unlike the list load, no
								// toast is shown.
								if (result.result == null
										|| result.result.length() == 0) {
									return;
								}
								try {
									JSONObject jsonObject = new JSONObject(
											result.result);
									String status = jsonObject
											.getString("status");
									if ("1".equals(status)) {
										Log.e("", "读取消息成功");
										// Every entry with this alertId is marked read locally, so
										// the summary below reflects the click without fetching
										// the list again.
										for (MessageDto dto : datas) {
											if (alertId.equals(dto.alertId)) {
												dto.alertFlag = "1";
											}
										}
										ArrayList<String> taglList = new ArrayList<String>();
										for (int i = 0; i < datas.size(); i++) {
											taglList.add(datas.get(i).alertFlag);
										}
										Message message = redHandler
												.obtainMessage();
										// Same rule as getMessageList: once the last alert with
										// flag "0" has been read, what 0 is sent.
										if (!taglList.contains("0")) {
											message.what = 0;
											redHandler.sendMessage(message);
										} else {
											message.what = 1;
											redHandler.sendMessage(message);
										}
									} else {
										ToastUtils.show(mContext,
												jsonObject.getString("msg"));
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
	}
}
