/*
 * Shows three agency ranking pages in a ViewPager for the city the device is located in, with
 * three tab headers and a sliding cursor image under them. onActivityCreated runs initvew, which
 * wires the headers, places the cursor, finds the pager and starts the Baidu location client. Each
 * location result goes through MyLocationListenner to getCity, which maps the city name to cityId
 * and always ends in getAgentRank. getAgentRank replaces the pager's adapter with three fragments
 * built from the first three ranking entries, and only then installs the page-change listener that
 * moves the cursor. offset, bmpW and currIndex are shared between the cursor setup and that
 * listener.
 */
package com.bm.jyg.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bm.jyg.R;
import com.bm.jyg.activity.LoginActivity;
import com.bm.jyg.activity.city.cityDto;
import com.bm.jyg.adapter.GrabCustomerPagerAdapter;
import com.bm.jyg.dialog.MySettingDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.CompanyRankDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LongHuBangFragment extends Fragment implements View.OnClickListener{

	private View rootView;
	private ViewPager mPager;//页卡内容  
	private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
	private ImageView iv_right;
	private boolean isLogin;
	private ImageView cursor;// 动画图片   
	private TextView t1, t2, t3;// 页卡头标   
	private int offset = 0;// 动画图片偏移量   
	/**
	 * Index of the page last passed to onPageSelected; the listener reads it to pick where the
	 * slide starts, then overwrites it.
	 */
	private int currIndex = 0;// 当前页卡编号   
	private int bmpW;// 动画图片宽度   
	private Context mContext;
	private PagerAdapter grabCustomerAdapter;

	/**
	 * Last ranking list parsed by getAgentRank; only its first three entries are shown, and a list
	 * shorter than three leaves the pager as it was.
	 */
	List<CompanyRankDto> rankDtos;

	/** 百度定位 */
	private LocationClient mLocClient;
	/**
	 * City list from the last successful getCity response, replaced on each response and searched
	 * by exact name.
	 */
	private List<cityDto> cityDtos = new ArrayList<cityDto>();
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Fallback city sent to getAgentRank; getCity overwrites it only when a city name matches, so
	 * a failed lookup keeps the default or the last matched id.
	 */
	private String cityId="310100";

	public LongHuBangFragment() {
	}

	public static final Fragment newInstance() {
		LongHuBangFragment fragment = new LongHuBangFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_grab_customers, container,
				false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initvew();
	}

	/**************
	 * 功  能：获取经纪公司排名信息
	 * @param cityId2 城市ID
	 **************/
	private void getAgentRank(String cityId2) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cityId", cityId2);
		HttpHelper.asyncGet(APIConstant.COMPANY_RANK,
				//异步访问
				params, new HttpHelper.HttpHandler() {
					@SuppressLint("ShowToast")
					@Override
					public void handleResponse(HttpResult result) {
						// A null or empty body counts as a network failure: the user gets a toast
						// and the pager keeps whatever pages it had.
						if (result.result == null || result.result.length() == 0) {
							ToastUtils.show(mContext, "连接失败，请重试");
						} else {
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								String status = jsonObject
										.getString("status");
								// Only status "1" is success; data is a nested JSON object whose
								// orderReportRankingList field holds the array that Gson turns
								// into the list.
								if ("1".equals(status)) {
									JSONObject json = new JSONObject(
											jsonObject
													.getString("data")
													.toString());
								String reportString = json.get("orderReportRankingList").toString();
								
									rankDtos = GsonHelper
											.getInstance()
											.getGson()
											.fromJson(
											reportString,
											        new TypeToken<List<CompanyRankDto>>() {}.getType());

									
									Log.e("", " 获取经纪公司龙虎榜成功");
									// A null parse or fewer than three entries leaves the existing
									// pages untouched, because the three pages below read indexes
									// 0, 1 and 2.
									if (rankDtos == null || rankDtos.size() < 3) {
										return;
									}
									Log.e("", "size"+rankDtos.size());
									HomeReportFragment fragment0=new HomeReportFragment(rankDtos.get(0));
									HomeDaiKanFragment fragment2=new HomeDaiKanFragment(rankDtos.get(1));
									HomeDealFragment fragment3=new HomeDealFragment(rankDtos.get(2));
									
									// 再次定位时换掉上次的三页，不在后面追加
									mFragments.clear();
									// Pages are added in reverse: page 0 (tab t1) shows
									// rankDtos.get(2) in a HomeDealFragment, page 1 shows get(1),
									// and page 2 shows get(0) in a HomeReportFragment.
									mFragments.add(fragment3);
									mFragments.add(fragment2);
									mFragments.add(fragment0);
									
									// A new adapter is built on every successful response instead
									// of updating the old one, and the pager is reset to page 0.
									grabCustomerAdapter = new GrabCustomerPagerAdapter(
											getFragmentManager(), mFragments);
									mPager.setAdapter(grabCustomerAdapter);
									mPager.setCurrentItem(0);// 初始化显示第一个页面   
									// The listener is created here, after InitImageView has set
									// offset and bmpW, so its one and two distances use real
									// values; until the first successful response no listener
									// exists and the cursor never moves.
									mPager.setOnPageChangeListener(new MyOnPageChangeListener());// 监听页面改变事件  

								} else {
									// A non-success status shows the server's msg text instead.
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
	/**
	 * 获取城市信息
	 * @param cityName
	 */
	private void getCity(final String cityName) {
		// No parameters are sent: the whole city list is fetched and filtered locally by cityName.
		HashMap<String, String> params = new HashMap<String, String>();
		HttpHelper.asyncGet(APIConstant.GET_CITY,params, new HttpHelper.HttpHandler() {
			public void handleResponse(HttpResult result) {
				if (result.result == null
						|| result.result.length() == 0) {
					ToastUtils.show(mContext, "连接失败，请重试");
					// Even after a network failure the ranking is still requested, using the
					// current cityId.
					getAgentRank(cityId); // 使用默认的cityId获取榜单
				} else {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						String status = jsonObject
								.getString("status");
						if ("1".equals(status)) {
							cityDtos = GsonHelper
									.getInstance()
									.getGson()
									.fromJson(
											jsonObject
													.getString(
															"data")
													.toString(),
											new TypeToken<List<cityDto>>() {
											}.getType());
							// The loop does not stop at the first match, so with duplicate names
							// the last entry wins; a null cityName never matches because
							// equals(null) is false.
							if(cityDtos!=null){
								for (int i = 0; i < cityDtos.size(); i++) {
									if (cityDtos.get(i).cityName.equals(cityName)) {
										cityId = cityDtos.get(i).cityId;
									} 
								}
							}

						} 
					} catch (Exception e) {
					}
					// Reached after success, a non-"1" status or any exception, since the catch
					// swallows everything; so each getCity response ends in one ranking request.
					getAgentRank(cityId); //获取当前站点的龙虎榜
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void initvew() {
		// mContext is the hosting Activity; InitImageView casts it to Activity to read the display
		// width, so it has to be set first.
		mContext=getActivity();
		
		iv_right=(ImageView)rootView.findViewById(R.id.iv_gragment_grab_customer_right);
		iv_right.setOnClickListener(this);
		
		t1 = (TextView) rootView.findViewById(R.id.text1);
		t2 = (TextView) rootView.findViewById(R.id.text2);
		t3 = (TextView) rootView.findViewById(R.id.text3);

		t1.setOnClickListener(new MyOnClickListener(0));
		t2.setOnClickListener(new MyOnClickListener(1));
		t3.setOnClickListener(new MyOnClickListener(2));
		
		// Tab t1 starts highlighted to match page 0 and the cursor's starting position.
		t1.setTextColor(getResources().getColor(R.color.text_green));
		InitImageView();
		InitViewPager();
		
		iv_right = (ImageView) rootView.findViewById(R.id.iv_gragment_grab_customer_right);
		iv_right.setOnClickListener(this);
		
		/*
		 * 百度定位--------
		 */
		// 定位初始化
		mLocClient = new LocationClient(mContext);
		// Every location the client reports reaches myListener, which calls getCity, so each fix
		// triggers a city lookup followed by a ranking request.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setIsNeedAddress(true);
		// Scan interval handed to the client; whatever fixes it produces each cause a full reload
		// through getCity and getAgentRank.
		option.setScanSpan(500);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_gragment_grab_customer_right:
			// Login state is read from the first_pref preferences on each click, defaulting to
			// false when the key is absent.
			isLogin = mContext.getSharedPreferences("first_pref",
					mContext.MODE_PRIVATE).getBoolean("isLogin", false);
			if (isLogin) {
				
				Util.px2dip(mContext, iv_right.getWidth());
				 
				MySettingDialog mySettingDialog = new MySettingDialog(mContext);
				// Logged-in users get the settings drop-down anchored to the right icon with an x
				// offset of -150.
				mySettingDialog.showAsDropDown(iv_right,-150, 0); 
			} else {
							// Otherwise a dialog asks the user to log in; only its positive button
							// opens LoginActivity, and the negative button gets no listener.
							TwoButtonAlertDialog callDialog = new TwoButtonAlertDialog(
							mContext);
					callDialog.builder()
							.setPositiveButton("", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(mContext,
											LoginActivity.class));
								}
							}).setNegativeButton("", null)
							.setMsg("请先登录！").setTitle("提示").show();
			}
			break;
		}
	}
	
	
	/** ViewPager */
	@SuppressLint("InflateParams")
	private void InitViewPager() {
		

		mPager = (ViewPager) rootView.findViewById(R.id.vPager);
	}
	
	private void InitImageView() {
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		// bmpW is the pixel width of drawable a; it centers the cursor in the first third of the
		// screen and, through MyOnPageChangeListener, sizes each tab step.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();// 获取图片宽度   
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度   
		// Centers the cursor under the first tab: with a 1080 px screen and a 60 px image, offset
		// = (360 - 60) / 2 = 150.
		offset = (screenW / 3 - bmpW) / 2;// 计算偏移量   
		Matrix matrix = new Matrix();
		// The start position is set through the image matrix, while page changes use
		// TranslateAnimation, so the on-screen position is the matrix offset plus the animation's
		// translation.
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置  
	}
	
	
	/**
	 * 头标点击监听   
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Header colours and the cursor are not changed here; they follow from onPageSelected
			// once MyOnPageChangeListener is installed.
			mPager.setCurrentItem(index);
		}
	};
	
	/**
	 * 页卡切换监听   
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * one is the width of one tab slot: with offset 150 and bmpW 60, one = 360 and two = 720;
		 * since the matrix already shifts the image by 150, a translation of 360 puts it at 510,
		 * centered under the second tab.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量  
		int two = one * 2;// 页卡1 -> 页卡3 偏移量  
		public void onPageScrollStateChanged(int arg0) {
		}
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		/**
		 * Highlights the selected header and slides the cursor from the slot of currIndex to the
		 * slot of arg0; both ends are x translations added to the matrix offset.
		 */
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0:
				t1.setTextColor(getResources().getColor(R.color.text_green));
				t2.setTextColor(getResources().getColor(R.color.text_black));
				t3.setTextColor(getResources().getColor(R.color.text_black));
				if (currIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				break;
			case 1:
				t2.setTextColor(getResources().getColor(R.color.text_green));
				t1.setTextColor(getResources().getColor(R.color.text_black));
				t3.setTextColor(getResources().getColor(R.color.text_black));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, one, 0, 0);
				} else if (currIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				break;
			case 2:
				t3.setTextColor(getResources().getColor(R.color.text_green));
				t1.setTextColor(getResources().getColor(R.color.text_black));
				t2.setTextColor(getResources().getColor(R.color.text_black));
				if (currIndex == 0) {
					animation = new TranslateAnimation(offset, two, 0, 0);
				} else if (currIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				break;
			}
			// currIndex is updated only after the switch, which needs the previous value to choose
			// the start point.
			currIndex = arg0;
			// Fill-after keeps the cursor where the 300 ms slide ends, because a
			// TranslateAnimation does not move the view's layout position.
			animation.setFillAfter(true);// True:图片停在动画结束位置   
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}
	}
	
	/**
	 * 实现定位接口BDLocationListener，获取定位信息
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null locations are ignored; otherwise the city name, possibly null, goes to getCity,
			// where a name with no match keeps the current cityId.
			if (null != location) {
				getCity(location.getCity()); // 通过城市名称来获取对应的cityId
			}
		}
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/** 定位在 initvew 里开始，界面销毁时停止 */
	@Override
	public void onDestroy() {
		mLocClient.stop();
		super.onDestroy();
	}
	
	
}
