/*
 * On creation, the view hides itself and, outside the layout editor, fetches the activity list. A
 * response with status "1" is parsed by Gson into EventDto, and its pictureList fills the pager.
 * showPictures builds one ImageView and one dot per picture, and shows the view only when there is
 * at least one picture. While the view is attached and holds more than one picture, a Handler
 * posts slideTask every SLIDE_INTERVAL ms; onDetachedFromWindow removes it.
 */
package com.bm.jyg.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.ActivityPictureDto;
import com.bm.jyg.entity.EventDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.GsonHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 活动页顶部轮播图：自行取活动列表中的 pictureList（畅享活动图片），逐张显示，
 * 下方圆点标出当前一张，每隔几秒自动翻到下一张。没有图片时整个控件隐藏。
 */
public class SlideShowView extends FrameLayout {
	/** 自动翻页间隔 */
	private static final int SLIDE_INTERVAL = 4000;

	private ViewPager viewPager;
	private LinearLayout dotLayout;
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private List<ImageView> dotViews = new ArrayList<ImageView>();
	private Handler handler = new Handler();
	/**
	 * Stops slideTask from being posted twice, since both showPictures and onAttachedToWindow call
	 * startPlay.
	 */
	private boolean playing;

	private Runnable slideTask = new Runnable() {
		@Override
		public void run() {
			if (imageViews.size() > 1) {
				// Wraps to the first page after the last: with 3 images, item 2 moves to (2 + 1) %
				// 3 = 0.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageViews.size());
			}
			// The task reposts itself, so it keeps running until stopPlay removes it.
			handler.postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public SlideShowView(Context context) {
		this(context, null);
	}

	public SlideShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater.from(context).inflate(R.layout.layout_slideshow, this, true);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		dotLayout = (LinearLayout) findViewById(R.id.dotLayout);
		setVisibility(View.GONE);
		if (!isInEditMode()) {
			loadPictures();
		}
	}

	/** 取活动列表，用其中的 pictureList 作轮播图 */
	private void loadPictures() {
		HttpHelper.asyncGet(APIConstant.GET_ACTIVITY_LIST, null, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				if (result.result == null || result.result.length() == 0) {
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.result);
					if ("1".equals(jsonObject.getString("status"))) {
						EventDto eventDto = GsonHelper.getInstance().getGson()
								.fromJson(jsonObject.getString("data"), EventDto.class);
						if (eventDto != null && eventDto.pictureList != null) {
							showPictures(eventDto.pictureList);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showPictures(List<ActivityPictureDto> pictures) {
		// Clearing first lets a repeat call replace the old pictures instead of adding to them.
		imageViews.clear();
		dotViews.clear();
		dotLayout.removeAllViews();
		for (ActivityPictureDto picture : pictures) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The placeholder shows until ImageLoader finishes loading the picture's url.
			imageView.setImageResource(R.drawable.image_loading);
			ImageLoader.getInstance().displayImage(picture.activityPictureUrl, imageView,
					App.getInstance().getListViewDisplayImageOptions());
			imageViews.add(imageView);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Dot margins are in raw pixels, not dp.
			params.leftMargin = 4;
			params.rightMargin = 4;
			dotLayout.addView(dot, params);
			dotViews.add(dot);
		}
		viewPager.setAdapter(new SlidePagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectDot(position);
			}
		});
		// The first dot is marked right away, because onPageSelected is not called for the initial
		// page.
		selectDot(0);
		setVisibility(imageViews.isEmpty() ? View.GONE : View.VISIBLE);
		startPlay();
	}

	private void selectDot(int position) {
		for (int i = 0; i < dotViews.size(); i++) {
			dotViews.get(i).setImageResource(i == position ? R.drawable.ic_home_dot_green : R.drawable.ic_home_dot_gray);
		}
	}

	private void startPlay() {
		// Requiring a window token keeps the loop from starting while detached. If the response
		// arrives before attachment, onAttachedToWindow starts it later.
		if (!playing && imageViews.size() > 1 && getWindowToken() != null) {
			playing = true;
			handler.postDelayed(slideTask, SLIDE_INTERVAL);
		}
	}

	private void stopPlay() {
		playing = false;
		handler.removeCallbacks(slideTask);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startPlay();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopPlay();
		super.onDetachedFromWindow();
	}

	private class SlidePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ImageView itself, so the key returned by instantiateItem is the
			// view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = imageViews.get(position);
			// An ImageView sits in the container only while its page is instantiated; destroyItem
			// removes it.
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
