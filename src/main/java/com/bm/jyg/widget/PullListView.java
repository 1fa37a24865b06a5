/*
 * A ListView with a pull-down header and a load-more footer, both driven from onTouchEvent. Moving
 * down while the first row shows grows the header by a damped amount. Releasing past mHeaderHeight
 * starts a refresh and calls onRefresh; otherwise the header collapses. The footer starts loading
 * when tapped, or on release after an upward drag at the last row. Callers end each phase with
 * stopRefresh or stopLoadMore, which reset the flags that block repeat triggers.
 */
package com.bm.jyg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.jyg.R;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表
 */
public class PullListView extends ListView {
	/** 下拉时头部增高的距离为手指移动距离除以这个比例 */
	private static final float OFFSET_RADIO = 1.8f;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * -1 means there is no previous touch position. It is reset on release, so the next gesture
	 * starts fresh.
	 */
	private float mLastY = -1;

	private final View mHeaderView;
	private final View mHeaderContent;
	private final TextView mHeaderHint;
	private final View mHeaderLoading;
	/**
	 * The threshold height, 60 dp in pixels. Releasing past it triggers a refresh, and the header
	 * is held at this height while refreshing.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final View mFooterView;
	private final TextView mFooterHint;
	private final View mFooterLoading;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Ensures the footer is added only once, however many times setAdapter is called.
	 */
	private boolean mIsFooterReady = false;

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.layout_refresh_xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderLoading = mHeaderView.findViewById(R.id.header_loading);
		mHeaderHeight = (int) (60 * getResources().getDisplayMetrics().density);
		// The header starts collapsed to zero height until the user pulls.
		setHeaderHeight(0);
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.layout_refresh_xlistview_footer, null);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterLoading = mFooterView.findViewById(R.id.layout_loading);
		mFooterView.findViewById(R.id.xlistview_footer_content).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added before super.setAdapter, the order that older ListView releases
		// require.
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			// Enabling also clears any unfinished loading state and restores the idle footer text.
			mFooterHint.setText("查看更多");
			mFooterLoading.setVisibility(View.GONE);
		} else {
			mFooterView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderLoading.setVisibility(View.GONE);
			mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterHint.setText("查看更多");
			mFooterLoading.setVisibility(View.GONE);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
		// Negative heights are clamped to zero, so an upward drag can only collapse the header.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// The flag stops a second onLoadMore while one is in progress; with loading disabled, taps
		// and gestures are ignored.
		if (mEnablePullLoad && !mPullLoading) {
			mPullLoading = true;
			mFooterHint.setText("正在加载…");
			mFooterLoading.setVisibility(View.VISIBLE);
			if (mListViewListener != null) {
				mListViewListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The first event seen may not be ACTION_DOWN, so mLastY is seeded from it to avoid a
		// jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int height = mHeaderContent.getLayoutParams().height;
			// Pulls only when the first row is visible and either the header is already open or
			// the finger moves down. For example, a 90 px downward move from a closed header
			// raises it by 90 / 1.8 = 50 px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
				setHeaderHeight((int) (height + deltaY / OFFSET_RADIO));
				mHeaderHint.setText(mHeaderContent.getLayoutParams().height > mHeaderHeight
						? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
				// Consuming the move stops the list from scrolling while the header is being
				// resized.
				return true;
			}
			// Only changes the footer text, which the release branch reads to decide whether to
			// load.
			if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1 && deltaY < 0) {
				mFooterHint.setText("松开载入更多");
			}
			break;
		default:
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderContent.getLayoutParams().height > 0) {
				// Past the threshold, the header snaps to mHeaderHeight and stays there until
				// stopRefresh; otherwise it collapses.
				if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderHeight(mHeaderHeight);
					mHeaderHint.setText(R.string.pull_to_refresh_refreshing_label);
					mHeaderLoading.setVisibility(View.VISIBLE);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
				return true;
			}
			// A release after an upward drag at the last row, which set this hint, starts loading.
			if ("松开载入更多".equals(mFooterHint.getText().toString())) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
