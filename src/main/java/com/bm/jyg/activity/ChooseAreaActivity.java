/*
 * Shows the area-choice layout; its only wired behaviour is that the back icon closes the screen.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.view.View;

import com.bm.jyg.R;

/**
 * 选择区域
 */
public class ChooseAreaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_choose_area);
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
