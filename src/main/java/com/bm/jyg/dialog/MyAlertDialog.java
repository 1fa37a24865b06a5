/*
 * A builder-style alert. The constructor only keeps the context and layout; builder inflates the
 * layout and creates the dialog; the setters then fill in the title, message and buttons before
 * show. builder must be called first, because every other method uses the views and dialog it
 * creates. Each button wraps the caller's listener, so the dialog closes after that listener runs.
 */
package com.bm.jyg.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jyg.R;

/**
 * 提示框：标题、内容、确定和取消；按钮文字为空时显示默认文字，任一按钮都会关闭提示框
 */
public class MyAlertDialog {
	private final Context context;
	/**
	 * Subclasses may pass another layout. It must contain the ids read in builder, although
	 * btn_pos may be absent.
	 */
	private final int layoutId;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private TextView txt_msg;
	private Button btn_neg;
	private Button btn_pos;

	public MyAlertDialog(Context context) {
		this(context, R.layout.view_alertdialog);
	}

	protected MyAlertDialog(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public MyAlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(layoutId, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_msg = (TextView) view.findViewById(R.id.txt_msg);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		// The dialog is 85% of the screen width; for example, 1080 pixels gives 918.
		int width = context.getResources().getDisplayMetrics().widthPixels * 85 / 100;
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT));
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// Default labels and dismiss-only handlers are set up front, so a dialog shown without
		// calling the button setters still closes. The null check lets single-button layouts leave
		// out btn_pos.
		setNegativeButton("", null);
		if (btn_pos != null) {
			setPositiveButton("", null);
		}
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public MyAlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	public MyAlertDialog setPositiveButton(String text, OnClickListener listener) {
		setButton(btn_pos, TextUtils.isEmpty(text) ? "确定" : text, listener);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, OnClickListener listener) {
		// With no positive button, the one remaining button is labelled as the confirm button.
		setButton(btn_neg, TextUtils.isEmpty(text) ? (btn_pos == null ? "确定" : "取消") : text, listener);
		return this;
	}

	private void setButton(Button button, String text, final OnClickListener listener) {
		button.setText(text);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs before dismiss; a null listener just closes the
				// dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
	}

	public void show() {
		dialog.show();
	}
}
