/*
 * Handles phone-and-password login and keeps the "remember password" choice in the private
 * "first_pref" preferences. On start it restores the saved flag and, when it is set, fills in the
 * saved account and password. A login click checks the network, saves the remember settings,
 * checks the input, and then posts the credentials to the login API. If the server replies with
 * status "1", the parsed User is put into App, MainTabActivity is opened, this screen closes and
 * "isLogin" is stored. MainTabActivity reads that flag to decide whether the wallet tab may open.
 */
package com.bm.jyg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.entity.User;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.FileUtils;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.RegexPattern;
import com.bm.jyg.util.ToastUtils;
import com.bm.jyg.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CommitPrefEdits")
public class LoginActivity extends BaseActivity implements OnClickListener {

	private EditText ed_account;
	private EditText ed_passwd;
	private CheckBox cb_remberpasswd;
	private Button btn_login;
	private TextView tv_forget_password;
	private TextView tv_free_register;

	private SharedPreferences preferences;
	private Context mContext;
	private boolean isRememberPassword;
	private boolean isLogin = false;
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_login);
		from = getIntent().getStringExtra("from");
		initview();
	}

	private void initview() {
		mContext = this;
		ed_account = (EditText) findViewById(R.id.ed_login_account);
		ed_passwd = (EditText) findViewById(R.id.ed_login_passwd);
		cb_remberpasswd = (CheckBox) findViewById(R.id.checkB_regist);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_free_register = (TextView) findViewById(R.id.tv_free_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		// Sets the paint flags to underline only, so both links draw with an underline.
		tv_free_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_forget_password.setOnClickListener(this);
		tv_free_register.setOnClickListener(this);

		// The file name "first_pref" is shared with MainTabActivity and with getNetWorkBitmap, so
		// keys written here are read elsewhere.
		preferences = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
		isLogin = preferences.getBoolean("isLogin", false);
		isRememberPassword = preferences.getBoolean("isRememberPassword", false);
		String userName = preferences.getString("userName", "");
		String passWd = preferences.getString("passWd", "");
		cb_remberpasswd.setChecked(isRememberPassword);
		// The fields are prefilled only when remembering is on; an empty saved value leaves that
		// field blank.
		if (isRememberPassword) {
			if (!TextUtils.isEmpty(userName))
				ed_account.setText(userName);
			if (!TextUtils.isEmpty(passWd))
				ed_passwd.setText(passWd);
		}
		// The watcher is added after the prefill, so setting the saved account does not trigger it
		// and wipe the restored password.
		ed_account.addTextChangedListener(textWatcher);
		// Caps the account input at 11 characters; longer pastes are cut to that length.
		ed_account.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_forget_password:// 忘记密码
			startActivity(new Intent(mContext, FindPasswdActivity.class));
			break;
		case R.id.tv_free_register:// 免费注册
			startActivity(new Intent(mContext, RegisterActivity.class));
			break;
		case R.id.btn_login:// 登录
			// With no network, only a toast is shown and login() is never called, so no loading
			// dialog appears.
			if (Util.isNetworkConnected(mContext))
				login();
			else{ToastUtils.show(mContext,"网络不可用,请检查你的网络");}
			break;
		default:
			break;
		}
	}

	private void login() {
		showLoadingDialog("登录中……");
		final String phoneNumber = ed_account.getText().toString().trim();// 用户名
		final String passWd = ed_passwd.getText().toString().trim();// 密码

		cb_remberpasswd.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isRememberPassword = isChecked;
			}
		});
		isRememberPassword = cb_remberpasswd.isChecked();
		// The remember settings are saved before validation, so even an invalid phone number is
		// stored when remembering is on.
		Editor editor = preferences.edit();
		editor.putBoolean("isRememberPassword", isRememberPassword);
		if (isRememberPassword) {
			editor.putString("userName", phoneNumber);
			editor.putString("passWd", passWd);
		} else {
			// Unchecking removes only the password; the last remembered userName stays stored.
			editor.remove("passWd");
		}
		editor.commit();
		
		if (!RegexPattern.isPhone(phoneNumber)) {
			ToastUtils.show(mContext, "请输入正确的手机号码");
			dismissLoadingDialog();
		} 
		else if (TextUtils.isEmpty(passWd)) {
			ToastUtils.show(mContext, "请输入密码");
			dismissLoadingDialog();
		} 
		else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("mobileNumber", phoneNumber);
			map.put("password", passWd);
			HttpHelper.asyncPost(APIConstant.LOGIN, map, new HttpHandler() {
				@Override
				public void handleResponse(HttpResult result) {
					// The dialog closes first, so it is gone whatever the outcome, including a
					// JSONException, which only prints a stack trace.
					dismissLoadingDialog();
					if (result.result != null && result.result.length() != 0) {
						try {
							JSONObject jsonObject = new JSONObject(result.result);
							// Status "1" means success; any other status shows the server's "msg"
							// text.
							if ("1".equals(jsonObject.getString("status"))) {
								// Only the "data" object is mapped to User. A missing "data"
								// throws JSONException, which the catch block below handles.
								User user = GsonHelper.getInstance().getGson().fromJson(jsonObject.getJSONObject("data").toString(), User.class);
								App.getInstance().setUser(user);
								startActivity(new Intent(mContext, MainTabActivity.class));
								finish();
								// Persisting "isLogin" here, after finish(), is what lets
								// MainTabActivity open its wallet tab without redirecting back to
								// this screen.
								isLogin = true;
								Editor editor = preferences.edit();
								editor.putBoolean("isLogin", isLogin);
								editor.commit();
								Log.i("==", "==登录成功");

							} else {
								ToastUtils.show(mContext,jsonObject.getString("msg"));
							}
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}
					} 
					else {
						ToastUtils.show(mContext, "连接失败，请重试");
					}
				}
			});
		}
	}

	/**
	 * Downloads an image on the calling thread, which blocks until the stream is read, and decodes
	 * it with BitmapFactory. It saves the image through FileUtils under a millisecond-timestamp
	 * name and stores the returned path as "photoUrl". A malformed URL or an I/O error is logged
	 * and null is returned.
	 */
	private Bitmap getNetWorkBitmap(String urlString) {
		Bitmap bitmap = null;
		try {
			URL imgUrl = new URL(urlString);
			// 使用HttpURLConnection打开连接
			HttpURLConnection urlConn = (HttpURLConnection) imgUrl.openConnection();
			urlConn.setDoInput(true);
			urlConn.connect();
			// 将得到的数据转化成InputStream
			InputStream is = urlConn.getInputStream();
			// 将InputStream转换成Bitmap
			bitmap = BitmapFactory.decodeStream(is);
			String fileName = String.valueOf(System.currentTimeMillis());
			String photoUrl = FileUtils.saveBitmap(bitmap, fileName);
			SharedPreferences preferences = mContext.getSharedPreferences("first_pref", Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			editor.putString("photoUrl", photoUrl);
			editor.commit();
			is.close();
		} catch (MalformedURLException e) {
			System.out.println("[getNetWorkBitmap->]MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("[getNetWorkBitmap->]IOException");
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Clears the password whenever the account text changes, so a remembered password is never
	 * paired with a different account.
	 */
	TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			ed_passwd.setText("");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// This repeats the clear for an emptied field; onTextChanged has already cleared it on
			// the same edit.
			if (s.toString().length() <= 0) {
				ed_passwd.setText("");
			}
		}
	};
}
