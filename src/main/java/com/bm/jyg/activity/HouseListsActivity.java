/*
 * Shows a paged list of building projects for one city and hands the tapped one back to the
 * calling screen as its result. On start it loads the city list, matches the app's current city
 * name to a city id, and then requests page 1 for that id. Pull-to-refresh, load-more and a city
 * picked in CityActivity all call getHouseList again. These paths share three fields: dtos holds
 * every page loaded so far, mPageNo is the next page to ask for, and isLoadingFinish stops a
 * second refresh or load-more from starting while one is pending. A drop-down filter narrows the
 * shown rows by project type without changing dtos.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.CityActivity;
import com.bm.jyg.activity.city.CityListDto;
import com.bm.jyg.adapter.HouseAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.HouseFilterDialog;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.entity.HouseDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.widget.PullListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseListsActivity extends BaseActivity implements View.OnClickListener,PullListView.IXListViewListener, AdapterView.OnItemClickListener{
	private PullListView lv_fragment_house;
	/**
	 * True when no refresh or load-more is pending; onRefresh and onLoadMore set it to false, and
	 * loadingFinish sets it back on every outcome of getHouseList.
	 */
	private boolean isLoadingFinish = true;
	private HouseAdapter mAdapter;
	/**
	 * Rows from all pages loaded so far; it is cleared only when a page-1 response arrives, and
	 * the type filters leave it intact so the 'all' option can show it again.
	 */
	private List<HouseDto> dtos=new ArrayList<HouseDto>();
	private int mPageNo = 1;
	private Context mContext;
	private ImageView iv_filter;
	 private HouseFilterDialog filterDialog;
	 private TextView tv_city;			// 城市
	 private static final int CITY_REQUEST_CODE=9;
	 /**
	  * Server id of the chosen city; it stays empty until getCity finds a match or CityActivity
	  * returns one, and it is sent as it stands with every list request.
	  */
	 private String cityId="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_list);
		initview();
		getCity();
	}
	private List<CityListDto> citysfromServer;
    /**
     * Scans every city group's cityList for a cityName equal to App's current city name. There is
     * no early exit, so if several entries match, the last one's id wins. The first page is loaded
     * only on status "1", even when no name matched and cityId is still empty.
     */
    private void getCity() {
    	final LoadingDialog loadingDialog=new LoadingDialog(mContext);
    	loadingDialog.show();
		HttpHelper.asyncGet(APIConstant.CITY_LIST, null, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult httpResult) {
				loadingDialog.dismiss();
				String result = httpResult.result;
				if (result == null || result.length() == 0) {
		    		ToastUtils.show(mContext, "连接失败，请重试");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result);
					if("1".equals(jsonObject.getString("status"))){
						citysfromServer=GsonHelper.getInstance().getGson().fromJson(jsonObject.getString("data").toString(), new TypeToken< List<CityListDto>>(){}.getType());
						for (int i = 0; i < citysfromServer.size(); i++) {
							if (citysfromServer.get(i)!=null&&citysfromServer.get(i).cityList!=null) {
								for (int j = 0; j < citysfromServer.get(i).cityList.size(); j++) {
									if (App.getInstance().cityName.equals(citysfromServer.get(i).cityList.get(j).cityName)) {
										cityId=citysfromServer.get(i).cityList.get(j).cityId;
									}
								}
							}
						}
						getHouseList(mPageNo);
					}else{
						ToastUtils.show(mContext,jsonObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Whether the list is cleared depends on the field mPageNo, not on pageNo, so a caller that
	 * wants a fresh list sets mPageNo to 1 first, as onRefresh and onActivityResult do. Every path
	 * out of the handler calls loadingFinish.
	 */
	private void getHouseList(final int pageNo) {
		final LoadingDialog loadingDialog=new LoadingDialog(mContext);
		loadingDialog.show();
		 int pageNumber = pageNo;
		 HashMap<String, String> map = new HashMap<String, String>();
		 map.put("pageNumber", String.valueOf(pageNumber));
		 map.put("cityId", cityId);
		 HttpHelper.asyncGet(APIConstant.GET_HOUSE_LIST, map, new HttpHelper.HttpHandler() {
			 @Override
			 public void handleResponse(HttpResult httpResult) {
				 loadingDialog.dismiss();
				 if (httpResult.result == null || httpResult.result.length() == 0) {
					 ToastUtils.show(mContext, "连接失败，请重试");
					 loadingFinish();
					 return;
				 }
				 List<HouseDto> datas;
				 try {
					 JSONObject jsonObject = new JSONObject(httpResult.result);
					 if ("1".equals(jsonObject.getString("status"))) {
						 Log.e("", "获取楼盘列表成功");
						// The rows sit one level down, in data.appBuildingListModelList, so data
						// is parsed again as its own object.
						String houseString = new JSONObject(jsonObject.getString("data").toString()).get("appBuildingListModelList").toString();
						datas =GsonHelper.getInstance().getGson().fromJson(houseString, new TypeToken< List<HouseDto>>(){}.getType());
						// A page shorter than 20 rows is taken as the last one. For example, 7
						// rows turn load-more off, while exactly 20 keep it on so the next pull
						// asks for page 2.
						if (datas.size()<20) {
							lv_fragment_house.setPullLoadEnable(false);
						}else{
							lv_fragment_house.setPullLoadEnable(true);
						}
						if(mPageNo == 1){
							dtos.clear();
						}
						dtos.addAll(datas);
						// The new adapter over dtos replaces any filtered one, so a reload also
						// drops an active type filter.
						mAdapter = new HouseAdapter(dtos, mContext);
						mAdapter.notifyDataSetChanged();
						lv_fragment_house.setAdapter(mAdapter);
						loadingFinish();
						// An empty page only shows a notice; mPageNo does not advance, so the next
						// load-more asks for the same page again.
						if(datas.size() == 0){
							ToastUtils.show(mContext, "没有更多数据");
						}else {
							mPageNo++;
						}
					 } else {
						 Toast.makeText(mContext, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
						 loadingFinish();
					}
				 } catch (JSONException e) {
					 e.printStackTrace();
					 loadingFinish();
				 }
			 }
		 });
}
	/**
	 * 初始化
	 */
	private void initview() {
		mContext = HouseListsActivity.this;
		lv_fragment_house = (PullListView)findViewById(R.id.lv_fragment_house);
		iv_filter = (ImageView) findViewById(R.id.iv_house_filter);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_city.setOnClickListener(this);
		lv_fragment_house.setPullLoadEnable(true);
		lv_fragment_house.setPullRefreshEnable(true);
		lv_fragment_house.setXListViewListener(HouseListsActivity.this);
		lv_fragment_house.setOnItemClickListener(HouseListsActivity.this);
		iv_filter.setOnClickListener(this);
	}
	 @Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a successful pick from CityActivity changes the city. The new cityId then
			// reloads page 1.
			if(requestCode==CITY_REQUEST_CODE&&resultCode==RESULT_OK){
				tv_city.setText(data.getStringExtra("city"));
				cityId=data.getStringExtra("cityId");
				mPageNo = 1;
				getHouseList(1);
			}
		}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		if(isLoadingFinish){
			isLoadingFinish = false;
			mPageNo = 1;
			getHouseList(mPageNo);
		}
	}
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		if(isLoadingFinish){
			isLoadingFinish = false;
			getHouseList(mPageNo);
		}
	}
	/**
	 * 停止滑动
	 */
	private void loadingFinish(){
		lv_fragment_house.stopLoadMore();
		lv_fragment_house.stopRefresh();
		isLoadingFinish = true;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HouseDto dto =(HouseDto) parent.getAdapter().getItem(position);
		Intent intent =new Intent();
		intent.putExtra("project", dto.buildingName);
		intent.putExtra("buildingId", dto.infoId);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_city:
				startActivityForResult(new Intent(mContext, CityActivity.class), CITY_REQUEST_CODE);
			break;
			case R.id.iv_house_filter:
				filterDialog=new HouseFilterDialog(mContext, popupListener);
			    // Shifts the dialog left by one and a half icon widths plus 18 pixels. For a
			    // 40-pixel icon that gives 40 + 20 + 18 = 78, so it opens 78 pixels left of the
			    // icon's left edge.
			    int popupWidth = iv_filter.getWidth()+iv_filter.getWidth()/2+18;	// 宽度
				filterDialog .showAsDropDown(iv_filter, -popupWidth, 0);
			default:
				break;
		}
		
	}
	/**
	 * 监听弹出框的子布局
	 */
	private View.OnClickListener popupListener = new View.OnClickListener() {
	    public void onClick(View view) {
	    	List<HouseDto> datas=new ArrayList<HouseDto>();
	    	switch (view.getId()) {
				case R.id.tv_house_filter_all:
					filterDialog.dismiss();
					mAdapter = new HouseAdapter(dtos, mContext);
					lv_fragment_house.setAdapter(mAdapter);
					break;
				case R.id.tv_house_filter_zhuzai:
					filterDialog.dismiss();
					for(int i=0;i<dtos.size();i++){
						HouseDto dto=dtos.get(i);
						if("0".equals(dto.projectType)){
							datas.add(dto);
						}
					}
					mAdapter = new HouseAdapter(datas, mContext);
					mAdapter.notifyDataSetChanged();
					lv_fragment_house.setAdapter(mAdapter);
				break;
				case R.id.tv_house_filter_shangye:
					filterDialog.dismiss();
					for(int i=0;i<dtos.size();i++){
						HouseDto dto=dtos.get(i);
						if("1".equals(dto.projectType)){
							datas.add(dto);
						}
					}
					mAdapter = new HouseAdapter(datas, mContext);
					mAdapter.notifyDataSetChanged();
					lv_fragment_house.setAdapter(mAdapter);
				break;
				case R.id.tv_house_filter_lvyou:
					filterDialog.dismiss();
					for(int i=0;i<dtos.size();i++){
						HouseDto dto=dtos.get(i);
						if("2".equals(dto.projectType)){
							datas.add(dto);
						}
					}
					mAdapter = new HouseAdapter(datas, mContext);
					mAdapter.notifyDataSetChanged();
					lv_fragment_house.setAdapter(mAdapter);
					break;
				default:
					break;
				}
	    };
	};
}
