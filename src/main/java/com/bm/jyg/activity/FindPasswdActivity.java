/*
 * Password recovery, first step. getCode checks the phone number, asks the server to send a code,
 * and starts a 60-second countdown on the button. next checks the phone number and that a code was
 * entered, then forwards both to ReSetPasswdActivity as "mobileNumber" and "authCode". The code is
 * not checked against the server here. The timer field holds the countdown so that onDestroy can
 * cancel it.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.jyg.R;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.RegexPattern;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：手机号＋验证码，下一步到重置密码
 */
public class FindPasswdActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_phoneNumber;

	private EditText ed_code;

	private Button btn_get_code;

	/**
	 * Holds the latest countdown; it stays null until a valid number has been submitted once.
	 */
	private CountDownTimer timer;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_find_passwd);
		initview();
	}

	private void initview() {
		mContext = this;
		ed_phoneNumber = (EditText) findViewById(R.id.ed_login_account);
		ed_code = (EditText) findViewById(R.id.ed_verification_code);
		btn_get_code = (Button) findViewById(R.id.btn_get_verification_code);
		btn_get_code.setOnClickListener(this);
		findViewById(R.id.btn_register_next).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_get_verification_code:
			getCode();
			break;
		case R.id.btn_register_next:
			next();
			break;
		default:
			break;
		}
	}

	private void getCode() {
		String phoneNumber = ed_phoneNumber.getText().toString().trim();
		// An invalid number returns before any request is sent and before any timer starts.
		if (!RegexPattern.isPhone(phoneNumber)) {
			ToastUtils.show(mContext, "请输入正确的手机号码");
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobileNumber", phoneNumber);
		HttpHelper.asyncGet(APIConstant.GET_AUTH_CODE, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult response) {
				// On success nothing is shown; only a non-"1" status or a missing reply produces a
				// toast.
				if (response.result != null) {
					try {
						JSONObject json = new JSONObject(response.result);
						if (!"1".equals(json.getString("status"))) {
							ToastUtils.show(mContext, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});

		// 60秒内不能再次获取
		timer = new CountDownTimer(1000 * 60, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors the value: 59,999 ms left shows "59后重新获取验证码".
				btn_get_code.setText(millisUntilFinished / 1000 + "后重新获取验证码");
				// Taps are blocked on every tick, so while the countdown runs another tap cannot
				// start a second request or timer.
				btn_get_code.setClickable(false);
			}

			@Override
			public void onFinish() {
				btn_get_code.setText("重新发送");
				btn_get_code.setClickable(true);
			}
		}.start();
	}

	private void next() {
		String phoneNumber = ed_phoneNumber.getText().toString().trim();
		String code = ed_code.getText().toString().trim();
		// The phone number is checked first; the code check runs only after the number passes.
		if (!RegexPattern.isPhone(phoneNumber)) {
			ToastUtils.show(mContext, "请输入正确的手机号码");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(mContext, "验证码不能为空");
		} else {
			Intent intent = new Intent(mContext, ReSetPasswdActivity.class);
			intent.putExtra("mobileNumber", phoneNumber);
			intent.putExtra("authCode", code);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching the button after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
