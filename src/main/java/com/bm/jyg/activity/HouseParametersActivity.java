/*
 * Shows the parameters of one building project taken from the "buildingInfo" intent extra, which
 * must be present because setData reads its fields without a null check. onCreate wraps the extra
 * in a new HouseDetail1Dto, and initview finds the text views and then calls setData. setData
 * fills the views and turns the numeric codes for project type, decoration and building type into
 * Chinese labels.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.HouseDetail1Dto;
import com.bm.jyg.entity.buildingInfoDto;

/**
 * 楼盘参数页面
 */
public class HouseParametersActivity extends BaseActivity implements android.view.View.OnClickListener{
	
	private TextView tv_house_parameters_opentime;
	private TextView tv_house_parameters_paytime;
	private TextView tv_house_parameters_total;
	private TextView tv_house_parameters_plot_atio;
	private TextView tv_house_parameters_parkinglot;
	/**
	 * Holder for the extra; only its buildingInfo field is set.
	 */
	private HouseDetail1Dto houseDetail1Dto;
	private TextView tv_house_parameters_zhuangxiu;
	private TextView tv_house_parameters_mianji;
	private TextView tv_house_parameters_developers;
	private TextView tv_house_parameters_type;
	private TextView tv_house_parameters_fee;
	private TextView tv_house_parameters_jianzhumianji;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_parameters);
		houseDetail1Dto = new HouseDetail1Dto();
		buildingInfoDto house = (buildingInfoDto) getIntent().getSerializableExtra("buildingInfo");
		houseDetail1Dto.buildingInfo = house;
		initview();
	}
	/**
	 * 初始化控件
	 */
	private void initview() {
		tv_house_parameters_opentime = (TextView) findViewById(R.id.tv_house_parameters_opentime);
		tv_house_parameters_paytime = (TextView) findViewById(R.id.tv_house_parameters_paytime);
		tv_house_parameters_total = (TextView) findViewById(R.id.tv_house_parameters_total);
		tv_house_parameters_plot_atio = (TextView) findViewById(R.id.tv_house_parameters_plot_atio);
		tv_house_parameters_parkinglot = (TextView) findViewById(R.id.tv_house_parameters_parkinglot);
		tv_house_parameters_zhuangxiu = (TextView) findViewById(R.id.tv_house_parameters_zhuangxiu);
		tv_house_parameters_mianji = (TextView) findViewById(R.id.tv_house_parameters_mianji);
		tv_house_parameters_developers = (TextView) findViewById(R.id.tv_house_parameters_developers);
		tv_house_parameters_type = (TextView) findViewById(R.id.tv_house_parameters_type);
		tv_house_parameters_fee = (TextView) findViewById(R.id.tv_house_parameters_fee);
		tv_house_parameters_jianzhumianji = (TextView) findViewById(R.id.tv_house_parameters_jianzhumianji);
		setData();
	}
	/**
	 * 加载数据
	 */
	private void setData() {
		 // Only the first ten characters of the opening and ending times are shown, so each string
		 // must be at least ten characters long or substring throws.
		 tv_house_parameters_opentime.setText(houseDetail1Dto.buildingInfo.openningTime.substring(0, 10));
		 tv_house_parameters_paytime.setText(houseDetail1Dto.buildingInfo.endingTime.substring(0, 10));
		 tv_house_parameters_total.setText(houseDetail1Dto.buildingInfo.planningOwnerArea);
		 tv_house_parameters_plot_atio.setText(houseDetail1Dto.buildingInfo.plotRatio);
		 tv_house_parameters_parkinglot.setText(houseDetail1Dto.buildingInfo.parkingSpacesNumber);
		 tv_house_parameters_mianji.setText(houseDetail1Dto.buildingInfo.buildingArea+"㎡");
	     tv_house_parameters_developers.setText(houseDetail1Dto.buildingInfo.developerName);
	     // The raw code is set first. The checks below replace it for codes "0" to "2", so any
	     // other code stays visible as received.
	     tv_house_parameters_type.setText(houseDetail1Dto.buildingInfo.projectType);
	     tv_house_parameters_fee.setText(houseDetail1Dto.buildingInfo.managementFee+"元/㎡");
	     // These codes match the ones the list screen filters on: "0" 住宅, "1" 商业, "2" 旅游.
	     if ("0".equals(houseDetail1Dto.buildingInfo.projectType)) {
	    	 tv_house_parameters_type.setText("住宅");
		}else if ("1".equals(houseDetail1Dto.buildingInfo.projectType)) {
			tv_house_parameters_type.setText("商业");
		}else if ("2".equals(houseDetail1Dto.buildingInfo.projectType)) {
			tv_house_parameters_type.setText("旅游");
		}
	     // Unlike project type, an unknown decoration code sets nothing here, so the view keeps
	     // whatever text it already had.
	     if ("0".equals(houseDetail1Dto.buildingInfo.decorateType)) {
			tv_house_parameters_zhuangxiu.setText("毛胚");
	     }else if ("1".equals(houseDetail1Dto.buildingInfo.decorateType)) {
	    	 tv_house_parameters_zhuangxiu.setText("简装");
		}else if ("2".equals(houseDetail1Dto.buildingInfo.decorateType)) {
			tv_house_parameters_zhuangxiu.setText("精装");
		}
	     // Building type maps four codes, "0" to "3", into tv_house_parameters_jianzhumianji; any
	     // other code leaves that view unchanged.
	     if ("0".equals(houseDetail1Dto.buildingInfo.buildingType)) {
			tv_house_parameters_jianzhumianji.setText("多层");
		}else if ("1".equals(houseDetail1Dto.buildingInfo.buildingType)) {
			tv_house_parameters_jianzhumianji.setText("小高层");
		}else if ("2".equals(houseDetail1Dto.buildingInfo.buildingType)) {
			tv_house_parameters_jianzhumianji.setText("高层");
		}else if ("3".equals(houseDetail1Dto.buildingInfo.buildingType)) {
			tv_house_parameters_jianzhumianji.setText("别墅");
		}
	}
	@Override
	public void onClick(View v) {
		finish();
	}
	
}
