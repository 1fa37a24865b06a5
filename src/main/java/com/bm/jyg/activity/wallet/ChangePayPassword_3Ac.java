/*
 * Last step of changing the pay password: the user re-enters the new password, and it must match
 * the "newPwd" extra from the second step. On a match, it posts the user id, the old password and
 * the new password to the pay-password endpoint while a loading dialog shows. A status of "1" in
 * the JSON reply returns to PasswordManageAc; any other reply shows its message. The dots and the
 * confirm button follow the typed text the same way as in the earlier steps.
 */
package com.bm.jyg.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 再次验证新密码是否输入正确，若正确则执行修改支付密码的参数
 */
public class ChangePayPassword_3Ac extends BaseActivity implements View.OnClickListener, TextWatcher{

	private TextView tv_title;
	private TextView tv_pwd_prompt;
	private Button btn_confirm;
	private ImageView iv_back;
	private ImageView iv_pwd_01;
	private ImageView iv_pwd_02;
	private ImageView iv_pwd_03;
	private ImageView iv_pwd_04;
	private ImageView iv_pwd_05;
	private ImageView iv_pwd_06;
	private EditText et_password;
	private ArrayList<ImageView> pwdList;
	private String passwordStr;
	/**
	 * Password typed on the second step; the re-entry must equal it before the request is sent.
	 */
	private String newPwd;		
	/**
	 * Trimmed re-entered text, set on each confirm click.
	 */
	private String newPwdAgain;
	private String oldPwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_pwd);
		// Both extras are read before init, because a confirm click compares against newPwd and
		// sends oldPwd.
		newPwd = getIntent().getStringExtra("newPwd");
		oldPwd = getIntent().getStringExtra("oldPwd");
		init();
	}

	private void init() {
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
		
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		tv_pwd_prompt = (TextView) findViewById(R.id.tv_pwd_prompt);
		
		
		iv_back.setOnClickListener(this);
		et_password.addTextChangedListener(this);
		btn_confirm.setOnClickListener(this);
		
		//set title
		tv_title.setText("设置支付密码");
		tv_pwd_prompt.setText(getResources().getString(R.string.text_change_new_again_pwd_prompt));
		
		initPwd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			newPwdAgain = et_password.getText().toString().trim();
			// The comparison is exact and case-sensitive; on a mismatch a toast is shown, no
			// request is made and the entered text stays in place.
			if (!newPwd.equals(newPwdAgain)) {
				ToastUtils.show(this,getResources().getString(R.string.text_pay_pwd_match_prompt));
				return;
			}
			changePayPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading dialog before the async post; every branch of the response handler
	 * dismisses it first.
	 */
	private void changePayPwd() {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		// The request sends three fields: userId from the logged-in user,
		// oldCashOutPasswordPassword with the first-step password, and cashOutPasswordPassword
		// with the new password.
		map.put("userId",App.getInstance().getUser_2().userId);
		map.put("oldCashOutPasswordPassword", oldPwd);
		map.put("cashOutPasswordPassword", newPwd);
		HttpHelper.asyncPost(APIConstant.CHANGE_PAY_PWD, map, new HttpHelper.HttpHandler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleResponse(HttpResult result) {
                loadingDialog.dismiss();
				try {
					// A null or empty body is reported as a failed connection before any JSON
					// parsing is tried.
					if (result.result == null || result.result.length() == 0){
						ToastUtils.show(ChangePayPassword_3Ac.this,"连接失败，请重试");
						return;
					}
					JSONObject json = new JSONObject(result.result);
					// Only the string "1" in the status field counts as success.
					if ("1".equals(json.getString("status"))) {
						Intent intent = new Intent();
						intent.setClass(ChangePayPassword_3Ac.this,PasswordManageAc.class);
						// CLEAR_TOP returns to an existing PasswordManageAc, if one is in the
						// task, and removes the step screens above it; finish also closes this
						// one.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						ChangePayPassword_3Ac.this.finish();
					}else{
						System.out.println("ChangePayPassword_3Ac.changePayPwd().new HttpHandler() {...}.handleResponse()");
						// For any other status, the server's msg field is shown to the user.
						ToastUtils.show(ChangePayPassword_3Ac.this, json.getString("msg"));
					}				
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.show(ChangePayPassword_3Ac.this, "连接失败，请重试");
				}
				
			}
		});
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("-3-afterTextChanged-->" + et_password.getText().length() + "<--");
		// onTextChanged has already stored this edit's text; six characters enable confirm.
		if (passwordStr.length() == 6) {
			btn_confirm.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		System.out.println("-2-beforeTextChanged-->" + et_password.getText().length() + "<--");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		passwordStr = et_password.getText().toString();
		// Example: at six characters all dots are shown and confirm is re-enabled in
		// afterTextChanged.
		if (passwordStr.length() <= 6) {
			initPwd();
			for (int i = 0; i < passwordStr.length(); i++) {
				//show the input
				pwdList.get(i).setVisibility(View.VISIBLE);
			}
		}
		System.out.println("-1-onTextChanged-->"+passwordStr.length()+"<--");
		
	}
	
	/**
	 * Hides all six dots and disables confirm, the state for empty input.
	 */
	private void initPwd() {
		for (int i = 0; i < pwdList.size(); i++) {
			btn_confirm.setEnabled(false);
			pwdList.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	//hide the input of the soft keyboard.
	private void hideSoftInput(IBinder token){
		if (token != null){
			InputMethodManager im =	(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
}
