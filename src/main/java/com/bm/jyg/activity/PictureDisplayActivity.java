/*
 * Shows the image URLs from the "images" extra in a swipeable pager with a "current / total"
 * counter that follows the page. With tag "tag", it shows a floor-plan summary built from the
 * "datas" record, retitles the screen and hides the counter. A missing list closes the screen with
 * a toast.
 */
package com.bm.jyg.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.buildingModelImagesListDto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 
 * 实景图
 */
@SuppressWarnings("deprecation")
public class PictureDisplayActivity extends BaseActivity implements OnPageChangeListener {

	private View root;
	private ViewPager mViewPager;
	private TextView tv_title;//标题
	private TextView tv_position;//显示当前图片的位置
	private TextView tv_huxing;//户型
	private String title = "";
	/**
	 * Floor-plan record, read only when tag is "tag".
	 */
	private buildingModelImagesListDto buildingModelImagesListDto;
	// 图片路径集合
	ArrayList < String > images = new ArrayList<String>();
	private String tag = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		root = LayoutInflater.from(this).inflate(R.layout.ac_picture_display, null);
		setContentView(root);

		// 接收传入的图片集合
		images = getIntent().getStringArrayListExtra("images");
		title = getIntent().getStringExtra("title");
		tag = getIntent().getStringExtra("tag");
		buildingModelImagesListDto = (buildingModelImagesListDto) getIntent().getSerializableExtra("datas");
		// initview runs before the null check, so it tolerates a null list itself.
		initview();
		if (images == null) {
			App.toast("没有图片");
			finish();
		} else {
			// The pager starts on page 0, matching the "1" counter set in initview.
			mViewPager.setAdapter(new SamplePagerAdapter());
			mViewPager.setCurrentItem(0);
			LayoutParams lp = root.getLayoutParams();
			// Forces the root view to the full screen width.
			lp.width = getResources().getDisplayMetrics().widthPixels;
			// A non-empty title extra replaces the floor-plan title set in initview.
			if (!TextUtils.isEmpty(title)) {
				tv_title.setText(title);
			}
			ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		}
	}

	private void initview() {
		mViewPager = (ViewPager) findViewById(R.id.vp_viewpager);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_position = (TextView) findViewById(R.id.tv_posation);
		tv_huxing = (TextView) findViewById(R.id.tv_huxing);
		// For example, room 3, hall 2, toilet 1 and area 89 give "3室2厅1卫/89平米".
		if ("tag".equals(tag)) {
			tv_huxing.setVisibility(View.VISIBLE);
			tv_huxing.setText(buildingModelImagesListDto.modelRoom+"室"+buildingModelImagesListDto.modelHall+"厅"+buildingModelImagesListDto.modelToilet+"卫"+"/"+buildingModelImagesListDto.modelArea+"平米");
			tv_title.setText("户型图");
			tv_position.setVisibility(View.GONE);
			
		}
		mViewPager.setOnPageChangeListener(this);
		if (images != null) {
			// The counter starts at "1 /n", with the first number in green.
			tv_position.setText(Html.fromHtml("<font size=1 color =#5BB430>1</font> /" + images.size()));
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// Builds a fresh ImageView for each page and loads the URL asynchronously with the
			// app's list display options.
			ImageView photoView = new ImageView(container.getContext());
			photoView.setScaleType(ScaleType.FIT_CENTER);
			photoView.setPadding(8, 8, 8, 8);
			container.addView(photoView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			System.out.println("加载大图 ：" + images.get(position));
			photoView.setTag(images.get(position));
			if (photoView.getTag() != null && photoView.getTag().equals(images.get(position))) {
				ImageLoader.getInstance().displayImage(images.get(position), photoView, App.getInstance().getListViewDisplayImageOptions());
			}
			return photoView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}

		public SamplePagerAdapter() {
			super();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the page's view when the pager discards it.
			container.removeView((View) object);
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Turns the zero-based index into a one-based position; index 2 of 5 shows "3 /5".
		tv_position.setText(Html.fromHtml("<font size=1 color =#5BB430>" + (arg0 + 1) + "</font> /" + images.size()));
	}

}
