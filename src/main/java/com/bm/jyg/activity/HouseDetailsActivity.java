/*
 * Shows one building's details, fetched by the "infoId" extra, and routes taps to the album,
 * parameters, news, layouts, dialer and customer-report screens. onCreate reads the extras and
 * binds the views in initview. getHouseDetail then sends one request and parses its data object
 * twice, into HouseDetail1Dto and HouseDetail2Dto, before setData fills the page. Both DTOs stay
 * null until a successful reply, so the click branches that use them check for null first. This
 * class extends FragmentActivity rather than BaseActivity, so it keeps its own loading dialog, and
 * the ranking tabs swap fragments into a container view.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.adapter.CooperationModelAdapter;
import com.bm.jyg.adapter.HouseStateAdapter;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.dialog.TwoButtonAlertDialog;
import com.bm.jyg.entity.BuildingSalesCooperationRuleDto;
import com.bm.jyg.entity.CompanyRankDto;
import com.bm.jyg.entity.HouseDetail1Dto;
import com.bm.jyg.entity.HouseDetail2Dto;
import com.bm.jyg.entity.PersonInfoDto;
import com.bm.jyg.entity.buildingImageDto;
import com.bm.jyg.entity.buildingModelImagesListDto;
import com.bm.jyg.entity.buildingSalesMessageInfoListDto;
import com.bm.jyg.entity.buildingSalesPersuadeInfoDto;
import com.bm.jyg.entity.buildingSalesSallingPointInfoDto;
import com.bm.jyg.entity.outdoorSceneDto;
import com.bm.jyg.fragment.DaiKanFragment;
import com.bm.jyg.fragment.DealFragment;
import com.bm.jyg.fragment.ReportFragment;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘详情：楼盘信息、佣金与合作规则、经纪公司排行、楼盘动态、在售户型、卖点与拓客说辞；
 * 由此进入楼盘相册、楼盘参数、楼盘动态、在售户型和报备客户
 */
public class HouseDetailsActivity extends FragmentActivity implements View.OnClickListener {

	/** 楼盘详情页上动态与户型各显示的条数，其余见“更多” */
	private static final int PREVIEW_COUNT = 2;

	private Context mContext;
	/**
	 * Building id taken from the "infoId" extra; it is sent as "buildingId" both to the detail
	 * request and to the report screen.
	 */
	private String infoId;
	/**
	 * Commission text from the caller; when it is non-empty it takes priority over the rule's
	 * commission in setData.
	 */
	private String commission;
	/**
	 * Assigned in the same response step as houseDetail2Dto; it stays null until a status "1"
	 * reply arrives.
	 */
	private HouseDetail1Dto houseDetail1Dto;
	private HouseDetail2Dto houseDetail2Dto;
	/**
	 * Set only while the detail request is pending, and nulled after dismissal so a second dismiss
	 * does nothing.
	 */
	private LoadingDialog loadingDialog;

	private TextView tv_title;
	private ImageView iv_house_detail_photo;
	private TextView tv_price;
	private TextView tv_house_state;
	private TextView tv_house_detail_address;
	private TextView tv_site_concessions;
	private TextView tv_commission;
	/**
	 * Runs parallel to tabLines: index 0 is deal, 1 is daikan and 2 is report, the same numbering
	 * that showRankTab takes.
	 */
	private TextView[] tabTexts;
	private View[] tabLines;
	private ListView lv_house_detail_dongtai;
	private ListView lv_house_detail_onsale;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_details);
		mContext = this;
		infoId = getIntent().getStringExtra("infoId");
		commission = getIntent().getStringExtra("commission");
		initview();
		getHouseDetail();
	}

	private void initview() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_house_detail_photo = (ImageView) findViewById(R.id.iv_house_detail_photo);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_house_state = (TextView) findViewById(R.id.tv_house_state);
		tv_house_detail_address = (TextView) findViewById(R.id.tv_house_detail_address);
		tv_site_concessions = (TextView) findViewById(R.id.tv_site_concessions);
		tv_commission = (TextView) findViewById(R.id.tv_commission);
		// The caller's commission is shown at once, before the request returns; a null extra
		// leaves the view empty.
		tv_commission.setText(commission);
		tabTexts = new TextView[] { (TextView) findViewById(R.id.tv_house_detail_deal),
				(TextView) findViewById(R.id.tv_house_detail_daikan), (TextView) findViewById(R.id.tv_house_detail_report) };
		tabLines = new View[] { findViewById(R.id.line_house_detail_deal), findViewById(R.id.line_house_detail_daikan),
				findViewById(R.id.line_house_detail_report) };
		lv_house_detail_dongtai = (ListView) findViewById(R.id.lv_house_detail_dongtai);
		lv_house_detail_onsale = (ListView) findViewById(R.id.lv_house_detail_onsale);

		findViewById(R.id.iv_back).setOnClickListener(this);
		iv_house_detail_photo.setOnClickListener(this);
		findViewById(R.id.layout_house_detail_price).setOnClickListener(this);
		findViewById(R.id.layout_house_detail_deal).setOnClickListener(this);
		findViewById(R.id.layout_house_detail_daikan).setOnClickListener(this);
		findViewById(R.id.layout_house_detail_report).setOnClickListener(this);
		findViewById(R.id.layout_house_detail_call).setOnClickListener(this);
		findViewById(R.id.btn_house_detail_dongtai_more).setOnClickListener(this);
		findViewById(R.id.btn_house_detail_onsale_more).setOnClickListener(this);
		findViewById(R.id.layout_house_detail_report_bottom).setOnClickListener(this);

		// Passes the tapped news item as the "datas" extra, which HouseDetailDynamicDetailActivity
		// reads back as a Serializable.
		lv_house_detail_dongtai.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, HouseDetailDynamicDetailActivity.class);
				intent.putExtra("datas", (buildingSalesMessageInfoListDto) parent.getItemAtPosition(position));
				startActivity(intent);
			}
		});
		lv_house_detail_onsale.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The layout picture URL is wrapped in a one-element list because the "images"
				// extra is a string list; the "tag" extra and the DTO are sent with it.
				buildingModelImagesListDto itemDto = (buildingModelImagesListDto) parent.getItemAtPosition(position);
				ArrayList<String> urlStrings = new ArrayList<String>();
				urlStrings.add(itemDto.modelPictureURL);
				Intent intent = new Intent(mContext, PictureDisplayActivity.class);
				intent.putStringArrayListExtra("images", urlStrings);
				intent.putExtra("tag", "tag");
				intent.putExtra("datas", itemDto);
				startActivity(intent);
			}
		});
	}

	/**
	 * 获取楼盘详情：应答的 data 同时含 HouseDetail1Dto 与 HouseDetail2Dto 的字段
	 */
	private void getHouseDetail() {
		HashMap<String, String> map = new HashMap<String, String>();
		// infoId is null if the caller sent no "infoId" extra.
		map.put("buildingId", infoId);
		loadingDialog = new LoadingDialog(mContext, "正在加载...");
		loadingDialog.show();
		HttpHelper.asyncGet(APIConstant.HOUSE_DETAIL, map, new HttpHelper.HttpHandler() {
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
						// data must be a JSON object; getJSONObject throws otherwise, and the
						// catch only logs, leaving the page unfilled.
						String data = jsonObject.getJSONObject("data").toString();
						// Both DTOs are read from the same text; by default Gson fills each one
						// from the fields it declares and skips the rest.
						houseDetail1Dto = GsonHelper.getInstance().getGson().fromJson(data, HouseDetail1Dto.class);
						houseDetail2Dto = GsonHelper.getInstance().getGson().fromJson(data, HouseDetail2Dto.class);
						setData();
					} else {
						// optString gives "" when "msg" is absent, so the toast is blank rather
						// than throwing.
						ToastUtils.show(mContext, jsonObject.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Mirrors BaseActivity's helper, since this class does not extend it.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Called only after both DTOs are set; houseDetail2Dto is read below without a null check.
	 */
	private void setData() {
		tv_title.setText(houseDetail1Dto.buildingName);
		// An averagePrice of "12000" shows as "12000元/㎡".
		tv_price.setText(houseDetail1Dto.averagePrice + "元/㎡");
		tv_house_detail_address.setText(houseDetail1Dto.buildingAddress);
		tv_site_concessions.setText(houseDetail1Dto.preferential);
		if (houseDetail1Dto.buildingInfo != null) {
			// A projectType of "0", "1" or "2" maps to residential, commercial or tourism; any
			// other value leaves the label as it was laid out.
			if ("0".equals(houseDetail1Dto.buildingInfo.projectType)) {
				tv_house_state.setText("住宅");
			} else if ("1".equals(houseDetail1Dto.buildingInfo.projectType)) {
				tv_house_state.setText("商业");
			} else if ("2".equals(houseDetail1Dto.buildingInfo.projectType)) {
				tv_house_state.setText("旅游");
			}
			// Image loading is skipped for an empty URL, so the view keeps whatever it already
			// shows.
			if (!TextUtils.isEmpty(houseDetail1Dto.buildingInfo.mainPictureUrl)) {
				ImageLoader.getInstance().displayImage(houseDetail1Dto.buildingInfo.mainPictureUrl, iv_house_detail_photo,
						App.getInstance().getListViewDisplayImageOptions());
			}
		}

		BuildingSalesCooperationRuleDto rule = houseDetail1Dto.buildingSalesCooperationRule;
		if (rule != null) {
			// The rule's commission is used only when the extra was null or empty.
			if (TextUtils.isEmpty(commission)) {
				tv_commission.setText(rule.commission);
			}
			// Cooperation times of "2016-03-01 09:00:00" and "2016-12-31 18:00:00" show as
			// "2016-03-01 至 2016-12-31"; two null times give " 至 ".
			setText(R.id.tv_house_detail_time, date(rule.cooperatioBiginningTime) + " 至 " + date(rule.cooperatioEndingTime));
			setText(R.id.tv_open_time, date(rule.openningTime));
			setText(R.id.tv_cooperationresources, rule.cooperationResources);
			setText(R.id.tv_salehousecount, rule.salesHouseCount);
			setText(R.id.tv_developerrule, rule.developerRule);
			setText(R.id.tv_house_detail_deal_company, rule.commissionCompany);
			// commissionDayCount is concatenated as is, so 30 shows as "30天".
			setText(R.id.tv_house_detail_deal_cycle, rule.commissionDayCount + "天");
			setText(R.id.tv_house_detail_deal_rules, rule.commissionRule);
			setText(R.id.tv_encourage, rule.incenticeRule);
			// 报备成功有奖励时才显示元老奖励金额
			if ("1".equals(rule.rewardFlag)) {
				findViewById(R.id.ll_award_amount).setVisibility(View.VISIBLE);
				setText(R.id.tv_award_amount, rule.rewardAmount + "元");
			}
		}
		// The name gets a trailing space only when present: a name "X" with a null phone shows "X
		// ", and a null name with phone "123" shows "123".
		setText(R.id.tv_contact, (houseDetail1Dto.contactManName == null ? "" : houseDetail1Dto.contactManName + " ")
				+ (houseDetail1Dto.contactPhone == null ? "" : houseDetail1Dto.contactPhone));

		// Selects the deal tab now that ranking data exists; tab taps made before this point only
		// restyled the tabs.
		showRankTab(0);

		// Only the first PREVIEW_COUNT items appear here; the "more" buttons pass the full lists.
		lv_house_detail_dongtai.setAdapter(new HouseStateAdapter(preview(houseDetail2Dto.buildingSalesMessageInfoList),
				mContext, houseDetail1Dto.buildingName));
		lv_house_detail_onsale.setAdapter(new CooperationModelAdapter(preview(houseDetail2Dto.buildingModelImagesList),
				mContext));

		buildingSalesSallingPointInfoDto point = houseDetail2Dto.buildingSalesSallingPointInfo;
		if (point != null) {
			setText(R.id.tv_priceAdvantage, point.priceAdvantage);
			setText(R.id.tv_houseArea, point.houseArea);
			setText(R.id.tv_livingsupportingfacilities, point.livingSupportingFacilities);
			setText(R.id.tv_schoolsupportingfacilities, point.schoolSupportingFacilities);
			setText(R.id.tv_trafficsupportingfacilities, point.trafficSupportingFacilities);
		}
		buildingSalesPersuadeInfoDto persuade = houseDetail2Dto.buildingSalesPersuadeInfo;
		if (persuade != null) {
			setText(R.id.tv_house_detail_tuike, persuade.skillDetail);
		}
	}

	/**
	 * Every id passed must belong to a TextView in ac_house_details, or the cast fails.
	 */
	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	/** 时间只显示日期部分，如 "2016-05-01 00:00:00" 显示为 "2016-05-01" */
	private static String date(String time) {
		if (time == null) {
			return "";
		}
		return time.length() > 10 ? time.substring(0, 10) : time;
	}

	private static <T> List<T> preview(List<T> list) {
		// Returns the list itself when it is null or short, otherwise a subList view of its first
		// items. With a PREVIEW_COUNT of 2, five items give items 0 and 1, and two items give the
		// same list.
		if (list == null || list.size() <= PREVIEW_COUNT) {
			return list;
		}
		return list.subList(0, PREVIEW_COUNT);
	}

	/**
	 * 切换排行榜：0 成交榜，1 带看榜，2 报备榜；orderReportRankingList 依次为报备、带看、成交
	 */
	private void showRankTab(int tab) {
		// Styling runs before the data check, so the tabs respond visually even before the reply
		// arrives.
		for (int i = 0; i < tabTexts.length; i++) {
			tabTexts[i].setTextColor(getResources().getColor(i == tab ? R.color.text_green : R.color.text_black));
			tabLines[i].setVisibility(i == tab ? View.VISIBLE : View.INVISIBLE);
		}
		if (houseDetail1Dto == null || houseDetail1Dto.orderReportRankingList == null) {
			return;
		}
		ArrayList<CompanyRankDto> ranks = houseDetail1Dto.orderReportRankingList;
		// Tabs count opposite to the list: tab 0 (deal) reads index 2, tab 1 reads index 1, and
		// tab 2 (report) reads index 0.
		int index = 2 - tab;
		// A short list or a null entry leaves the current fragment in place. With a two-entry
		// list, for example, tab 0 only restyles the tabs.
		if (index >= ranks.size() || ranks.get(index) == null) {
			return;
		}
		Fragment fragment;
		if (tab == 0) {
			fragment = new DealFragment(ranks.get(index));
		} else if (tab == 1) {
			fragment = new DaiKanFragment(ranks.get(index));
		} else {
			fragment = new ReportFragment(ranks.get(index));
		}
		// commitAllowingStateLoss lets the swap go through even after the activity has saved its
		// state, which the plain commit would reject with an exception.
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_house_detail_container, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.layout_house_detail_deal:
			showRankTab(0);
			break;
		case R.id.layout_house_detail_daikan:
			showRankTab(1);
			break;
		case R.id.layout_house_detail_report:
			showRankTab(2);
			break;
		case R.id.iv_house_detail_photo:
			if (houseDetail1Dto != null && houseDetail1Dto.buildingImage != null) {
				// The DTO is changed in place, so the filled-in empty lists stay on
				// houseDetail1Dto for later taps.
				buildingImageDto image = houseDetail1Dto.buildingImage;
				// 楼盘相册读取四类图片时不接受空列表
				if (image.outdoorSceneImageList == null) {
					image.outdoorSceneImageList = new ArrayList<outdoorSceneDto>();
				}
				if (image.exampleRoomImageList == null) {
					image.exampleRoomImageList = new ArrayList<outdoorSceneDto>();
				}
				if (image.surroundingTrafficImageList == null) {
					image.surroundingTrafficImageList = new ArrayList<outdoorSceneDto>();
				}
				if (image.salesOfficesImageList == null) {
					image.salesOfficesImageList = new ArrayList<outdoorSceneDto>();
				}
				Intent intent = new Intent(mContext, HousePhotoActivity.class);
				intent.putExtra("buildingImage", image);
				startActivity(intent);
			}
			break;
		case R.id.layout_house_detail_price:
			if (houseDetail1Dto != null && houseDetail1Dto.buildingInfo != null) {
				Intent intent = new Intent(mContext, HouseParametersActivity.class);
				intent.putExtra("buildingInfo", houseDetail1Dto.buildingInfo);
				startActivity(intent);
			}
			break;
		case R.id.layout_house_detail_call:
			// ACTION_DIAL only opens the dialer with the number filled in and places no call
			// itself.
			if (houseDetail1Dto != null && !TextUtils.isEmpty(houseDetail1Dto.contactPhone)) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + houseDetail1Dto.contactPhone)));
			}
			break;
		case R.id.btn_house_detail_dongtai_more:
			// houseDetail1Dto is set in the same step as houseDetail2Dto, so this check also
			// covers reading buildingName.
			if (houseDetail2Dto != null) {
				Intent intent = new Intent(mContext, HouseStateActivity.class);
				intent.putExtra("buildingName", houseDetail1Dto.buildingName);
				// A new ArrayList is sent either way: empty when the list is null, otherwise a
				// copy, so the extra is always a Serializable ArrayList.
				intent.putExtra("datas", houseDetail2Dto.buildingSalesMessageInfoList == null
						? new ArrayList<buildingSalesMessageInfoListDto>()
						: new ArrayList<buildingSalesMessageInfoListDto>(houseDetail2Dto.buildingSalesMessageInfoList));
				startActivity(intent);
			}
			break;
		case R.id.btn_house_detail_onsale_more:
			if (houseDetail2Dto != null) {
				Intent intent = new Intent(mContext, CooperationModelActivity.class);
				intent.putExtra("datas", houseDetail2Dto.buildingModelImagesList == null
						? new ArrayList<buildingModelImagesListDto>()
						: new ArrayList<buildingModelImagesListDto>(houseDetail2Dto.buildingModelImagesList));
				startActivity(intent);
			}
			break;
		case R.id.layout_house_detail_report_bottom:
			// Reads the same "isLogin" flag in "first_pref" that SettingActivity clears on logout.
			boolean isLogin = getSharedPreferences("first_pref", MODE_PRIVATE).getBoolean("isLogin", false);
			if (isLogin) {
				// buildingName is sent as null if the detail has not loaded; the id comes from the
				// extra either way.
				getUserInfo(infoId, houseDetail1Dto == null ? null : houseDetail1Dto.buildingName);
			} else {
				// Only the positive button has an action, which opens LoginActivity; the button
				// labels are passed as empty strings.
				new TwoButtonAlertDialog(mContext).builder().setPositiveButton("", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, LoginActivity.class));
					}
				}).setNegativeButton("", null).setMsg("请先登录！").setTitle("提示").show();
			}
			break;
		}
	}

	/**
	 * 取当前用户信息：个人或公司认证未通过时提示去完善认证信息，否则进入本楼盘的报备客户
	 */
	private void getUserInfo(final String buildingId, final String project) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Reached only when the login flag is set, and getUser_2() is dereferenced directly.
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.GET_USER_INFO, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult response) {
				if (response.result == null || response.result.length() == 0) {
					ToastUtils.show(mContext, "连接失败，请重试");
					return;
				}
				try {
					JSONObject jso = new JSONObject(response.result);
					// A status other than "1" shows nothing at all.
					if ("1".equals(jso.getString("status"))) {
						PersonInfoDto personData = GsonHelper.getInstance().getGson()
								.fromJson(jso.getJSONObject("data").toString(), PersonInfoDto.class);
						// A value of "0" or "2" in either flag blocks reporting. For example,
						// person "1" with company "2" shows the prompt, while "1" and "1" opens
						// the report screen.
						if ("0".equals(personData.companyApproveFlag) || "0".equals(personData.personApproveFlag)
								|| "2".equals(personData.personApproveFlag) || "2".equals(personData.companyApproveFlag)) {
							new TwoButtonAlertDialog(mContext).builder().setPositiveButton("", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									startActivity(new Intent(mContext, PersonalInformationActivity.class));
								}
							}).setNegativeButton("", null).setMsg("请先完善认证信息").setTitle("提示").show();
						} else {
							Intent intent = new Intent(mContext, ReportCustomerUnderHouseActivity.class);
							intent.putExtra("buildingId", buildingId);
							intent.putExtra("project", project);
							startActivity(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing if the activity goes away before the reply.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
