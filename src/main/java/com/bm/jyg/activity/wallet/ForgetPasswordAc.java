/*
 * First step of recovering the payment password: an SMS code is requested for the mobile number
 * saved under "cardUserMobile" in the "Constant" preferences. The code the user types is then
 * passed on with that number to ForgetPayPassword_2Ac. Requesting a code shows where it was sent
 * and starts a 60-second countdown on the request button. Confirm only checks that the trimmed
 * code is not blank before moving on.
 */
package com.bm.jyg.activity.wallet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordAc extends BaseActivity implements OnClickListener{

	private Button btn_confirm, btn_get_verification_code;
	private ImageView iv_back;
	private EditText ed_verification_code;
	private SharedPreferences sp;
	private String cardUserMobile, verificationCode;
	private TextView tv_prompt_info;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_forget_pwd);
		sp = getSharedPreferences("Constant", Context.MODE_PRIVATE);
		// Null when the key was never saved; the null is then used as-is in the request and the
		// intent.
		cardUserMobile = sp.getString("cardUserMobile", null);
		init();
	}

	private void init(){
		ed_verification_code = (EditText)findViewById(R.id.ed_verification_code);
		btn_get_verification_code = (Button)findViewById(R.id.btn_get_verification_code);
		tv_prompt_info = (TextView)findViewById(R.id.tv_prompt_info);
		iv_back = (ImageView)findViewById(R.id.iv_back);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_get_verification_code.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			// Input that is only whitespace counts as empty; the trimmed text is what gets
			// forwarded.
			if (TextUtils.isEmpty(ed_verification_code.getText().toString().trim())) {
				ToastUtils.show(this, getResources().getString(R.string.text_code_prompt));
			}else {
				verificationCode = ed_verification_code.getText().toString().trim();
				Intent intent = new Intent(this, ForgetPayPassword_2Ac.class);
				intent.putExtra("verificationCode", verificationCode);
				intent.putExtra("cardUserMobile", cardUserMobile);
				// This screen is not finished, so pressing back on the next screen returns here.
				startActivity(intent);
			}
			break;
		case R.id.btn_get_verification_code:
			getVerificationCode();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取短信验证码
	 */
	private void getVerificationCode() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNumber", cardUserMobile);
		HttpHelper.asyncGet(APIConstant.GET_AUTH_CODE, params, new HttpHandler() {

			@Override
			public void handleResponse(HttpResult result) {
				loadingDialog.dismiss();
				// A null body ends with nothing shown, and an unparsable body only prints the
				// stack trace, so the countdown starts only on status "1".
				if (result.result != null) {
					try {
						JSONObject json = new JSONObject(result.result);
						if ("1".equals(json.getString("status"))) {
							tv_prompt_info.setVisibility(View.VISIBLE);
							tv_prompt_info.setText("找回支付密码需要短信确认验证码已发送至手机："+cardUserMobile);
							timeCount();
						}else {
							ToastUtils.show(ForgetPasswordAc.this, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	private void timeCount(){
		// Counts down 60000 ms in 1000 ms steps; each tick shows the whole seconds left, so 42000
		// ms left reads "42s后重新发送", and keeps the button unclickable until onFinish restores the
		// resend label and clicks.
		CountDownTimer timeCount = new CountDownTimer(60000, 1000){

			@Override
			public void onFinish() {
				btn_get_verification_code.setText("重新发送");
				btn_get_verification_code.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				btn_get_verification_code.setText(millisUntilFinished/1000
						+ "s" +"后重新发送");
				btn_get_verification_code.setClickable(false);
			}
			
		};
		timeCount.start();
	}
}
