/*
 * Lists the cooperation-model entries passed in under "datas" and, when one is tapped, opens
 * PictureDisplayActivity to show that entry's picture.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bm.jyg.R;
import com.bm.jyg.adapter.CooperationModelAdapter;
import com.bm.jyg.entity.buildingModelImagesListDto;

import java.util.ArrayList;
import java.util.List;

public class CooperationModelActivity extends BaseActivity implements View.OnClickListener
,AdapterView.OnItemClickListener{

	private Context mContext;
	private CooperationModelAdapter modelAdapter;
	/**
	 * Filled once in onCreate; the adapter is built on this same list.
	 */
	private List<buildingModelImagesListDto> buildingModelImagesList =new ArrayList<>();
	private ListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_cooperation_model);
		
		// The "datas" extra must be a serializable List of buildingModelImagesListDto; a missing
		// extra makes addAll throw.
		buildingModelImagesList.addAll((List<buildingModelImagesListDto>) getIntent().getSerializableExtra("datas"));
		initview();
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		mContext=this;
		mListView=(ListView) findViewById(R.id.lv_cooperation_model);
		modelAdapter=new CooperationModelAdapter(buildingModelImagesList, mContext);
		mListView.setAdapter(modelAdapter);
		mListView.setOnItemClickListener(this);
	}


	@Override
	public void onClick(View v) {
		// Any click registered with this listener closes the screen.
		finish();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		buildingModelImagesListDto itemDto=(buildingModelImagesListDto) parent.getItemAtPosition(position);
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		// The tapped entry is passed whole as "datas", and its modelPictureURL is also passed as a
		// one-item "images" list with the tag "tag".
		bundle.putSerializable("datas", itemDto);
		intent.setClass(mContext, PictureDisplayActivity.class);	
		ArrayList<String> urlStrings = new ArrayList<>();
		urlStrings.add(itemDto.modelPictureURL);
		intent.putStringArrayListExtra("images", urlStrings);
		intent.putExtra("tag", "tag");
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
}
