/*
 * A popup with four report-status filters from dialog_my_report_filter. All are sent to one caller
 * listener that tells them apart by view id, and the popup sizes itself to its content.
 */
package com.bm.jyg.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.bm.jyg.R;

/**
 * 我的报备筛选弹出框：全部、报备待审核、报备有效、报备无效，点击交给调用者的监听处理
 */
public class MyRePortFilter extends PopupWindow {

	public MyRePortFilter(Context context, View.OnClickListener itemsOnClick) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_my_report_filter, null);
		view.findViewById(R.id.tv_report_all).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_report_ing).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_report_done).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.tv_report_cancle).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable, so the popup receives touches and the back key. Together with the background
		// set below, an outside touch closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		// 有背景时点击弹出框以外的区域才能关闭
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
}
