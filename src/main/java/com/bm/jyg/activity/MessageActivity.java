/*
 * Shows the current user's messages in a pull-to-refresh list. The list loads once on creation and
 * again on each pull. Each load sends a GET request with the userId from App.getUser_2() and maps
 * data.agentAlertInfoList to MessageDto objects with Gson. It then replaces the contents of the
 * list the adapter holds and refreshes the view. Loading more is turned off, so only refreshes
 * fetch data.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.bm.jyg.R;
import com.bm.jyg.adapter.MessageAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.entity.MessageDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.widget.PullListView;
import com.bm.jyg.widget.PullListView.IXListViewListener;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseActivity implements OnClickListener, IXListViewListener {
	private PullListView lv_message_list;
	// 消息适配器
	private MessageAdapter adapter;
	// 消息数据集合
	private List<MessageDto> datas;
	// 返回
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_message);
		init();
		getMessageList();
	}

	private void init() {
		// The adapter is built on this same list object, so later loads must change its contents
		// rather than assign a new list.
		datas = new ArrayList<MessageDto>();
		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_message_list = (PullListView) findViewById(R.id.lv_message_list);
		// Load-more is off, which is why onLoadMore is empty; only pull refresh calls
		// getMessageList again.
		lv_message_list.setPullLoadEnable(false);
		lv_message_list.setPullRefreshEnable(true);
		lv_message_list.setXListViewListener(this);
		iv_back.setOnClickListener(this);
		adapter = new MessageAdapter(datas, this);
		lv_message_list.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void getMessageList() {
		// Each load, including a pull refresh, opens its own loading dialog, and the response
		// handler closes it.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.GET_MESSAGE, map, new HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				loadingDialog.dismiss();
				// Stopping the refresh header before the result is checked ends the pull animation
				// on success, on a server error and on an empty reply alike.
				lv_message_list.stopRefresh();
				if (null != result.result && 0 != result.result.length()) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							Log.e("", "获取消息列表成功");
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("data"));
							List<MessageDto> msgListData = GsonHelper.getInstance().getGson().fromJson(jsonObject2.getString("agentAlertInfoList"), new TypeToken<List<MessageDto>>() {
							}.getType());
							// Clearing and then adding all items replaces the previous page
							// entirely instead of appending to it.
							datas.clear();
							datas.addAll(msgListData);
							adapter.notifyDataSetChanged();
						} else {
							ToastUtils.show(MessageActivity.this, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Bad JSON shows the same "connection failed" toast as an empty reply,
						// after printing the stack trace.
						ToastUtils.show(MessageActivity.this, "连接失败，请重试");
					}
				} else {
					ToastUtils.show(MessageActivity.this, "连接失败，请重试");
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		getMessageList();
	}

	@Override
	public void onLoadMore() {

	}
}
