/*
 * Lets a user set a new password after an earlier screen has passed a mobile number and auth code
 * in the launching Intent. onCreate reads those two extras and finds the two password fields. A
 * click on the reset button checks both fields, then posts the number, code and both passwords
 * asynchronously, and opens LoginActivity when the status is "1". A click on the back icon
 * finishes the screen.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bm.jyg.R;
import com.bm.jyg.dialog.OneButtonAlertDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReSetPasswdActivity extends BaseActivity implements View.OnClickListener {

	private String mobileNumber;

	private String authCode;

	private EditText ed_reset_passwd;

	private EditText ed_reset_passwd_confirm;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_reset_passwd);
		// Either extra is null if the launcher did not supply it; both go into the request map as
		// they are.
		mobileNumber = getIntent().getStringExtra("mobileNumber");
		authCode = getIntent().getStringExtra("authCode");
		initview();
	}

	private void initview() {
		mContext = this;
		
		ed_reset_passwd = (EditText) findViewById(R.id.ed_reset_passwd);
		ed_reset_passwd_confirm = (EditText) findViewById(R.id.ed_reset_passwd_confirm);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_back:
			finish();
			break;

		case R.id.btn_reset_passwd:
			reSetPasswd();
			break;

		default:
			break;
		}
	}

	private void reSetPasswd() {
		// Trimming makes input of only spaces count as empty, so it shows the empty-password
		// dialog below.
		String psw = ed_reset_passwd.getText().toString().trim();
		String confirm = ed_reset_passwd_confirm.getText().toString().trim();
		
		if (!TextUtils.isEmpty(psw) && !TextUtils.isEmpty(confirm)) {
			// The passwords are compared after trimming, so "abc " and "abc" match and "abc" is
			// the value sent.
			if (!psw.equals(confirm)) {
				new OneButtonAlertDialog(ReSetPasswdActivity.this).builder().setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				}).setMsg("两次输入的密码不一致").setTitle("提示").show();
			} else {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("mobileNumber", mobileNumber);
				map.put("authCode", authCode);
				map.put("password", psw);
				map.put("confirmpassword", confirm);
				HttpHelper.asyncPost(APIConstant.RESET_PASSWD, map, new HttpHelper.HttpHandler() {
					@Override
					public void handleResponse(HttpResult response) {
						// A null result is treated as a connection failure: a retry toast is shown
						// and nothing else happens.
						if (response.result == null) {
							ToastUtils.show(mContext, "连接失败，请重试");
							return;
						}
						try {
							JSONObject json = new JSONObject(response.result);
							// Only a status string of "1" counts as success; any other value shows
							// the server's msg. A missing key throws JSONException, which is only
							// logged, so the user sees no message.
							if ("1".equals(json.getString("status"))) {
								// LoginActivity is started but this screen is not finished, so it
								// stays on the back stack.
								startActivity(new Intent(mContext,LoginActivity.class));
								ToastUtils.show(mContext, "重置密码成功，请重新登录");
							}else{
								ToastUtils.show(mContext, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}

		} else {
			new OneButtonAlertDialog(ReSetPasswdActivity.this).builder().setNegativeButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				}
			}).setMsg("密码不能为空").setTitle("提示").show();
		}

	}
}
