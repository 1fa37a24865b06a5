/*
 * Loads one activity's details using the "activityId" extra, then shows its title, time span and
 * HTML body. onCreate binds the views and sends the request. The response handler parses the reply
 * and passes the DTO to setData, which fills the views.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.EventDetailDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情：按 intent 的 "activityId" 取活动，显示标题、起止时间和内容（内容为网页片段）。
 */
public class EventsDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_title;
	private TextView tv_time;
	private WebView wb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_event_detail);
		findImageViewById(R.id.iv_back).setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_event_detail_title);
		tv_time = (TextView) findViewById(R.id.tv_event_detail_time);
		wb = (WebView) findViewById(R.id.wb);
		// getStringExtra gives null when the caller sent no id, and that null is put into the
		// request parameters.
		getEventDetail(getIntent().getStringExtra("activityId"));
	}

	private void getEventDetail(String activityId) {
		showLoadingDialog("加载中……");
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityId", activityId);
		HttpHelper.asyncGet(APIConstant.GET_ACTIVITY_DETAIL, params, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				// Closing first means the dialog goes away on every path, including empty replies
				// and JSON errors.
				dismissLoadingDialog();
				if (result.result == null || result.result.length() == 0) {
					toast("连接失败，请重试");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					// Only status "1" fills the page; any other status shows the server's "msg"
					// text. A JSONException is only logged, which leaves the page blank.
					if ("1".equals(jsonObject.getString("status"))) {
						EventDetailDto dto = GsonHelper.getInstance().getGson()
								.fromJson(jsonObject.getString("data"), EventDetailDto.class);
						setData(dto);
					} else {
						toast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setData(EventDetailDto dto) {
		tv_title.setText(dto.activityTitle);
		// A start of "2016-05-01" with an end of "2016-05-03" becomes "2016-05-01 至 2016-05-03".
		// An empty end shows only the start. A null start with an end shows " 至 " plus the end.
		String time = dto.activityStart == null ? "" : dto.activityStart;
		if (!TextUtils.isEmpty(dto.activityEnd)) {
			time = time + " 至 " + dto.activityEnd;
		}
		tv_time.setText("活动时间：" + time);
		// The body is loaded as UTF-8 HTML with no base URL; null content gives an empty page.
		wb.loadDataWithBaseURL(null, dto.activityContent == null ? "" : dto.activityContent,
				"text/html", "utf-8", null);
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
}
