/*
 * Collects a six-digit wallet payment password and forwards it to ConfirmPayPasswordAc. It sends
 * the password along with the phone number, account holder name, card number and verification code
 * that arrive from VerificationCodeAc under "info2_bundle". The EditText holds the real text,
 * while six ImageViews act as dots. onTextChanged shows one dot per typed character and resets the
 * confirm button, and afterTextChanged enables the button again once six characters are present.
 * Pressing confirm packs all five values into one bundle under "all_info_bundle".
 */
package com.bm.jyg.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.manager.ApplicationManager;

import java.util.ArrayList;

/**
 * 
 * <p>
 * Title: SetPayPasswordAc.java
 * </p>
 * 
 * <p>
 * Description:设置钱包支付密码界面
 * <p>
 * 
 * 
 */

public class SetPayPasswordAc extends BaseActivity implements View.OnClickListener, TextWatcher {
	
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_pwd_prompt;
	private EditText et_password;
	private ImageView iv_pwd_01;
	private ImageView iv_pwd_02;
	private ImageView iv_pwd_03;
	private ImageView iv_pwd_04;
	private ImageView iv_pwd_05;
	private ImageView iv_pwd_06;
	/**
	 * Dot views in display order; index i becomes visible once the password has more than i
	 * characters.
	 */
	private ArrayList<ImageView> pwdList;
	private Button btn_confirm;
	/**
	 * Text last read in onTextChanged; afterTextChanged reads this field rather than the editor,
	 * and it stays null until the first edit.
	 */
	private String passwordStr;
	
	
	private String phoneNumber; //手机号码
	private String ownerName; //开户人姓名
	private String bankCardNumber; //银行卡号
	private String verificationCode; //验证码
	private String payPassword; //钱包支付密码
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_pwd);
		ApplicationManager.getInstance().addActivity(this);
		
		// VerificationCodeAc writes this key. If the bundle is absent, the four fields stay null
		// and are forwarded as null on confirm.
		Bundle bundle = getIntent().getBundleExtra("info2_bundle");
		if(bundle != null){
			System.out.println("SetPayPasswordAc.onCreate()");
			String phoneNum = bundle.getString("phoneNumber");
			String ownName = bundle.getString("ownerName");
			String bankCardNum = bundle.getString("bankCardNumber");
			String verificationCo = bundle.getString("verificationCode");
			
			this.phoneNumber = phoneNum;
			this.ownerName = ownName;
			this.bankCardNumber = bankCardNum;
			this.verificationCode = verificationCo;
			
			System.out.println(this.phoneNumber + "~~~" + this.ownerName);
		}
		
		init();
	}

	private void init() {
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_pwd_prompt = (TextView) findViewById(R.id.tv_pwd_prompt);
		
		iv_back.setOnClickListener(this);
		
		tv_title.setText("设置支付密码");
		tv_pwd_prompt.setText(getResources().getString(R.string.text_pwd_prompt));
		// Must run after setContentView, because it looks up the dot views and registers this
		// activity as the text watcher.
		findPwdView();
	}
	
	private void findPwdView(){
		pwdList = new ArrayList<ImageView>();
		
		iv_pwd_01 = (ImageView) findViewById(R.id.iv_pwd_01);
		iv_pwd_02 = (ImageView) findViewById(R.id.iv_pwd_02);
		iv_pwd_03 = (ImageView) findViewById(R.id.iv_pwd_03);
		iv_pwd_04 = (ImageView) findViewById(R.id.iv_pwd_04);
		iv_pwd_05 = (ImageView) findViewById(R.id.iv_pwd_05);
		iv_pwd_06 = (ImageView) findViewById(R.id.iv_pwd_06);
		
		pwdList.add(iv_pwd_01);
		pwdList.add(iv_pwd_02);
		pwdList.add(iv_pwd_03);
		pwdList.add(iv_pwd_04);
		pwdList.add(iv_pwd_05);
		pwdList.add(iv_pwd_06);
		
		et_password = (EditText) findViewById(R.id.et_password);
		// Caps input at six characters, so the text length never exceeds the six dot views and the
		// loop in onTextChanged never indexes past pwdList.
		et_password.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
		et_password.addTextChangedListener(this);
		
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	
	//恢复初始状态
	private void initPwd(){
		// Hides every dot and disables confirm, so deleting a character from a full password makes
		// the button unusable again until six characters are back.
		for (int i = 0; i < pwdList.size(); i++) {
			btn_confirm.setEnabled(false);
			pwdList.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("-3-afterTextChanged-->" + et_password.getText().length() + "<--");
		//当密码长度等于6时 按钮变为可点击
		if (passwordStr.length() == 6) {
			btn_confirm.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("-2-beforeTextChanged-->" + et_password.getText().length() + "<--");
	}

	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Example: typing a third digit gives length 3. initPwd hides all six dots and disables
		// confirm, then dots 0 to 2 are shown again.
		passwordStr = et_password.getText().toString();
		if (passwordStr.length()<=6) {
			initPwd();
			for (int i = 0; i < passwordStr.length(); i++) {
				pwdList.get(i).setVisibility(View.VISIBLE);
			}
		}
		System.out.println("-1-onTextChanged-->" + passwordStr.length() + "<--");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				
				break;
			case R.id.btn_confirm: //确认
				// The trimmed text becomes payPassword and travels with the four values received
				// in onCreate.
				payPassword = et_password.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("phoneNumber", phoneNumber); //手机号码
				bundle.putString("ownerName", ownerName); //姓名
				bundle.putString("verificationCode", verificationCode); //验证码
				bundle.putString("bankCardNumber", bankCardNumber); //银行卡卡号
				bundle.putString("payPassword", payPassword); //钱包支付密码
				
				Intent intent = new Intent(this, ConfirmPayPasswordAc.class);
				// The next screen receives all five values in one bundle under this key.
				intent.putExtra("all_info_bundle", bundle);
				startActivity(intent);
				break;
	
			default:
				break;
		}

	}
	
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
