/*
 * Passes the one-button layout resource to the superclass constructor, which supplies all the
 * behaviour.
 */
package com.bm.jyg.dialog;

import android.content.Context;

import com.bm.jyg.R;

/**
 * 只有一个按钮的提示框
 */
public class OneButtonAlertDialog extends MyAlertDialog {

	public OneButtonAlertDialog(Context context) {
		super(context, R.layout.layout_one_button_alertdialog);
	}
}
