/*
 * Draws the 27 entries of LETTERS in equal slots down the view and maps a touch's y position to a
 * slot. Each time the touched slot changes to a valid index, the listener and the optional
 * TextView get that letter. Lifting or cancelling clears the highlight and hides the TextView.
 */
package com.bm.jyg.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的字母索引条：按住或滑过一个字母时通知监听者，并在提示框里显示该字母
 */
public class SideBar extends View {
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted letter, or -1 when none is touched.
	 */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Integer division: with a height of 540 each slot is 20 px, and any remainder is left
		// blank at the bottom.
		int singleHeight = getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setTextSize(singleHeight * 0.7f);
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#FF8A00") : Color.parseColor("#666666"));
			float x = getWidth() / 2 - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits 20% of a slot above the slot's bottom edge.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// For example, y = 270 in a 540 px view gives 270 / 540 * 27 = 13, the letter N. Touches
		// above or below the view fall outside 0..26 and are ignored.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			choose = -1;
			if (mTextDialog != null) {
				mTextDialog.setVisibility(View.INVISIBLE);
			}
		} else if (c != choose && c >= 0 && c < LETTERS.length) {
			if (onTouchingLetterChangedListener != null) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
			}
			if (mTextDialog != null) {
				mTextDialog.setText(LETTERS[c]);
				mTextDialog.setVisibility(View.VISIBLE);
			}
			choose = c;
		}
		invalidate();
		// Every touch event is consumed here and redraws the bar.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}
}
