/*
 * Offers four project types; tapping one returns its trimmed label as "type" with RESULT_OK and
 * closes the screen. Back closes it without setting a result.
 */
package com.bm.jyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bm.jyg.R;

/**
 * 项目类型筛选
 *
 */
public class ProjectTypeActivity extends BaseActivity implements OnClickListener {
	private TextView tv_all, tv_zhuzai, tv_shangye, tv_lvyou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_project_type);
		initview();
	}
	private void initview() {
		tv_all = (TextView) findViewById(R.id.tv_all);
		tv_zhuzai = (TextView) findViewById(R.id.tv_zhuzai);
		tv_shangye = (TextView) findViewById(R.id.tv_shangye);
		tv_lvyou = (TextView) findViewById(R.id.tv_lvyou);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			this.finish();
			// Returning here skips setResult, so the caller receives no type.
			return;
		case R.id.tv_all:
			intent.putExtra("type", tv_all.getText().toString().trim());
			break;

		case R.id.tv_zhuzai:
			intent.putExtra("type", tv_zhuzai.getText().toString().trim());
			break;

		case R.id.tv_shangye:
			intent.putExtra("type", tv_shangye.getText().toString().trim());
			break;

		case R.id.tv_lvyou:
			intent.putExtra("type", tv_lvyou.getText().toString().trim());
			break;

		}
		// Any other id also reaches this point, returning OK without a "type" extra.
		setResult(RESULT_OK, intent);
		finish();
		

	}
}
