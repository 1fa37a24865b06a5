package com.bm.jyg.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.dialog.MyAlertDialog;
import com.bm.jyg.manager.ApplicationManager;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;

public class BankCardInfo_1Ac extends BaseActivity implements
		View.OnClickListener {

	private EditText et_card_owner_name;
	private EditText et_card_number;
	private EditText et_phone_number;
	private Button btn_next;
	private ImageView iv_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_bank_card_info_01);
		// add the activity to the manager.
		ApplicationManager.getInstance().addActivity(this);
		
		init();
	}

	//bind the views of the bank card form and their listeners.
	@SuppressWarnings("deprecation")
	private void init() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		et_card_owner_name = (EditText) findViewById(R.id.et_card_owner_name);
		et_card_number = (EditText) findViewById(R.id.et_card_number);
		et_phone_number = (EditText) findViewById(R.id.et_phone_number);
		btn_next = (Button) findViewById(R.id.btn_next);
		
		iv_back.setOnClickListener(this);
		btn_next.setOnClickListener(this);
		
		InputFilter inputFilter = new InputFilter.LengthFilter(19);
		et_card_number.setFilters(new InputFilter[] {inputFilter});
	}

	//show a prompt dialog with the given message.
	private void showDialog(String msg) {
		new MyAlertDialog(this).builder().setTitle("温馨提示").setMsg(msg)
				.setPositiveButton("确定", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).setNegativeButton("取消", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_next:
				if (checkAll()) {
					Bundle bundle = new Bundle();
					bundle.putString("phoneNumber", et_phone_number.getText().toString().trim());
					bundle.putString("ownerName", et_card_owner_name.getText().toString().trim());
					bundle.putString("bankCardNumber", et_card_number.getText().toString().trim());
							
					// go to the Activity of the VerificationCode.
					Intent intent = new Intent(this, VerificationCodeAc.class);
					intent.putExtra("info_bundle", bundle);
					startActivity(intent);
				}
				break;
		}
	}
	
	//test the params of the bank card of the user is complete.
	private boolean checkAll() {
		boolean isSuccess = false;
		
		//test the bank card account name is not empty.
		if (TextUtils.isEmpty(et_card_owner_name.getText().toString().trim())) {
			ToastUtils.show(this,
					getResources().getString(R.string.text_card_owner_prompt));
			return isSuccess;
		//test the bank card account number is not empty.
		} else if (TextUtils.isEmpty(et_card_number.getText().toString().trim())) {
			ToastUtils.show(this,
					getResources().getString(R.string.text_bank_card_prompt));
			return isSuccess;
		//test the bank phone number is not empty and well formed.
		} else if (TextUtils.isEmpty(et_phone_number.getText().toString()
				.trim())) {
			ToastUtils
					.show(this,
							getResources().getString(
									R.string.text_bank_phone_num_prompt));
			return isSuccess;
		} else if (!Util.isMobileNO(et_phone_number.getText().toString().trim())) {
			ToastUtils.show(this,
					getResources().getString(R.string.input_correct_format));
			return isSuccess;
		} else {
			isSuccess = true;
		}
		return isSuccess;
	}
}
