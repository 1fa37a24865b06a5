/*
 * A dialog that shows a message in the loading layout. A tap outside does not close it, and the
 * one-argument constructor supplies a default message.
 */
package com.bm.jyg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.bm.jyg.R;

/**
 * 加载中提示框
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context) {
		this(context, "加载中……");
	}

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.DialogLoading);
		setContentView(R.layout.view_dialog_loading);
		setCanceledOnTouchOutside(false);
		((TextView) findViewById(R.id.view_dialog_loading_prompt_content)).setText(msg);
	}
}
