/*
 * Wraps a list and turns a vertical drag into scrolling of this layout itself. A drag starts only
 * after the touch slop and only in an enabled direction: down when the list is at its top, up when
 * it is at its bottom, as computed by onListViewScroll. While dragging, the content moves half the
 * finger distance. On ACTION_UP, a distance of at least snapDistance notifies every listener, and
 * the Scroller springs the layout back over 300 ms through computeScroll.
 */
package com.bm.jyg.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 包住一个列表的下拉/上拉刷新控件：列表在顶部时下拉、在底部时上拉，拉过一定距离松手后通知监听者，
 * 然后弹回原位
 */
public class RefreshViewPD extends LinearLayout {

	/** 下拉（到顶）或上拉（到底）松手后回调，distance 为拉动的距离（像素） */
	public interface OnSnapListener {
		void onSnapToTop(int distance);

		void onSnapToBottom(int distance);
	}

	/**
	 * Listeners are called in the order added; a listener added twice is called twice.
	 */
	private final List<OnSnapListener> snapListeners = new ArrayList<OnSnapListener>();
	private final Scroller scroller;
	private final int touchSlop;
	/** 拉过这个距离松手才算刷新 */
	private final int snapDistance;
	private boolean pullDownEnabled;
	private boolean pullUpEnabled;
	private ListView listView;
	/**
	 * Both start true, so an empty or not yet measured list counts as being at both top and
	 * bottom.
	 */
	private boolean listAtTop = true;
	private boolean listAtBottom = true;
	private float downY;
	private boolean dragging;

	public RefreshViewPD(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		snapDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
	}

	/** 允许下拉刷新 */
	public void openPullDown() {
		pullDownEnabled = true;
	}

	/** 允许上拉加载 */
	public void openPullUp() {
		pullUpEnabled = true;
	}

	public void addOnSnapListener(OnSnapListener listener) {
		snapListeners.add(listener);
	}

	/** 指定被包住的列表，据它的滚动位置判断能否下拉/上拉 */
	public void setListViewScrollListener(ListView listView) {
		this.listView = listView;
		onListViewScroll(listView);
	}

	/** 列表滚动时调用，记下它是否在顶部、底部 */
	public void onListViewScroll(ListView listView) {
		int count = listView.getChildCount();
		if (count == 0) {
			listAtTop = true;
			listAtBottom = true;
			return;
		}
		// At top requires the first adapter item to be visible and its view not pushed above the
		// top padding. At bottom is the mirror case for the last item and the bottom padding.
		listAtTop = listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
		listAtBottom = listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			checkDrag(ev.getY());
			break;
		default:
			break;
		}
		// Returning true once dragging starts takes the gesture from the child list, and later
		// events come to onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(event.getY());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging) {
				checkDrag(event.getY());
			} else {
				// The content moves half the finger travel. For example, a 200 px downward pull
				// gives offset 100 and scrollTo(0, -100), which shows 100 px of space above the
				// content.
				int offset = (int) ((event.getY() - downY) / 2);
				// A direction that is not enabled pins the offset at zero instead of reversing the
				// pull.
				if ((offset > 0 && !pullDownEnabled) || (offset < 0 && !pullUpEnabled)) {
					offset = 0;
				}
				scrollTo(0, -offset);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// A negative scrollY means pulled down, so distance is positive for a pull down
				// and negative for a pull up.
				int distance = -getScrollY();
				springBack();
				// CANCEL still springs back but does not notify listeners.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (distance >= snapDistance) {
						for (OnSnapListener l : snapListeners) {
							l.onSnapToTop(distance);
						}
					} else if (-distance >= snapDistance) {
						for (OnSnapListener l : snapListeners) {
							l.onSnapToBottom(-distance);
						}
					}
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void startTouch(float y) {
		downY = y;
		dragging = false;
		if (listView != null) {
			onListViewScroll(listView);
		}
	}

	/** 列表在顶部往下拉、或在底部往上拉过一小段后开始拖动 */
	private void checkDrag(float y) {
		float dy = y - downY;
		// The reference point moves to where the slop was crossed, so the visible offset starts
		// from zero instead of jumping by the slop.
		if ((dy > touchSlop && pullDownEnabled && listAtTop) || (dy < -touchSlop && pullUpEnabled && listAtBottom)) {
			dragging = true;
			downY = y;
		}
	}

	private void springBack() {
		scroller.startScroll(0, getScrollY(), 0, -getScrollY(), 300);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the scroller's position and requests another draw until the
		// animation ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
