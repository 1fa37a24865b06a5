/*
 * Base activity that gives its subclasses a single loading dialog, a toast shortcut and typed view
 * lookups, and closes any open dialog when the activity is destroyed.
 */
package com.bm.jyg.activity;

import android.app.Activity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.util.ToastUtils;

/**
 * 界面基类：加载框、提示和常用控件查找
 */
public class BaseActivity extends Activity {
	private LoadingDialog loadingDialog;

	/**
	 * Closes any earlier dialog first, so at most one is open and the old one is never left on
	 * screen without a reference.
	 */
	public void showLoadingDialog(String msg) {
		dismissLoadingDialog();
		loadingDialog = new LoadingDialog(this, msg);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	public void toast(String msg) {
		ToastUtils.show(this, msg);
	}

	/**
	 * The casts in these helpers fail with ClassCastException if the id is another view type; a
	 * missing id gives null.
	 */
	public Button findButtonById(int id) {
		return (Button) findViewById(id);
	}

	public ImageView findImageViewById(int id) {
		return (ImageView) findViewById(id);
	}

	public ListView findListViewById(int id) {
		return (ListView) findViewById(id);
	}

	public RelativeLayout findRelativeLayoutById(int id) {
		return (RelativeLayout) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still showing when the activity goes away.
		dismissLoadingDialog();
		super.onDestroy();
	}
}
