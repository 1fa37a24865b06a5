/*
 * Unbinds the user's bank card after the six-digit payment password is entered. The same dot
 * display and button gating as the password screens track the field through the TextWatcher
 * callbacks. On confirm, the user ID and the last captured password text are posted to the
 * remove-bank-card endpoint. A JSON reply with status "1" shows a success toast and closes the
 * screen. Any other status shows the server's msg, and an empty body or unparsable JSON shows a
 * connection-failed toast.
 */
package com.bm.jyg.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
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

public class RemoveBankCardAc extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private ImageView iv_back;// 返回
	private TextView tv_title;// 标题
	private ImageView iv_pwd_01, iv_pwd_02, iv_pwd_03, iv_pwd_04, iv_pwd_05,
			iv_pwd_06;
	/**
	 * The six dot images in display order; dot i is visible once character i has been typed.
	 */
	private ArrayList<ImageView> pwdList;// 当前输入密码
	private EditText et_password;// 支付密码输入框
	private Button btn_confirm;// 确定按钮
	/**
	 * Set on each text change and sent as-is by removeBankCard, untrimmed.
	 */
	private String passwordStr;
	private TextView tv_pwd_prompt;// 密码提示框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_pay_pwd);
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
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		tv_pwd_prompt = (TextView) findViewById(R.id.tv_pwd_prompt);
		iv_back.setOnClickListener(this);
		et_password.addTextChangedListener(this);
		btn_confirm.setOnClickListener(this);
		tv_title.setText("解除银行卡绑定");
		tv_pwd_prompt.setText(getResources().getString(
				R.string.text_remove_bank_card));
		// Starting state: all dots hidden and the confirm button disabled until six characters are
		// typed.
		initPwd();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_back:// 返回
			finish();
			break;
		case R.id.btn_confirm:
			// The button is enabled only after a six-character entry, so this call follows a
			// completed entry.
			removeBankCard();
			break;
		}
	}

	private void removeBankCard() {
		// The loading dialog stays up until the asynchronous reply arrives, then is dismissed
		// whatever the result.
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		// Uses the text captured by the last onTextChanged rather than reading the field again
		// here.
		map.put("cashOutPassword", passwordStr);
		String url = APIConstant.REMOVE_BANK_CARD;
		HttpHelper.asyncPost(url, map, new HttpHelper.HttpHandler() {
			@SuppressLint("ShowToast")
			@Override
			public void handleResponse(HttpResult result) {
				loadingDialog.dismiss();

				// A null or empty body is reported as a connection failure.
				if (result.result != null && result.result.length() != 0) {
					try {

						JSONObject jsonObject = new JSONObject(result.result);
						// getString throws JSONException if status or msg is missing. The catch
						// below turns that into the connection-failed toast.
						String status = jsonObject.getString("status");
						if ("1".equals(status)) {
							ToastUtils.show(RemoveBankCardAc.this, "操作成功");
							// On success the screen closes and control returns to whichever
							// activity started it.
							finish();
						} else {
							ToastUtils.show(RemoveBankCardAc.this,
									jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(RemoveBankCardAc.this, "连接失败，请重试");
					}
				} else {
					ToastUtils.show(RemoveBankCardAc.this, "连接失败，请重试");
				}

			}
		});
	}

	@Override
	public void afterTextChanged(Editable s) {
		System.out.println("-3-afterTextChanged-->"
				+ et_password.getText().length() + "<--");
		// Runs after onTextChanged for the same edit, so passwordStr already holds the new text.
		// Only exactly six characters enable the button.
		if (passwordStr.length() == 6) {
			btn_confirm.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		System.out.println("-2-beforeTextChanged-->"
				+ et_password.getText().length() + "<--");
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		passwordStr = et_password.getText().toString();
		// Lengths 0 to 6 clear all dots and show the first N. For example, length 4 shows dots
		// 0–3. Longer text leaves the dots and the button unchanged.
		if (passwordStr.length() <= 6) {
			initPwd();
			for (int i = 0; i < passwordStr.length(); i++) {
				pwdList.get(i).setVisibility(View.VISIBLE);
			}
		}
		System.out.println("-1-onTextChanged-->"
				+ passwordStr.length() + "<--");
	}

	// 初始化密码显示框
	private void initPwd() {
		// Hides every dot and disables the confirm button; onTextChanged calls this before showing
		// the first N dots.
		for (int i = 0; i < pwdList.size(); i++) {
			btn_confirm.setEnabled(false);
			pwdList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	/** 隐藏软键盘 */
	private void hideSoftInput(IBinder token) {
		// A null token skips the input method call entirely.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
