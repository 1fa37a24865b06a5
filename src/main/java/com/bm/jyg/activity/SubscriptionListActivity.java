/*
 * Lists the approval records of one customer report, named by the "orderReportId" extra, and opens
 * CustomerInformationActivity for the tapped record. onCreate reads the extras and attaches the
 * inner adapter, then getApproveList fetches the records into datas. The adapter and the item
 * click both read datas directly, so the list is changed in place and then followed by
 * notifyDataSetChanged. remark and houseName are only passed on to the next screen.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.SubscriptionListEntity;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 客户跟进列表：一条报备的各次审核，点击一条进入客户信息
 */
public class SubscriptionListActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private ListView lv_subscription;
	private String orderReportId, remark, houseName;
	/**
	 * Created once and never replaced; getApproveList clears and refills it so the adapter keeps
	 * reading the same object.
	 */
	private List<SubscriptionListEntity> datas = new ArrayList<SubscriptionListEntity>();
	private SubscriptionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_subscription_list);
		mContext = this;
		orderReportId = getIntent().getStringExtra("orderReportId");
		remark = getIntent().getStringExtra("remark");
		houseName = getIntent().getStringExtra("houseName");
		findViewById(R.id.iv_back).setOnClickListener(this);
		lv_subscription = (ListView) findViewById(R.id.lv_subscription);
		// The adapter starts on the empty list, so no rows show until the reply arrives.
		adapter = new SubscriptionAdapter();
		lv_subscription.setAdapter(adapter);
		lv_subscription.setOnItemClickListener(this);
		getApproveList();
	}

	// 获取客户跟进列表
	private void getApproveList() {
		showLoadingDialog("加载中……");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("orderReportId", orderReportId);
		HttpHelper.asyncGet(APIConstant.APPROVE_LIST, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				// Closing first means the dialog goes away on every path, including empty replies
				// and JSON errors.
				dismissLoadingDialog();
				if (result.result == null || result.result.length() == 0) {
					ToastUtils.show(mContext, "连接失败，请重试");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					if ("1".equals(jsonObject.getString("status"))) {
						// data is read with getString, which also returns a nested object as its
						// JSON text, and is then parsed again before the record array is taken
						// out.
						JSONObject object = new JSONObject(jsonObject.getString("data"));
						// The array is turned back into text for Gson, and the TypeToken supplies
						// the generic List element type that List.class alone cannot carry.
						List<SubscriptionListEntity> list = GsonHelper.getInstance()
								.getGson().fromJson(object.get("orderReportApproveInfoList").toString(),
										new TypeToken<List<SubscriptionListEntity>>() {
										}.getType());
						// The list is cleared before the null check, so a JSON null array empties
						// the screen rather than keeping old rows. A missing key instead throws,
						// and the old rows stay.
						datas.clear();
						if (list != null) {
							datas.addAll(list);
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtils.show(mContext, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes datas directly, the same way getItem does; no header views are added to
		// this list.
		SubscriptionListEntity entity = datas.get(position);
		Intent intent = new Intent(mContext, CustomerInformationActivity.class);
		intent.putExtra("orderReportId", orderReportId);
		intent.putExtra("approveState", entity.approveState);
		// The approval id goes under the key "appoveId", spelled as written here.
		intent.putExtra("appoveId", entity.approveId);
		intent.putExtra("remark", remark);
		intent.putExtra("houseName", houseName);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	/**
	 * Reads the outer datas list and mContext directly instead of holding its own copy.
	 */
	private class SubscriptionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public Object getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, so they are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, and every field is set on each call, so a recycled row carries no
			// values from the item it showed before.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subscription_list, parent, false);
			}
			SubscriptionListEntity entity = datas.get(position);
			// 没有房号（认购前的审核）时不显示房号一行
			convertView.findViewById(R.id.ll_sub_Number).setVisibility(
					TextUtils.isEmpty(entity.houseNumber) ? View.GONE : View.VISIBLE);
			((TextView) convertView.findViewById(R.id.tv_sub_number)).setText(entity.houseNumber);
			((TextView) convertView.findViewById(R.id.tv_sub_state_name)).setText(entity.approveStateName);
			return convertView;
		}
	}
}
