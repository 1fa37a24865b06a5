/*
 * A list that draws a copy of the current section's header over its top edge. It installs its own
 * scroll listener and forwards scroll events to any listener the caller sets. On each scroll it
 * finds the header at or above the first visible row, builds and measures a view for it once per
 * section, and works out how far the next header pushes it up. dispatchDraw then paints that view
 * over the rows.
 */
package com.bm.jyg.activity.city;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题停在顶部的列表：最上面一行所在分组的标题行画在列表顶端，下一个标题顶上来时把它推上去。
 * 哪些行是标题由适配器的 isItemViewTypePinned 决定。
 */
public class PinnedSectionListView extends ListView
{
	/** 适配器说明哪种 viewType 的行是要停在顶部的分组标题 */
	public interface PinnedSectionListAdapter extends ListAdapter
	{
		/**
		 * Given a view type from getItemViewType, returns whether rows of that type are section
		 * headers.
		 */
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener. setOnScrollListener stores it here so the internal listener stays
	 * attached to the list.
	 */
	private OnScrollListener delegate;
	private View pinnedView;
	private int pinnedPosition = -1;
	/**
	 * Vertical shift of the drawn header, zero or negative, recomputed by each updatePinned call
	 * that draws a header.
	 */
	private int pinnedOffset;

	private final OnScrollListener scrollListener = new OnScrollListener()
	{
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
			if (delegate != null)
			{
				delegate.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			if (delegate != null)
			{
				delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			updatePinned(firstVisibleItem, visibleItemCount);
		}
	};

	public PinnedSectionListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Calls super because the overridden setOnScrollListener only records a delegate.
		super.setOnScrollListener(scrollListener);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l)
	{
		delegate = l;
	}

	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Cleared so a header view built from the old adapter is never drawn over the new one.
		pinnedView = null;
		pinnedPosition = -1;
		super.setAdapter(adapter);
	}

	private boolean isPinned(int position)
	{
		ListAdapter adapter = getAdapter();
		// With header or footer views the list wraps the adapter, so the pinned check uses the
		// wrapped adapter. View types come from the wrapper, which reports a negative type for its
		// own header and footer rows; the check below rejects those.
		ListAdapter inner = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(inner instanceof PinnedSectionListAdapter))
		{
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		return viewType >= 0 && ((PinnedSectionListAdapter) inner).isItemViewTypePinned(viewType);
	}

	private void updatePinned(int first, int visibleCount)
	{
		ListAdapter adapter = getAdapter();
		if (adapter == null || visibleCount == 0 || getChildCount() == 0)
		{
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		// 最上面一行所在分组的标题
		int section = -1;
		// Scans backwards from the first visible row, capped at the last row, so the nearest
		// header at or above it wins. For example, with headers at 0 and 5 and first row 7,
		// section is 5.
		for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--)
		{
			if (isPinned(i))
			{
				section = i;
				break;
			}
		}
		// 标题行本身完整露在顶部时不用另画
		if (section < 0 || (section == first && getChildAt(0).getTop() >= getPaddingTop()))
		{
			pinnedView = null;
			pinnedPosition = -1;
			return;
		}
		// A new header view is built only when the section changes, so ordinary scrolling reuses
		// the measured view.
		if (section != pinnedPosition || pinnedView == null)
		{
			View view = adapter.getView(section, null, this);
			int width = getWidth() - getPaddingLeft() - getPaddingRight();
			// Width matches the list's content area. Height is left unspecified, so the header
			// takes its natural height.
			view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			pinnedView = view;
			pinnedPosition = section;
		}
		// 下一个标题顶上来时把停住的标题推上去
		pinnedOffset = 0;
		int height = pinnedView.getMeasuredHeight();
		// Finds the first header among the visible rows below the top one; only that nearest
		// header can push the pinned one.
		for (int i = 1; i < visibleCount && first + i < adapter.getCount(); i++)
		{
			if (isPinned(first + i))
			{
				View next = getChildAt(i);
				if (next != null && next.getTop() - getPaddingTop() < height)
				{
					// For example, a header height of 40 and a next-header top 25 below the
					// padding give an offset of -15, drawing the pinned header 15 pixels higher.
					pinnedOffset = next.getTop() - getPaddingTop() - height;
				}
				break;
			}
		}
		// Requests a redraw so dispatchDraw paints the header at its new offset.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas)
	{
		// Rows are drawn first so the pinned header covers them.
		super.dispatchDraw(canvas);
		if (pinnedView != null)
		{
			canvas.save();
			// Clips to the padded area so a header pushed upward does not draw over the top
			// padding.
			canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}
}
