/*
 * Shows a building's photos in four categories read from the "buildingImage" intent extra.
 * initview copies each category list, labels it with its count, and loads the first image of each
 * non-empty category as its cover through ImageLoader. Tapping a cover opens
 * PictureDisplayActivity with every URL in that category, titled with the first image's type name.
 * Empty categories show no cover and ignore taps.
 */
package com.bm.jyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.buildingImageDto;
import com.bm.jyg.entity.outdoorSceneDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片页面
 */
public class HousePhotoActivity extends BaseActivity implements View.OnClickListener{

	private ImageView iv_back;
	private ImageView iv_outdoor_img;
	private ImageView iv_example_img;
	private ImageView iv_surrounding_img;
	private ImageView iv_sale_img;
	private buildingImageDto buildingImageDto;
	private TextView tv_outdoor_text;
	private TextView tv_example_text;
	private TextView tv_surrounding_text;
	private TextView tv_sale_text;
	/**
	 * The four lists are filled once in initview and read by onClick. Each keeps the order of the
	 * extra, so index 0 is both the cover and the source of the gallery title.
	 */
	public List<outdoorSceneDto> outdoorSceneImageList=new ArrayList<outdoorSceneDto>();
	public List<outdoorSceneDto> exampleRoomImageList=new ArrayList<outdoorSceneDto>();
	public List<outdoorSceneDto> surroundingTrafficImageList=new ArrayList<outdoorSceneDto>();
	public List<outdoorSceneDto> salesOfficesImageList=new ArrayList<outdoorSceneDto>();
	private ArrayList<outdoorSceneDto> datas = new ArrayList<outdoorSceneDto>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_house_photo);
		initview();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_outdoor_img = (ImageView) findViewById(R.id.iv_outdoor_img);
		iv_example_img = (ImageView) findViewById(R.id.iv_example_img);
		iv_surrounding_img = (ImageView) findViewById(R.id.iv_surrounding_img);
		iv_sale_img = (ImageView) findViewById(R.id.iv_sale_img);
		tv_outdoor_text = (TextView) findViewById(R.id.tv_outdoor_text);
		tv_example_text = (TextView) findViewById(R.id.tv_example_text);
		tv_surrounding_text = (TextView) findViewById(R.id.tv_surrounding_text);
		tv_sale_text = (TextView) findViewById(R.id.tv_sale_text);
		iv_back.setOnClickListener(this);
		iv_outdoor_img.setOnClickListener(this);
		iv_example_img.setOnClickListener(this);
		iv_surrounding_img.setOnClickListener(this);
		iv_sale_img.setOnClickListener(this);
		// The extra and each of its four lists must be non-null, because addAll takes them
		// directly and throws on null.
		buildingImageDto = (buildingImageDto) getIntent().getSerializableExtra("buildingImage");
		outdoorSceneImageList.addAll(buildingImageDto.outdoorSceneImageList);
		exampleRoomImageList.addAll(buildingImageDto.exampleRoomImageList);
		surroundingTrafficImageList.addAll(buildingImageDto.surroundingTrafficImageList);
		salesOfficesImageList.addAll(buildingImageDto.salesOfficesImageList);
		int firstSize = outdoorSceneImageList.size();
		int secondSize = exampleRoomImageList.size();
		int thirdSize = surroundingTrafficImageList.size();
		int fourSize = salesOfficesImageList.size();
		// Each label shows its count in parentheses; for example, three outdoor images give
		// 外景图/效果图(3).
		tv_outdoor_text.setText("外景图/效果图("+firstSize+")");
		tv_example_text.setText("样板房("+secondSize+")");
		tv_surrounding_text.setText("周边及交通图("+thirdSize+")");
		tv_sale_text.setText("售楼处("+fourSize+")");
		//图片加载
		if (firstSize!=0) {
			// Every cover uses the same display options from App, the ones used for list rows.
			ImageLoader.getInstance().displayImage(outdoorSceneImageList.get(0).buildingImageURL, iv_outdoor_img,
					App.getInstance().getListViewDisplayImageOptions());	
		}
		if (secondSize!=0) {
			ImageLoader.getInstance().displayImage(exampleRoomImageList.get(0).buildingImageURL, iv_example_img,
					App.getInstance().getListViewDisplayImageOptions());	
		}
		if (thirdSize!=0) {
			ImageLoader.getInstance().displayImage(surroundingTrafficImageList.get(0).buildingImageURL, iv_surrounding_img,
					App.getInstance().getListViewDisplayImageOptions());	
		}
		if (fourSize!=0) {
			ImageLoader.getInstance().displayImage(salesOfficesImageList.get(0).buildingImageURL, iv_sale_img,
					App.getInstance().getListViewDisplayImageOptions());	
		}
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_outdoor_img:
			// For example, two outdoor images give a two-entry "images" list, and the title is the
			// first image's buildingImageTypeName.
			if (outdoorSceneImageList.size()!=0) {
				Intent intent=new Intent();
				intent.setClass(this, PictureDisplayActivity.class);
				ArrayList<String> imagesAddressList = new ArrayList<String>();
				for (int i = 0; i < outdoorSceneImageList.size(); i++) {
					imagesAddressList.add(outdoorSceneImageList.get(i).buildingImageURL);
				}
				intent.putStringArrayListExtra("images", imagesAddressList);
				intent.putExtra("title", outdoorSceneImageList.get(0).buildingImageTypeName);
				startActivity(intent);
			}
			break;
		case R.id.iv_example_img:
			if (exampleRoomImageList.size()!=0) {
				Intent intent=new Intent();
				intent.setClass(this, PictureDisplayActivity.class);
				ArrayList<String> imagesAddressList = new ArrayList<String>();
				for (int i = 0; i < exampleRoomImageList.size(); i++) {
					imagesAddressList.add(exampleRoomImageList.get(i).buildingImageURL);
				}
				intent.putStringArrayListExtra("images", imagesAddressList);
				intent.putExtra("title", exampleRoomImageList.get(0).buildingImageTypeName);
				startActivity(intent);
			}
			break;
		case R.id.iv_surrounding_img:
			if (surroundingTrafficImageList.size()!=0) {
				Intent intent=new Intent();
				intent.setClass(this, PictureDisplayActivity.class);
				ArrayList<String> imagesAddressList = new ArrayList<String>();
				for (int i = 0; i < surroundingTrafficImageList.size(); i++) {
					imagesAddressList.add(surroundingTrafficImageList.get(i).buildingImageURL);
				}
				intent.putStringArrayListExtra("images", imagesAddressList);
				intent.putExtra("title", surroundingTrafficImageList.get(0).buildingImageTypeName);
				startActivity(intent);
			}
			break;
		case R.id.iv_sale_img:
			if (salesOfficesImageList.size()!=0) {
				Intent intent=new Intent();
				intent.setClass(this, PictureDisplayActivity.class);
				ArrayList<String> imagesAddressList = new ArrayList<String>();
				for (int i = 0; i < salesOfficesImageList.size(); i++) {
					imagesAddressList.add(salesOfficesImageList.get(i).buildingImageURL);
				}
				intent.putStringArrayListExtra("images", imagesAddressList);
				intent.putExtra("title", salesOfficesImageList.get(0).buildingImageTypeName);
				startActivity(intent);
			}
			break;
		}
	}
}
