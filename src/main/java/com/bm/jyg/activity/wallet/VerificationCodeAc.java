/*
 * Handles the step of binding a bank card where an SMS code is entered. Phone number, account
 * holder name and card number arrive under "info_bundle". The user can request a code for that
 * phone number and then enter it. Confirm forwards the three values plus the trimmed code to
 * SetPayPasswordAc under "info2_bundle". A code request calls the auth-code endpoint. On a success
 * status it shows a prompt with the phone number and starts a 60-second countdown that keeps the
 * request button unclickable. Confirm with a blank code only shows a toast.
 */
package com.bm.jyg.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.manager.ApplicationManager;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: VerificationCodeAc.java
 * </p>
 * 
 * <p>
 * Description:验证码设置界面
 * <p>
 * 
 * 
 */

public class VerificationCodeAc extends BaseActivity implements View.OnClickListener {
	
	private ImageView iv_back;
	private Button btn_get_verification_code;
	private Button btn_confirm;
	private EditText ed_verification_code;
	private TextView tv_prompt_info;
	
	private String phoneNumber; //手机号码
	private String ownerName; //开户人姓名
	private String bankCardNumber; //银行卡号
	private String verificationCode; //验证码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_verification_code);
		ApplicationManager.getInstance().addActivity(this);
		
		// Without this bundle the three fields stay null, and the null phoneNumber is what
		// getVerificationCode puts in the request.
		Bundle bundle = getIntent().getBundleExtra("info_bundle");
		if(bundle != null){
			String phoneNum = bundle.getString("phoneNumber");
			String ownName = bundle.getString("ownerName");
			String bankCardNum = bundle.getString("bankCardNumber");
			
			this.phoneNumber = phoneNum;
			this.ownerName = ownName;
			this.bankCardNumber = bankCardNum;
		}
		
		init();
	}

	private void init() {
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		btn_get_verification_code = (Button) findViewById(R.id.btn_get_verification_code);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		ed_verification_code = (EditText) findViewById(R.id.ed_verification_code);
		tv_prompt_info = (TextView) findViewById(R.id.tv_prompt_info);
		
		
		iv_back.setOnClickListener(this);
		btn_get_verification_code.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_confirm: //确认
				// Whitespace-only input counts as empty; the code is stored, trimmed, only after
				// this check passes.
				if (TextUtils.isEmpty(ed_verification_code.getText().toString().trim())) {
					ToastUtils.show(this, getResources().getString(R.string.text_code_prompt));
					return;
				}else{
					verificationCode = ed_verification_code.getText().toString().trim();
				}
				
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", phoneNumber); //手机号码
				bundle.putString("ownerName", ownerName); //姓名
				bundle.putString("bankCardNumber", bankCardNumber); //银行卡卡号
				bundle.putString("verificationCode", verificationCode); //验证码
				Intent intent = new Intent(this, SetPayPasswordAc.class);
				// SetPayPasswordAc reads this exact key in its onCreate, so both names must change
				// together.
				intent.putExtra("info2_bundle", bundle);
				startActivity(intent);
				break;
			case R.id.btn_get_verification_code: //验证码
				// The only guard against repeated requests is the countdown's setClickable(false),
				// which applies only after a successful response starts the timer.
				getVerificationCode();
				break;
	
			default:
				break;
		}

	}
	
	//获取验证码
	private void getVerificationCode(){
		final LoadingDialog dialog = new LoadingDialog(this);
		dialog.show();
		
		String url = APIConstant.GET_AUTH_CODE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("mobileNumber", phoneNumber);
		HttpHelper.asyncGet(url, params, new HttpHelper.HttpHandler() {
			
			@Override
			public void handleResponse(HttpResult hr) {
				dialog.dismiss();
				// A null result ends after closing the dialog. An empty non-null result reaches
				// the JSONObject constructor, fails there, and is caught as a JSONException.
				if (hr.result == null) {
					return;
				}
				
				try {
					JSONObject jObject = new JSONObject(hr.result);
					if ("1".equals(jObject.getString("status"))) { //获取验证码成功
						tv_prompt_info.setVisibility(View.VISIBLE);
						tv_prompt_info.setText("绑定银行卡需要短信确认验证码已发送至手机：" + phoneNumber);
						// The countdown starts only on a success status, so a failed request
						// leaves the button clickable for a retry.
						timeCount();
					}else{
						ToastUtils.show(VerificationCodeAc.this, jObject.getString("msg"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	//60秒内不能重新发送验证码
	private void timeCount() {
        // Runs 60000 ms in total with 1000 ms ticks. Integer division turns, for example, 42500 ms
        // remaining into "42s". Each tick disables clicks again, and onFinish restores them with
        // the resend label.
        CountDownTimer timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            	btn_get_verification_code.setText(millisUntilFinished / 1000 + "s后重新发送");
            	btn_get_verification_code.setClickable(false);
            }
            
            @Override
            public void onFinish() {
            	btn_get_verification_code.setText("重新发送");
            	btn_get_verification_code.setClickable(true);
            }
        };
        timer.start();
    }

}
