/*
 * Builds a popup with a transparent background from an inflated layout and sends its three items
 * to one click handler. On a click it dismisses itself, then starts the activity that matches the
 * clicked view's id. The stored context is used both to inflate the layout and to launch the
 * activity.
 */
package com.bm.jyg.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bm.jyg.R;
import com.bm.jyg.activity.MyReportActivity;
import com.bm.jyg.activity.PersonalInformationActivity;
import com.bm.jyg.activity.SettingActivity;

/**
 * 标题栏右侧的弹出菜单：个人信息、我的报备、设置。点击后关闭菜单并打开对应界面。
 */
public class MySettingDialog extends PopupWindow implements View.OnClickListener {
	/**
	 * Kept so that onClick can start activities after the popup has been dismissed.
	 */
	private Context mContext;

	public MySettingDialog(Context context) {
		super(context);
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_grab_customer, null);
		view.findViewById(R.id.layout_personal).setOnClickListener(this);
		view.findViewById(R.id.tv_myreport).setOnClickListener(this);
		view.findViewById(R.id.tv_setting).setOnClickListener(this);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A focusable, outside-touchable popup with a background set lets a touch outside it or
		// the back key close it. The transparent drawable keeps the layout's own look.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onClick(View v) {
		// Dismissing first means the popup is already closed when the new screen appears,
		// whichever item was tapped.
		dismiss();
		switch (v.getId()) {
		case R.id.layout_personal:
			mContext.startActivity(new Intent(mContext, PersonalInformationActivity.class));
			break;
		case R.id.tv_myreport:
			mContext.startActivity(new Intent(mContext, MyReportActivity.class));
			break;
		case R.id.tv_setting:
			mContext.startActivity(new Intent(mContext, SettingActivity.class));
			break;
		default:
			break;
		}
	}
}
