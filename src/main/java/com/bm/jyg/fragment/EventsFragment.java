/*
 * Lists activities page by page in a pull-to-refresh list and opens a detail screen for the tapped
 * item. onActivityCreated wires the list and requests the first page. onRefresh and onLoadMore
 * request pages through getActivityList, and isLoadingFinish makes them ignore a new pull while
 * one of their requests is pending. Every branch of the response handler ends in loadingFinish,
 * which clears that guard. Loaded items accumulate in dtos, and mPageNo holds the next page to ask
 * for. The top-right icon opens a settings drop-down when a stored login flag is set, and
 * otherwise a prompt that leads to login.
 */
package com.bm.jyg.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bm.jyg.R;
import com.bm.jyg.activity.EventsDetailActivity;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.adapter.EventsAdapter;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.dialog.MySettingDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.ActivityInfoDto;
import com.bm.jyg.entity.EventDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;
import com.bm.jyg.widget.PullListView;
import com.bm.jyg.widget.SlideShowView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动界面
 * 
 */

public class EventsFragment extends Fragment implements AdapterView.OnItemClickListener,
		View.OnClickListener, PullListView.IXListViewListener {

	private Context mContext;
	private PullListView mListView;
	private EventsAdapter mAdapter;
	private SlideShowView showView;

	private View rootView;
	private EventDto eventDto;
	private ImageView iv_right;
	private boolean isLogin;

	public static final Fragment newInstance() {
		return new EventsFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_event, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		getActivityList(mPageNo);
	}

	private void getActivityList(int pageNo) {
		// The dialog is shown for each request and dismissed first in the handler, whatever the
		// response turns out to be.
		final LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pageNumber", String.valueOf(pageNo));
		HttpHelper.asyncGet(APIConstant.GET_ACTIVITY_LIST, map,
				new HttpHelper.HttpHandler() {

					@SuppressLint("ShowToast")
					@Override
					public void handleResponse(HttpResult result) {
						loadingDialog.dismiss();
						// A null or empty body is treated as a connection failure.
						if (null != result.result
								&& result.result.length() != 0) {
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								String status = jsonObject.getString("status");
								// Status "1" means success; any other status shows the server's
								// msg text instead.
								if ("1".equals(status)) {
									eventDto = GsonHelper.getInstance()
											.getGson()
											.fromJson(
													jsonObject.getString("data")
															.toString(),
													EventDto.class);
									Log.e("", "活动列表获取成功");
									// A page with fewer than 20 items turns off pull-to-load. For
									// example, 20 items keep it on and 7 turn it off.
									if (eventDto.activityList.size() < 20) {
										mListView.setPullLoadEnable(false);
									} else {
										mListView.setPullLoadEnable(true);
									}
									// This checks the field rather than pageNo; the two are equal
									// on every call shown. Page 1 replaces the accumulated items,
									// and later pages append to them.
									if (mPageNo == 1) {
										dtos.clear();
									}
									dtos.addAll(eventDto.activityList);
									mAdapter = new EventsAdapter(dtos, mContext);
									mAdapter.notifyDataSetChanged();
									mListView.setAdapter(mAdapter);
									loadingFinish();
									// The counter advances only when the page brought items. After
									// an empty page, the next load-more asks for the same page
									// again, and the user is told there is no more data.
									if (eventDto.activityList.size() != 0) {
										mPageNo++;
									} else {
										ToastUtils.show(mContext, "没有更多数据");
									}
								} else {
									ToastUtils.show(mContext,
											jsonObject.getString("msg"));
									loadingFinish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadingFinish();
							}

						} else {
							ToastUtils.show(mContext, "连接失败，请重试");
							loadingFinish();
						}

					}
				});
	}

	private void initView() {
		mContext = this.getActivity();
		mListView = (PullListView) rootView.findViewById(R.id.lv_event);
		iv_right = (ImageView) rootView.findViewById(R.id.iv_event_right);
		showView = (SlideShowView) rootView.findViewById(R.id.ssv);
		iv_right.setOnClickListener(this);

		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ActivityInfoDto activityInfoDto = (ActivityInfoDto) parent
				.getItemAtPosition(position);
		Intent intent = new Intent();
		intent.setClass(mContext, EventsDetailActivity.class);
		// The detail screen receives the tapped item's id under the extra key activityId.
		intent.putExtra("activityId", activityInfoDto.activityId);
		startActivity(intent);

	}
	/**
	 * False from the moment a refresh or load-more starts until loadingFinish runs for its
	 * response.
	 */
	boolean isLoadingFinish = true;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_event_right:
			// The login flag is read from first_pref again on every tap, so a login made elsewhere
			// takes effect at once.
			SharedPreferences shared = mContext.getSharedPreferences(
					"first_pref", Context.MODE_PRIVATE);
			isLogin = shared.getBoolean("isLogin", false);
			if (isLogin) {
				// The icon width is converted with px2dip, and half of it is used as a negative x
				// offset for the drop-down.
				int width = Util.px2dip(mContext, iv_right.getWidth());
				MySettingDialog mySettingDialog = new MySettingDialog(mContext);
				mySettingDialog.showAsDropDown(iv_right, -width / 2, 0);
			} else {
				new TwoButtonAlertDialog(mContext)
						.builder()
						.setPositiveButton("", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								startActivity(new Intent(mContext,
										LoginActivity.class));
							}
						})
						.setNegativeButton("", null)
						.setMsg("请先登录！")
						.setTitle("提示").show();
			}
			break;
		default:
			break;
		}

	}

	private List<ActivityInfoDto> dtos = new ArrayList<ActivityInfoDto>();
	private int mPageNo = 1;

	@Override
	public void onRefresh() {
		if (isLoadingFinish) {
			isLoadingFinish = false;
			// Resetting to page 1 makes the response handler clear the accumulated list before
			// adding the new page.
			mPageNo = 1;
			getActivityList(mPageNo);
		}
	}

	int currentItem = 0;

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("EventsFragment.onResume()~~~!!");
	}

	@Override
	public void onLoadMore() {
		if (isLoadingFinish) {
			isLoadingFinish = false;
			// Requests mPageNo, which the last non-empty successful page has already advanced.
			getActivityList(mPageNo);
		}
	}

	private void loadingFinish() {
		// Stops both indicators, because one handler serves both refresh and load-more, and then
		// reopens the guard.
		mListView.stopLoadMore();
		mListView.stopRefresh();
		isLoadingFinish = true;
	}

}
