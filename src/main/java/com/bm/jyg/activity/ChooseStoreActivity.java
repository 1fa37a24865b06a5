/*
 * Lets the user pick a store within a company chosen earlier. The company id arrives in the
 * launching Intent and is sent with the user id and an empty store name in a GET. On status "1",
 * data.storeInfoList is converted with Gson and a new adapter is bound to the list view. Tapping a
 * row returns the store's name and id with RESULT_OK and closes the screen.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.ClearEditText;
import com.bm.jyg.adapter.StoreAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.StoreDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseStoreActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ImageView iv_back;
	private ClearEditText ed_search;
	private ListView lv_store;
	private Context mContext;
	private String companyId;
	private List<StoreDto> datas;
	private StoreAdapter mAdapter;//门店适配器
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_choose_store);
		// Read before the fetch; if the caller sent no extra, the request carries a null
		// companyId.
		companyId = getIntent().getStringExtra("companyId");
		initview();
		getStoreList();
	}
	
	private void getStoreList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("companyId", companyId);
		// Always empty, so the server is asked for every store of the company.
		map.put("storeName", "");
		showLoadingDialog("加载中……");
		String url = APIConstant.GET_STORE_LIST;
		HttpHelper.asyncGet(url, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				if (result.result != null && result.result.length() != 0) {
					dismissLoadingDialog();
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							Log.e("", "获取门店成功");
							// data is parsed again from its string form and must be a JSON object
							// holding storeInfoList.
							String storeString = new JSONObject(
									jsonObject.getString("data").toString())
									.get("storeInfoList").toString();
							datas = GsonHelper
									.getInstance()
									.getGson()
									.fromJson(
											storeString,
											new TypeToken<List<StoreDto>>() {
											}.getType());
							// Each response replaces datas and builds a fresh adapter rather than
							// refilling an existing one.
							mAdapter = new StoreAdapter(mContext, datas);
							lv_store.setAdapter(mAdapter);//为listview设置适配器
						} else {
							ToastUtils.show(mContext,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					dismissLoadingDialog();
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});
	}
	
	
	private void initview() {
		mContext = this;

		iv_back = (ImageView) findViewById(R.id.iv_back);
		lv_store = (ListView) findViewById(R.id.lv_store);
		ed_search = (ClearEditText) findViewById(R.id.filter_edit);

		iv_back.setOnClickListener(this);
		lv_store.setOnItemClickListener(this);
	}


	/**
	 * Only the back arrow registers this listener, so any click here closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row object comes straight from the adapter that was built over datas.
		StoreDto storeDto = (StoreDto) parent.getItemAtPosition(position);
		String store = storeDto.storeName;
		Intent intent = new Intent();
		intent.putExtra("store", store);
		intent.putExtra("storeId", storeDto.storeId);
		setResult(RESULT_OK, intent);
		finish();
	}

}
