/*
 * Cash withdrawal screen: the user types an amount, taps apply to slide a six-dot password panel
 * up from below, enters the payment password and confirms to post a cash-out request for the
 * wallet. walletId and the available balance ableUsed come from the launching intent, and ableUsed
 * defaults to 0. On confirm the amount must be non-empty, digits only, non-zero and within
 * ableUsed before getCashOut sends it with passwordStr. Text-change callbacks keep passwordStr and
 * the dot images in step and enable confirm at six characters; a successful response closes the
 * screen.
 */
package com.bm.jyg.activity.wallet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.LoadingDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提取现金
 */
public class DrawCashActivity extends BaseActivity implements OnClickListener,
		TextWatcher {

	private EditText et_password, et_draw_account;
	private String passwordStr;
	private Button btn_confirm, btn_apply_for_cash;
	private String walletId;
	/**
	 * Withdrawable amount as a whole number; with the default 0, every non-zero amount is rejected
	 * as too large.
	 */
	private int ableUsed;
	private ImageView iv_back;
	private TextView tv_title;
	private String cashOutAmt;
	/**
	 * Six dot images in on-screen order; index i is shown while the password has more than i
	 * characters.
	 */
	private ArrayList<ImageView> pwdList;
	private ImageView iv_pwd_01, iv_pwd_02, iv_pwd_03, iv_pwd_04, iv_pwd_05,
			iv_pwd_06;
	/**
	 * Panel holding the password field and dots, revealed only by the apply button.
	 */
	private LinearLayout ll_pwd_input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_draw_cash);
		init();
		walletId = getIntent().getStringExtra("walletId");
		ableUsed = getIntent().getIntExtra("ableUsed", 0);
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
		et_draw_account = (EditText) findViewById(R.id.et_draw_account);
		btn_apply_for_cash = (Button) findViewById(R.id.btn_apply_for_cash);
		ll_pwd_input = (LinearLayout)findViewById(R.id.ll_pwd_input);

		iv_back.setOnClickListener(this);
		et_password.addTextChangedListener(this);
		btn_confirm.setOnClickListener(this);
        btn_apply_for_cash.setOnClickListener(this);
		
		tv_title.setText("申请提取现金");
		// Starts with every dot hidden and confirm disabled, so confirm cannot be pressed before a
		// password is typed.
		initPwd();
	}
	
	private void initPwd(){
		for (int i = 0; i < pwdList.size(); i++) {
			btn_confirm.setEnabled(false);
			pwdList.get(i).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_confirm:
			// With ableUsed 100: "" shows the amount prompt, "12.5" fails isDigitsOnly because of
			// the dot, "0" shows the no-zero toast, "150" exceeds the balance, and "80" calls
			// getCashOut.
			cashOutAmt = et_draw_account.getText().toString();
			if (TextUtils.isEmpty(cashOutAmt)) {
				ToastUtils.show(this, getResources().getString(R.string.text_cash_amount_prompt));
			}else {
				if (!TextUtils.isDigitsOnly(cashOutAmt)) {
					ToastUtils.show(this, getResources().getString(R.string.text_cash_amount_format));
					// This break leaves the whole switch, so the zero and balance checks are
					// skipped for badly formatted input.
					break;
				}
				if (Integer.parseInt(cashOutAmt) == 0) {
					ToastUtils.show(this, getResources().getString(R.string.no_zero));
				} else {
					if (ableUsed < Integer.parseInt(cashOutAmt)) {
						ToastUtils.show(this, getResources().getString(R.string.text_cash_supass_prompt));
					}else {
						getCashOut();
					}
				}
			}
			break;
            case R.id.btn_apply_for_cash:
                // Only emptiness is checked at this stage; format and range are checked later,
                // when confirm is pressed.
                cashOutAmt = et_draw_account.getText().toString();
                if (TextUtils.isEmpty(cashOutAmt)) {
                    ToastUtils.show(this, getResources().getString(R.string.text_cash_amount_prompt));
                }else {
                    // Swaps the apply button for the panel, which then slides up from an offset of
                    // Util.getHeight below its place over 500 ms.
                    btn_apply_for_cash.setVisibility(View.GONE);
                    ll_pwd_input.setVisibility(View.VISIBLE);
                    TranslateAnimation transAnim = new TranslateAnimation(0, 0,
                            Util.getHeight(DrawCashActivity.this), 0);// 位移动画(fromXDelta,toXDelta,fromYDelta,toYDelta)
                    transAnim.setFillAfter(true);// 保持位移后的位置
                    transAnim.setDuration(500);
                    ll_pwd_input.startAnimation(transAnim);
                    // Focuses the password field and asks for the keyboard so the password can be
                    // typed at once.
                    showSoftInputMethod(et_password);

                }
                break;
		default:
			break;
		}
	}

	/**
	 * 提交提现申请
	 */
	private void getCashOut() {
		final LoadingDialog loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", App.getInstance().getUser_2().userId);
		params.put("walletId", walletId);
		// Sends passwordStr, the last value seen by onTextChanged, under the key
		// cashOutPasswordPassword.
		params.put("cashOutPasswordPassword", passwordStr);
		params.put("cashOutAmt", cashOutAmt);
		HttpHelper.asyncPost(APIConstant.CASH_OUT, params,
				new HttpHandler() {

					@SuppressLint("ShowToast")
					@Override
					public void handleResponse(HttpResult result) {
						// Dismissed first so the loading dialog closes on every outcome below.
						loadingDialog.dismiss();
						// A null or empty body, or one that fails to parse or lacks "status" or
						// "msg", gives the retry toast; status "1" shows success and closes the
						// screen; any other status shows the server's msg.
						if (result.result != null
								&& result.result.length() != 0) {
							try {
								JSONObject json = new JSONObject(result.result);
								if ("1".equals(json.getString("status"))) {
									ToastUtils.show(
											DrawCashActivity.this,
											getResources().getString(
													R.string.operate_success));
									finish();
								} else {
									ToastUtils.show(DrawCashActivity.this,
											json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.show(DrawCashActivity.this, "连接失败，请重试");
							}
						} else {
							ToastUtils.show(DrawCashActivity.this, "连接失败，请重试");
						}
					}
				});
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// passwordStr was set by onTextChanged for the same edit; exactly six characters enables
		// confirm.
		if (passwordStr.length() == 6) {
			btn_confirm.setEnabled(true);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		passwordStr = et_password.getText().toString();
		// No length filter is set on this field, so beyond six characters the dots are left as
		// they were at six.
		if (passwordStr.length() <= 6) {
			initPwd();
			for (int i = 0; i < passwordStr.length(); i++) {
				pwdList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	private void hideSoftInput(IBinder token) {
		if (token != null) {
			InputMethodManager manager = (InputMethodManager)this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Making the field focusable in touch mode before requestFocus lets it take focus;
	 * showSoftInput with flags 0 then requests the keyboard for it.
	 */
	@SuppressLint("NewApi") protected void showSoftInputMethod(View v){
		System.out.println("DrawCashActivity.showSoftInputMethod()");
		et_password.setFocusable(true);
		et_password.setFocusableInTouchMode(true);
		et_password.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) et_password.getContext()    
	            .getSystemService(Context.INPUT_METHOD_SERVICE);
	    inputManager.showSoftInput(et_password, 0); 
	}

}
