/*
 * Lets the signed-in user change their password. Tapping the done button runs checkAll, and only
 * if every check passes does ChangePasswd post the old and new passwords with the current user's
 * id. A status of "1" closes the screen; any other status shows the server's message.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswdActivity extends BaseActivity implements View.OnClickListener{
	private EditText ed_oldpasswd,ed_newpasswd,ed_newpasswd2;
	private Button btn_done;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_change_passwd);
		initview();
	}
	
	private void initview() {
		mContext = this;
		btn_done = (Button) findViewById(R.id.btn_right);
		ed_oldpasswd = (EditText) findViewById(R.id.ed_change_passwd);
		ed_newpasswd = (EditText) findViewById(R.id.ed_change_passwd_new);
		ed_newpasswd2 = (EditText) findViewById(R.id.ed_change_passwd_confirm);
	}

	@Override
	public void onClick(View v) {
		// Routes clicks by view id; the done button submits only when checkAll returns true.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_right:
			if (checkAll()) {
				ChangePasswd();//修改密码
			}
			break;
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure, which shows its own toast: all three
	 * fields filled, the two new entries equal, then Util.isPwd on the new password. The checks
	 * see untrimmed text, so an entry of only spaces passes the emptiness check.
	 */
	private boolean checkAll() {
		if (TextUtils.isEmpty(ed_oldpasswd.getText().toString())||TextUtils.isEmpty(ed_newpasswd.getText().toString())||TextUtils.isEmpty(ed_newpasswd2.getText().toString())){
			ToastUtils.show(this,"密码不能为空");
			return false;
		}else if (!ed_newpasswd.getText().toString().equals(ed_newpasswd2.getText().toString())){
			ToastUtils.show(this, "两次输入的密码不一致");
			return false;
		}else if (!Util.isPwd(ed_newpasswd.getText().toString())){
			ToastUtils.show(this, "密码为6-16个数字、字母、符号");
			return false;
		}
		return true;
	}
	
	/**
	 * Values are trimmed here, after validation on untrimmed text, so leading or trailing spaces
	 * are dropped before sending. The two new entries matched in checkAll, so sending the
	 * confirmation copy sends the same password.
	 */
	private void ChangePasswd() {
		final String oldPassWd = ed_oldpasswd.getText().toString().trim();
		final String newPassWd = ed_newpasswd.getText().toString().trim();
		final String newPassWd2 = ed_newpasswd2.getText().toString().trim();
		showLoadingDialog("");
		String url = APIConstant.CHANGE_PASSWD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("password", newPassWd2);
		params.put("oldPassword", oldPassWd);
		// The user id comes from the App-wide current user; this needs a signed-in user to be set.
		params.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncPost(url, params , new HttpHelper.HttpHandler() {

			@Override
			public void handleResponse(HttpResult result) {
				dismissLoadingDialog();
				if (result.result!=null&&result.result.length()!=0) {
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if ("1".equals(jsonObject.getString("status"))) {
							// Success closes the screen without showing any message.
							finish();
							Log.i("==", "==修改密码成功");
						}else {
							ToastUtils.show(mContext, jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						// A malformed reply is only logged; no toast is shown.
						e.printStackTrace();
					}
				}else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});
	}






}
