/*
 * Shows one building news item, received as the Serializable "datas" extra that
 * HouseDetailsActivity puts on a row tap, in three text views. The only click listener is on the
 * back icon, which closes the screen.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.entity.buildingSalesMessageInfoListDto;

/**
 * 楼盘动态详情：显示一条动态的标题、时间和内容
 */
public class HouseDetailDynamicDetailActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_detail_dynamicdetail);
		findViewById(R.id.iv_back).setOnClickListener(this);
		// A missing extra gives null here, and the field reads below assume an item was sent.
		buildingSalesMessageInfoListDto message = (buildingSalesMessageInfoListDto) getIntent().getSerializableExtra("datas");
		((TextView) findViewById(R.id.tv_name)).setText(message.massageTitle);
		((TextView) findViewById(R.id.tv_time)).setText(message.createDate);
		((TextView) findViewById(R.id.tv_content)).setText(message.massageContent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
