/*
 * Second step of setting a payment password while binding a bank card: the user re-enters a
 * six-digit password, and it is checked against the first one before the binding is posted.
 * onCreate reads the phone, owner, card number, code and first password from the "all_info_bundle"
 * extra, then init and findPwdView wire up the views. Each text change refreshes passwordStr and
 * shows one dot image per typed digit, and afterTextChanged enables confirm once six are typed. On
 * success every activity registered with ApplicationManager is finished, closing the whole flow.
 */
package com.bm.jyg.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.manager.ApplicationManager;
import com.bm.jyg.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmPayPasswordAc extends BaseActivity implements OnClickListener, TextWatcher{

	private ImageView iv_back, iv_pwd_01, iv_pwd_02, iv_pwd_03, iv_pwd_04, iv_pwd_05, iv_pwd_06;
	private TextView tv_title, tv_pwd_prompt;
	/**
	 * Six dot images in on-screen order; index i is shown while the password has more than i
	 * characters.
	 */
	private ArrayList<ImageView> pwdList;
	private EditText et_password;
	/**
	 * Latest password text, refreshed in onTextChanged, which runs before afterTextChanged reads
	 * its length for the same edit.
	 */
	private String passwordStr;
	private Button btn_confirm;
	/**
	 * Filled from the bundle in onCreate; each stays null if the bundle or its key is missing, and
	 * is put into the request map unchanged.
	 */
	private String phoneNumber, ownerName, bankCardNumber, verificationCode, payPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_pwd);
		// Registering here lets finishAllActivity close this screen together with the rest of the
		// flow after a successful bind.
		ApplicationManager.getInstance().addActivity(this);
		Bundle bundle = getIntent().getBundleExtra("all_info_bundle");
		if (bundle != null) {
			phoneNumber = bundle.getString("phoneNumber");
			ownerName = bundle.getString("ownerName");
			bankCardNumber = bundle.getString("bankCardNumber");
			verificationCode = bundle.getString("verificationCode");
			payPassword = bundle.getString("payPassword");
		}
		init();
	}

	private void init() {
		iv_back = (ImageView)findViewById(R.id.iv_back);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_pwd_prompt = (TextView)findViewById(R.id.tv_pwd_prompt);
		iv_back.setOnClickListener(this);
		tv_title.setText("确认支付密码");
		tv_pwd_prompt.setText(getResources().getString(R.string.text_pwd_prompt_again));
		findPwdView();
	}
	
	private void findPwdView() {
		pwdList = new ArrayList<ImageView>();
		iv_pwd_01 = (ImageView)findViewById(R.id.iv_pwd_01);
		iv_pwd_02 = (ImageView)findViewById(R.id.iv_pwd_02);
		iv_pwd_03 = (ImageView)findViewById(R.id.iv_pwd_03);
		iv_pwd_04 = (ImageView)findViewById(R.id.iv_pwd_04);
		iv_pwd_05 = (ImageView)findViewById(R.id.iv_pwd_05);
		iv_pwd_06 = (ImageView)findViewById(R.id.iv_pwd_06);
		pwdList.add(iv_pwd_01);
		pwdList.add(iv_pwd_02);
		pwdList.add(iv_pwd_03);
		pwdList.add(iv_pwd_04);
		pwdList.add(iv_pwd_05);
		pwdList.add(iv_pwd_06);
		
		et_password = (EditText)findViewById(R.id.et_password);
		// Caps input at six characters, so passwordStr never outgrows the six dot slots and the
		// loop in onTextChanged stays within pwdList.
		et_password.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		et_password.addTextChangedListener(this);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
	}
	
	/**
	 * Hides all six dots and disables confirm; onTextChanged calls it first, so a deleted digit
	 * loses its dot before the remaining ones are shown again.
	 */
	private void initPwd(){
		for (int i = 0; i < pwdList.size(); i++) {
			btn_confirm.setEnabled(false);
			pwdList.get(i).setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("-3-afterTextChanged-->"+et_password.getText().length()+"<--");
		// Only an exact length of six enables confirm; shorter input stays disabled because
		// onTextChanged has just run initPwd.
		if (passwordStr.length() == 6) {
			btn_confirm.setEnabled(true);
			
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("-2-beforeTextChanged-->"+et_password.getText().length()+"<--");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		passwordStr = et_password.getText().toString();
		// Typing the third digit: initPwd hides every dot, then indices 0 to 2 are shown again,
		// leaving three dots visible.
		if (passwordStr.length() <= 6) {
			initPwd();
			for (int i = 0; i < passwordStr.length(); i++) {
				pwdList.get(i).setVisibility(View.VISIBLE);
			}
		}
		System.out.println("-1-onTextChanged-->"+passwordStr.length()+"<--");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			// The typed text is trimmed before it is compared with the first-step password; a
			// mismatch shows a toast and stays here, while a match, or a null payPassword, goes on
			// to bind.
			if ((payPassword != null) && !payPassword.equals(et_password.getText().toString().trim())) {
				ToastUtils.show(this, getResources().getString(R.string.text_pay_pwd_match_prompt));
			}else {
				bindNewBankCard();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Sends the password from the bundle rather than the typed text; the two are equal whenever
	 * onClick got here through a successful comparison.
	 */
	private void bindNewBankCard(){
		final LoadingDialog loadingDialog = new LoadingDialog(ConfirmPayPasswordAc.this);
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getUser_2().userId);
		params.put("carUserName", ownerName);
		params.put("bankCardNumber", bankCardNumber);
		params.put("cashOutPassword", payPassword);
		params.put("mobileNumber", phoneNumber);
		params.put("cardType", "99");
		params.put("authCode", verificationCode);
		HttpHelper.asyncPost(APIConstant.BIND_BANK_CARD, params, new HttpHandler() {

			@Override
			@SuppressLint("ShowToast")
			public void handleResponse(HttpResult result) {
				// Dismissed first so the loading dialog closes on every outcome below.
				loadingDialog.dismiss();
				// A null or empty body, or a body that fails to parse or lacks "status" or "msg",
				// ends in the same retry toast; a status other than "1" shows the server's msg.
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject json = new JSONObject(result.result);
						if ("1".equals(json.getString("status"))) {
							ApplicationManager.getInstance().finishAllActivity();
						}else {
							ToastUtils.show(ConfirmPayPasswordAc.this, json.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(ConfirmPayPasswordAc.this, "连接失败，请重试");
					}
				}else {
					ToastUtils.show(ConfirmPayPasswordAc.this, "连接失败，请重试");
				}
			}
		});
	}
	
	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager)this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
