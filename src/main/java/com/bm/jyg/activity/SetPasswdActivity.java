/*
 * Completes registration: identity fields collected on earlier screens arrive as intent extras and
 * are stored in a shared parameter map in onCreate. register checks that the password and its
 * confirmation are non-empty, equal and 6 to 16 characters long, then adds the password to the map
 * and POSTs it. Status "1" opens LoginActivity; any other status shows the server's message.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.OneButtonAlertDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SetPasswdActivity extends BaseActivity implements View.OnClickListener {
	private Context mContext;
	private EditText ed_passwd, ed_passwd_confirm;
	/**
	 * Filled with the intent extras in onCreate and later given "password", so the POST carries
	 * both sets of fields.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_set_passwd);
		String mobileNumber = getIntent().getStringExtra("mobileNumber");
		String authCode = getIntent().getStringExtra("authCode");
		String userName = getIntent().getStringExtra("userName");
		String cityId = getIntent().getStringExtra("cityId");
		String inviterPhone = getIntent().getStringExtra("inviterPhone");
		map.put("mobileNumber", mobileNumber);
		map.put("authCode", authCode);
		map.put("userName", userName);
		map.put("cityId", cityId);
		map.put("inviterPhone", inviterPhone);
		initview();
	}

	private void initview() {
		mContext = this;
		ed_passwd = (EditText) findViewById(R.id.ed_set_passwd);
		ed_passwd_confirm = (EditText) findViewById(R.id.ed_set_passwd_confirm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_set_passwd:
			register();
			break;
		}
	}

	private void register() {
		String passwd = ed_passwd.getText().toString().trim();
		String passwd_confirm = ed_passwd_confirm.getText().toString().trim();
		// Both fields are trimmed first, so input made only of spaces counts as empty.
		if (!TextUtils.isEmpty(passwd) && !TextUtils.isEmpty(passwd_confirm)) {
			if (passwd.equals(passwd_confirm)){
				// Length bounds are inclusive: "abc123" (6) passes, while "abc12" (5) and a
				// 17-character password fail.
				if(passwd.length()>=6&&passwd.length()<=16){
					map.put("password", passwd_confirm);
					// The confirmation is stored, which equals passwd at this point.
					HttpHelper.asyncPost(APIConstant.REGISTER, map, new HttpHelper.HttpHandler() {
						@Override
						public void handleResponse(HttpResult result) {
							// A null body is ignored, and a JSON error is only printed, so in both
							// cases the user sees no message.
							if (result.result != null) {
								try {
									JSONObject jsonObject = new JSONObject(result.result);
									if ("1".equals(jsonObject.getString("status"))) {
										startActivity(new Intent(mContext, LoginActivity.class));
										Log.i("==", "==注册成功");
									} else {
										ToastUtils.show(mContext, "注册失败," + jsonObject.getString("msg"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				}else{
					App.toast("请输入6~16个数字、字母、符号");
				}
			} else {
				// The dialog button only closes the dialog, leaving both fields for the user to
				// correct.
				new OneButtonAlertDialog(SetPasswdActivity.this).builder().setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				}).setMsg("两次输入的密码不一致").setTitle("提示").show();
			}
		} else {
			new OneButtonAlertDialog(SetPasswdActivity.this).builder().setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			}).setMsg("密码不能为空").setTitle("提示").show();
		}
	}
}
