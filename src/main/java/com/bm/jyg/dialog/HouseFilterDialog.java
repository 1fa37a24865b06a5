/*
 * A popup with four house-type filter options from dialog_house_filter. All of them go to the one
 * listener the caller passes, which tells them apart by view id.
 */
package com.bm.jyg.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.jyg.R;

/**
 * 房源筛选弹出框：全部、住宅、商业、旅游。点击交给调用者的监听处理（由调用者关闭弹框）。
 */
public class HouseFilterDialog extends PopupWindow {

	public HouseFilterDialog(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_house_filter, null);
		view.findViewById(R.id.tv_house_filter_all).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_house_filter_zhuzai).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_house_filter_shangye).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_house_filter_lvyou).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives touches and the back key. With outside touch on and a
		// background set, a tap outside closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
