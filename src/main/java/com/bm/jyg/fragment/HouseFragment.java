/*
 * Lists properties for the current city, one server page at a time. getCity downloads the city
 * groups, finds the cityId whose name matches App's cityName, and then requests page 1.
 * getHouseList either replaces dtos or appends to it, rebuilds the adapter, and advances mPageNo.
 * Pull-to-refresh and load-more share the isLoadingFinish flag, which loadingFinish clears after
 * every response. The filter popup narrows the already loaded dtos by projectType without a new
 * request. Tapping an item either returns the project to the calling activity or opens its
 * details, depending on the "project" preference.
 */
package com.bm.jyg.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.activity.CityActivity;
import com.bm.jyg.activity.HouseDetailsActivity;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.activity.city.CityListDto;
import com.bm.jyg.adapter.HouseAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.HouseFilterDialog;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.dialog.MySettingDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.HouseDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.widget.PullListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**房源
 * 
 *
 */

public class HouseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, PullListView.IXListViewListener {
	/*** 城市选择界面请求码 */
	private static final int CITY_REQUEST_CODE = 9;
	/*** 根视图 */
	private View rootView;
	/*** 上下文 */
	private Context mContext;
	/*** 是否刷新完成 */
	private boolean isLoadingFinish = true;
	/*** 分页参数 */
	private int mPageNo = 1;
	/*** 返回数据集合*/
	private List<HouseDto> dtos = new ArrayList<HouseDto>();
	/*** adapter*/
	private HouseAdapter mAdapter;
	/*** 房产列表*/
	private PullListView lv_fragment_house;
	
	/**
	 * Opened in initview and read in onItemClick for the "project" key.
	 */
	private SharedPreferences preferences;
	/**
	 * Used only by getCity; getHouseList creates its own local dialog.
	 */
	private LoadingDialog loadingDialog;
	private TextView tv_city;
	private ImageView iv_filter;
	/**
	 * Kept in a field so popupListener can dismiss the popup it belongs to.
	 */
	private HouseFilterDialog filterDialog;
	private ImageView iv_right;
	/**
	 * Re-read from preferences on each tap of the right icon, so it never goes stale.
	 */
	private boolean isLogin;
	/**
	 * Each element is a group carrying its own cityList; getCity scans every group.
	 */
	private List<CityListDto> citysfromServer;
	/**
	 * Null until getCity finds a match or the city picker returns one. onResume skips reloading
	 * while it is null.
	 */
	private String cityId;
	
	/**
	 * 获取房源实例
	 */
	public static final Fragment newInstance(){
		// No arguments are set; all state comes from the server and preferences.
		HouseFragment fragment = new HouseFragment();
		
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		rootView = inflater.inflate(R.layout.fragment_house, container, false);
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		// initview must run first, because it assigns mContext, which getCity uses for its dialog
		// and toasts.
		initview();
		getCity();
	}

	/**
	 * 获取城市名，cityId
	 */
	private void getCity() {
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		HttpHelper.asyncGet(APIConstant.CITY_LIST, null, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				loadingDialog.dismiss();
				// A null or empty body is treated as a connection failure, and no house list is
				// requested.
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						// Only status "1" is a success; any other status shows the server's "msg".
						if ("1".equals(jsonObject.getString("status"))) {
							Gson gson = GsonHelper.getInstance().getGson();
							citysfromServer = gson.fromJson(
									jsonObject.getString("data").toString(),
									new TypeToken<List<CityListDto>>() {
									}.getType());
							// 按当前城市名查找对应的 cityId
							for (int i = 0; i < citysfromServer.size(); i++) {
								// Null groups and groups without a cityList are skipped. Null
								// cities are skipped in the inner check.
								if (citysfromServer.get(i) != null && citysfromServer.get(i).cityList != null) {
									for (int j = 0; j < citysfromServer.get(i).cityList.size(); j++) {
										if (citysfromServer.get(i).cityList.get(j) != null) {
											// The loop does not stop at a match, so the last
											// matching city wins. If nothing matches, cityId keeps
											// its previous value, which is null on first load.
											if (App.getInstance().cityName != null
													&& App.getInstance().cityName
															.equals(citysfromServer.get(i).cityList
																	.get(j).cityName)) {
												cityId = citysfromServer.get(i).cityList
														.get(j).cityId;
											}

										}
									}
								}
							}
							// mPageNo is still 1 here on the first load.
							getHouseList(mPageNo);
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
	
	@Override
	public void onResume() {
		super.onResume();
		// On first show cityId is normally still null because getCity's request is asynchronous,
		// so the initial load comes from getCity's callback; later resumes reload page 1.
		if (cityId!=null) {
			getHouseList(1);
		}
		System.out.println("HouseFragment.onResume()!!!");
	}

	private void getHouseList(int pageNo) {
		// A local dialog, so each request dismisses only its own.
		final LoadingDialog loadingDialog = new LoadingDialog(mContext);
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		// Pages are 1-based, counting from 1 as onRefresh sets.
		map.put("pageNumber", String.valueOf(pageNo));
		map.put("cityId", cityId);
		HttpHelper.asyncGet(APIConstant.GET_HOUSE_LIST, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				loadingDialog.dismiss();
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							Log.e("", "获取楼盘列表成功");
							// "data" is re-parsed as an object holding the
							// appBuildingListModelList array.
							JSONObject object = new JSONObject(jsonObject.getString("data").toString());
							Object houseJson = object.get("appBuildingListModelList");
							List<HouseDto> data = GsonHelper.getInstance().getGson().fromJson(houseJson.toString(), new TypeToken<List<HouseDto>>() {
							}.getType());
							// A page shorter than 20 is taken as the last one, so load-more is
							// turned off. For example, 13 items disables it and 20 keeps it on.
							if (data.size() < 20) {
								lv_fragment_house.setPullLoadEnable(false);
							} else {
								lv_fragment_house.setPullLoadEnable(true);
							}
							// Page 1 replaces the list; later pages append to it.
							if (pageNo == 1) {
								dtos.clear();
							}
							dtos.addAll(data);
							// A new adapter over the whole dtos list replaces any filtered
							// adapter, so an active filter is dropped after each load.
							mAdapter = new HouseAdapter(dtos, mContext);
							mAdapter.notifyDataSetChanged();
							lv_fragment_house.setAdapter(mAdapter);

							// Called on every outcome, including errors, so that refresh and
							// load-more are unlocked again.
							loadingFinish();
							// mPageNo advances only after a non-empty page. After page 1 comes
							// back with items, mPageNo becomes 2. An empty page leaves it
							// unchanged and shows a toast.
							if (data.size() != 0) {
								mPageNo = pageNo + 1;
							} else {
								ToastUtils.show(mContext, "没有更多数据");
							}
						} else {
							Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
							loadingFinish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(mContext, "连接失败，请重试");
						loadingFinish();
					}
				} else {
					ToastUtils.show(mContext, "连接失败，请重试");
					loadingFinish();
				}
			}
		});
	}

	/**房源页面初始化*/
	private void initview(){
		mContext = getActivity();
		lv_fragment_house=(PullListView) rootView.findViewById(R.id.lv_fragment_house);
		iv_filter = (ImageView) rootView.findViewById(R.id.iv_house_filter);
		iv_right=(ImageView) rootView.findViewById(R.id.iv_house_right);
		tv_city = (TextView) rootView.findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		// Both pull directions start enabled; getHouseList later turns load-more off for short
		// pages.
		lv_fragment_house.setPullLoadEnable(true);
		lv_fragment_house.setPullRefreshEnable(true);
		lv_fragment_house.setXListViewListener(this);
		lv_fragment_house.setOnItemClickListener(this);
		iv_filter.setOnClickListener(this);
		iv_right.setOnClickListener(this);
		// "first_pref" holds the "isLogin" and "project" keys read elsewhere in this class.
		preferences = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		// The label starts with fixed text and changes only when CityActivity returns a city.
		tv_city.setText("上海");
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_city:
			Intent intent = new Intent(mContext, CityActivity.class);
			// CITY_REQUEST_CODE is matched in onActivityResult to pick up the chosen city.
			startActivityForResult(intent, CITY_REQUEST_CODE);
			break;
		case R.id.iv_house_right:
			SharedPreferences preferences = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			isLogin = preferences.getBoolean("isLogin", false);
			// A logged-in user gets the settings popup. Anyone else gets a two-button dialog whose
			// positive button opens LoginActivity and whose negative button has no listener.
			if (isLogin) {
				MySettingDialog mySettingDialog = new MySettingDialog(mContext);
				// Shifts the popup left by half the icon width.
				int width = iv_right.getWidth() / 2;
				mySettingDialog.showAsDropDown(iv_right, -width, 0);
			} else {
				new TwoButtonAlertDialog(mContext).builder()
						.setPositiveButton("", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mContext, LoginActivity.class);
								startActivity(intent);
							}
						}).setNegativeButton("", null).setMsg("请先登录！").setTitle("提示")
						.show();
			}
			break;
		case R.id.iv_house_filter:
			filterDialog = new HouseFilterDialog(mContext, popupListener);
			// Shifts the filter popup left by both icons.
			int w = iv_right.getWidth() + iv_filter.getWidth() / 2 - 10;
			// For example, with both icons 40 wide, w = 40 + 20 - 10 = 50, so the popup opens 50
			// px left of the filter icon.
			filterDialog.showAsDropDown(iv_filter, -w, 0);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each choice builds a fresh list from the pages loaded so far, and "all" shows dtos again.
	 * Entries whose projectType is null never pass any of the three filters.
	 */
	private View.OnClickListener popupListener = new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
			  List<HouseDto> datas = new ArrayList<HouseDto>();
			  switch (v.getId()) {
			  case R.id.tv_house_filter_all:
				    filterDialog.dismiss();
				    mAdapter = new HouseAdapter(dtos, mContext);
					lv_fragment_house.setAdapter(mAdapter);
					break;
			  case R.id.tv_house_filter_zhuzai:
				  filterDialog.dismiss();
				// Keeps entries whose projectType is "0".
				for (int i = 0; i < dtos.size(); i++) {   
					HouseDto houseDto = dtos.get(i);  
					String projectType = houseDto.projectType;
					if (projectType!=null) {
						if (projectType.equals("0")) {
							datas.add(houseDto);
						}
					}
				  }  
				mAdapter = new HouseAdapter(datas, mContext);
				mAdapter.notifyDataSetChanged();
				lv_fragment_house.setAdapter(mAdapter);
					break;
			  case R.id.tv_house_filter_shangye:
				  filterDialog.dismiss();
				  // Keeps entries whose projectType is "1".
				  for (int i = 0; i < dtos.size(); i++) {
						HouseDto houseDto = dtos.get(i);
						String projectType = houseDto.projectType;
						if (projectType!=null) {
							if ("1".equals(projectType)) {
								datas.add(houseDto);
							}
						}
				  }
				  mAdapter = new HouseAdapter(datas, mContext);
				  mAdapter.notifyDataSetChanged();
				  lv_fragment_house.setAdapter(mAdapter);
					break;
			  case R.id.tv_house_filter_lvyou:
				  filterDialog.dismiss();
				  // Keeps entries whose projectType is "2".
				  for (int i = 0; i < dtos.size(); i++) {
						HouseDto houseDto = dtos.get(i);
						String projectType = houseDto.projectType;
						if (projectType!=null) {
							if ("2".equals(projectType)) {
								datas.add(houseDto);
							}
						}
				  }
				  mAdapter = new HouseAdapter(datas, mContext);
				  mAdapter.notifyDataSetChanged();
				  lv_fragment_house.setAdapter(mAdapter);
					break;

			default:
				break;
			}
		  }
	};
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is read from the list's current adapter rather than from dtos, so positions
		// stay correct while a filter is showing a shorter list.
		HouseDto houseDto=(HouseDto) parent.getAdapter().getItem(position);
		String p = preferences.getString("project", "");
		Intent intent = new Intent();
		// A non-empty "project" preference means this screen is being used to pick a project. The
		// name and infoId go back as the activity's result, and the activity finishes.
		if (!TextUtils.isEmpty(p)) {
			intent.putExtra("project", houseDto.buildingName);
			intent.putExtra("buildingId", houseDto.infoId);
			getActivity().setResult(getActivity().RESULT_OK, intent);
			getActivity().finish();
		} else {
			// Otherwise the details screen opens, given infoId and commission.
			intent.putExtra("infoId", houseDto.infoId);
			intent.putExtra("commission", houseDto.commission);
			intent.setClass(mContext,HouseDetailsActivity.class);
			startActivity(intent);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CITY_REQUEST_CODE) {
			// Only RESULT_OK updates the city; a cancelled pick keeps the current city and list.
			if (getActivity().RESULT_OK == resultCode) {
				tv_city.setText(data.getStringExtra("city"));
				cityId = data.getStringExtra("cityId");
				getHouseList(1);
			}
		}

	}
	
	@Override
	public void onRefresh() {
		// The flag stops a second request from starting while one is in flight; loadingFinish sets
		// it back.
		if (isLoadingFinish) {
			isLoadingFinish = false;
			// Refresh always restarts at page 1, which also clears dtos in getHouseList.
			mPageNo = 1;
			getHouseList(mPageNo);
		}
	}

	@Override
	public void onLoadMore() {
		if (isLoadingFinish) {
			isLoadingFinish = false;
			// Requests the page after the last non-empty one that was loaded.
			getHouseList(mPageNo);
		}
	}
	
	/*** 停止刷新，重置刷新参数。 */
	private void loadingFinish() {
		lv_fragment_house.stopLoadMore();
		lv_fragment_house.stopRefresh();
		isLoadingFinish = true;
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
