/*
 * Delegates to the superclass constructor that takes only a context, without naming a layout.
 */
package com.bm.jyg.dialog;

import android.content.Context;

/**
 * 两个按钮的提示框
 */
public class TwoButtonAlertDialog extends MyAlertDialog {

	public TwoButtonAlertDialog(Context context) {
		super(context);
	}
}
