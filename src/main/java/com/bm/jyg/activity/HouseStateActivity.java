/*
 * Shows a building's sales-message list, handed in by the launching screen, and opens a detail
 * screen for the tapped item. The list and building name come from the launching intent in
 * onCreate. initview then builds the adapter from them, and onItemClick passes the chosen item on
 * under the same "datas" key.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.jyg.R;
import com.bm.jyg.adapter.HouseStateAdapter;
import com.bm.jyg.entity.buildingSalesMessageInfoListDto;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘动态
 */
public class HouseStateActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	private String buildingName;
	private Context mContext;
	private ListView lv_house_state;
	private HouseStateAdapter houseStateAdapter;
	
	/**
	 * Filled once in onCreate, before initview builds the adapter from it.
	 */
	private List<buildingSalesMessageInfoListDto> buildingSalesMessageInfoListDtos = new ArrayList<buildingSalesMessageInfoListDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_state);
		
		buildingName = this.getIntent().getStringExtra("buildingName");
		// The "datas" extra must hold a List of these dtos: the cast is unchecked, and a missing
		// extra makes addAll throw a NullPointerException.
		buildingSalesMessageInfoListDtos.addAll((List<buildingSalesMessageInfoListDto>) this.getIntent().getSerializableExtra("datas"));
		 // Must run after the name and list are read, because the adapter is built from both.
		 initview();
	}

	private void initview() {
		mContext = this;

		lv_house_state = (ListView) this.findViewById(R.id.lv_house_state);
		houseStateAdapter = new HouseStateAdapter(buildingSalesMessageInfoListDtos,mContext,buildingName);
		lv_house_state.setAdapter(houseStateAdapter);
		lv_house_state.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The cast assumes each adapter item is one of these dtos.
		buildingSalesMessageInfoListDto infoListDto = (buildingSalesMessageInfoListDto) adapter.getItemAtPosition(position);
		Bundle bundle = new Bundle();
		// The detail screen gets the single item under "datas", the same key this screen read the
		// whole list from.
		bundle.putSerializable("datas", infoListDto);
		Intent intent = new Intent();
		intent.setClass(mContext, HouseDetailDynamicDetailActivity.class);
		intent.putExtras(bundle);
		this.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
