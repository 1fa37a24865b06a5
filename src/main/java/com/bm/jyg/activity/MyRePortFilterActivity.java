/*
 * Lets the user pick one report status filter. Each click maps the clicked view's id to its
 * Chinese status label, returns that label as the "type" extra with RESULT_OK, and closes the
 * screen. The caller reads "type" in its result handler.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.bm.jyg.R;

/**
 * 我的报备 全部  报备待审核  报备有效 报备无效  看房有效看房无效 已认凑 成交有效 成交无效 已结佣
 * 
 */
public class MyRePortFilterActivity extends BaseActivity implements OnClickListener  {
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_my_report_filter);
		initview();
	}
	
	
	private void initview() {
		mContext=this;
	}

	@Override
	public void onClick(View v) {
		// This stays empty for the back view and any unlisted id, and that empty value is still
		// returned.
		String strclick = "";
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_report_filter_all:  //全部
			strclick="全部";
			break;
		case R.id.tv_report_filter_bbdsh://报备待审核
			strclick="报备待审核";
			break;
		case R.id.tv_report_filter_bbyx://报备有效	
			strclick="报备有效";
			break;
		case R.id.tv_report_filter_bbwx://报备无效
			strclick="报备无效";
			break;
		case R.id.tv_report_filter_kfyx://看房有效
			strclick="看房有效";
			break;
		case R.id.tv_report_filter_kfwx://看房无效
			strclick="看房无效";
			break;
		case R.id.tv_report_filter_yrc://已认凑
			strclick="已认凑";
			break;
		case R.id.tv_report_filter_cjyx://成交有效
			strclick="成交有效";
			break;
		case R.id.tv_report_filter_cjwx://成交无效
			strclick="成交无效";
			break;
		case R.id.tv_report_filter_yjy://已结佣
			strclick="已结佣";
			break;	
		default:
			break;
		}
		// The back case only breaks out of the switch, so every click, back included, reaches this
		// point and returns RESULT_OK.
		Intent intent=new Intent();
		intent.putExtra("type", strclick);
		setResult(RESULT_OK, intent);
		finish();
	}


}
