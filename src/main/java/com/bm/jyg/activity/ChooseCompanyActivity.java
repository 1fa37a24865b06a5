/*
 * Lets the user pick a company and returns it to the calling screen. The list is fetched from the
 * server by user id and an optional name search term, and the result is refilled in place into the
 * list the adapter already holds. Pressing the search button stores the trimmed text as the term
 * and fetches again. Tapping a row returns its name and companyId with RESULT_OK and closes the
 * screen. filterData can also narrow the shown rows locally without a request.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.AbCharacterParser;
import com.bm.jyg.activity.city.ClearEditText;
import com.bm.jyg.adapter.CompanyAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.CompanyDto;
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

public class ChooseCompanyActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ImageView iv_back;
	private ClearEditText ed_search;
	private Button button;
	private ListView lv_company;
	private Context mContext;
	CompanyAdapter mAdapter;
	private List<CompanyDto> companyList;// 公司列表
	/**
	 * Search term sent with every fetch. It starts empty, so the first load asks for the list with
	 * an empty name.
	 */
	private String companyName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_choose_company);
		initview();
		// The adapter wraps this same list object, so the response handler can clear and refill it
		// and just notify the adapter instead of making a new one.
		companyList = new ArrayList<CompanyDto>();
		mAdapter = new CompanyAdapter(mContext, companyList);
		lv_company.setAdapter(mAdapter);
		getCompanyList();
	}

	private void getCompanyList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("companyName", companyName);
		showLoadingDialog("加载中……");
		String url = APIConstant.GET_COMPANY_LIST;
		HttpHelper.asyncGet(url, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				// The dialog is dismissed in both branches, so it closes whether or not a body
				// came back.
				if (result.result != null && result.result.length() != 0) {
					dismissLoadingDialog();
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							Log.e("", "获取公司列表成功");
							// Unlike the other screens, data is cast straight to a JSONObject; a
							// missing key or another type throws and is caught below.
							String companystring = ((JSONObject) jsonObject
									.get("data")).get("companyModelList")
									.toString();
							List<CompanyDto> datas = GsonHelper
									.getInstance()
									.getGson()
									.fromJson(
											companystring,
											new TypeToken<List<CompanyDto>>() {
											}.getType());
							// Clearing first makes a new search replace the earlier rows rather
							// than add to them.
							companyList.clear();
							if (datas != null) {
								companyList.addAll(datas);
								mAdapter.notifyDataSetChanged();
							}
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
		lv_company = (ListView) findViewById(R.id.lv_company);
		ed_search = (ClearEditText) findViewById(R.id.filter_edit);
		button = findButtonById(R.id.btn_ac_city_search);

		iv_back.setOnClickListener(this);
		lv_company.setOnItemClickListener(this);
		button.setOnClickListener(this);
	}

	/**
	 * Keeps a company if its name contains the filter text or if AbCharacterParser's getSelling of
	 * the name starts with it. For filter "ab", the name "Xab" matches by containment. An empty
	 * filter returns early and leaves the adapter as it is.
	 */
	protected void filterData(String filterStr) {
		AbCharacterParser characterParser = AbCharacterParser.getInstance();
		List<CompanyDto> filterDateList = new ArrayList<CompanyDto>();

		if (TextUtils.isEmpty(filterStr)) {
			// 当输入口为空的时候，不需要处理
		} else {
			for (CompanyDto companyDto : companyList) {
				String name = companyDto.companyName;
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(companyDto);
				}
			}
			// The adapter gets a new list; companyList keeps the full server result, so a later
			// filter still checks every company.
			mAdapter.setList(filterDateList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_ac_city_search:
			// Trimmed, so surrounding spaces are never sent as part of the search.
			companyName = ed_search.getText().toString().trim();
			getCompanyList();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row comes from the adapter, so after filterData the position maps to the filtered
		// list, not to companyList.
		CompanyDto companyDto = (CompanyDto) parent
				.getItemAtPosition(position);
		String company = companyDto.companyName;
		Intent intent = new Intent();
		intent.putExtra("company", company);
		intent.putExtra("companyId", companyDto.companyId);
		setResult(RESULT_OK, intent);
		finish();
	}
}
