/*
 * Shows the registration agreement from a bundled HTML asset in a WebView and reports the user's
 * choice back to the caller. Agree and disagree both finish with RESULT_OK plus a boolean "isOK"
 * extra set to true or false. The caller must read that extra, not the result code, to tell the
 * two choices apart.
 */
package com.bm.jyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.bm.jyg.R;

public class RegistAgreementActivity extends BaseActivity implements View.OnClickListener {

	private Button btn_agree;

	private Button btn_not_agree;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register_agreement);
		initview();
	}

	private void initview() {
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_not_agree = (Button) findViewById(R.id.btn_not_agree);
		btn_agree.setOnClickListener(this);
		btn_not_agree.setOnClickListener(this);

		WebView webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		// 支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		// The page is loaded from the app's assets folder, with JavaScript turned on and the zoom
		// controls turned off.
		webView.loadUrl("file:///android_asset/agreement.html");

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_agree:
			intent.putExtra("isOK", true);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.btn_not_agree:
			intent.putExtra("isOK", false);
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}
}
