/*
 * Wraps a Dialog that shows a caller-supplied view at the bottom of the screen, full width and as
 * tall as its content, with its own style and window animation.
 */
package com.bm.jyg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bm.jyg.R;

/**
 * 从底部弹出的对话框，内容为调用者给出的视图
 */
public class AlertDialogEnterFormBottom {
	private final Dialog dialog;

	public AlertDialogEnterFormBottom(Context context, View layout) {
		dialog = new Dialog(context, R.style.AlertDialogEnterFormBottomStyle);
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AlertDialogEnterFormBottomAnimation);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	public void show() {
		dialog.show();
	}

	/**
	 * Closes the dialog; show can open it again afterwards.
	 */
	public void dissmiss() {
		dialog.dismiss();
	}
}
