/*
 * Collects sign-up details (phone, verification code, real name, city and an optional inviter
 * phone) and passes them to SetPasswdActivity once every required field and the agreement checkbox
 * pass. Three sub-screens return data through onActivityResult, keyed by the request codes: a
 * contact picker fills the inviter phone, CityActivity sets the city text and cityID, and the
 * agreement screen sets the checkbox. getCode requests a verification code for the typed number
 * and starts a 60-second countdown on its button.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.ContactsContract;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.CityActivity;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText ed_phoneNumber;
	
	private EditText ed_code;
	
	private EditText ed_name;

	private TextView tv_city;
	
	private CheckBox cb;
	
	private EditText ed_inviterPhone;
	
	private Button btn_get_code;
	
	private Button btn_get_contact;

	/**
	 * Stays empty until a city result arrives, so next() sends "" as cityId if no city was picked.
	 */
	private String cityID = "";
	
	private boolean isCheck = false;
	
	private TextView tv_time;
	
	private TextView tv_agreement;
	
	private Context mContext;
	
	/**
	 * These request codes tell the three sub-screens apart in onActivityResult, so each must stay
	 * unique.
	 */
	private final static int CONTACT_REQUEST_CODE = 8;
	private final static int CITY_REQUEST_CODE = 9;
	private final static int AGREEMSNT_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_register);
		initview();
	}

	private void initview() {
		mContext = this;
		
		btn_get_contact = (Button) findViewById(R.id.btn_get_contact);
		btn_get_contact.setOnClickListener(this);
		
		btn_get_code = (Button) findViewById(R.id.btn_get_verification_code);
		btn_get_code.setOnClickListener(this);
		
		cb = (CheckBox) findViewById(R.id.checkB_agree);
		
		ed_phoneNumber = (EditText) findViewById(R.id.ed_login_account);
		ed_code = (EditText) findViewById(R.id.ed_verification_code);
		ed_name = (EditText) findViewById(R.id.ed_login_name);
		ed_inviterPhone = (EditText) findViewById(R.id.ed_contact);
		tv_city = (TextView)findViewById(R.id.tv_login_city);
		
		tv_time = (TextView) findViewById(R.id.tv_register_time);
		
		tv_agreement = (TextView) findViewById(R.id.tv_register_agreement);
		TextPaint tp = tv_agreement.getPaint();
		tp.setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_agreement.setOnClickListener(this);
		
		tv_city.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.iv_back:
			finish();
			break;
			
		case R.id.tv_register_agreement:
			startActivityForResult(new Intent(mContext,RegistAgreementActivity.class), AGREEMSNT_CODE);
			break;

		case R.id.btn_get_verification_code:
			getCode();
			break;

		case R.id.btn_register_next:
			next();
			break;

		case R.id.tv_login_city:
			Intent intent = new Intent(mContext, CityActivity.class);
			startActivityForResult(intent, CITY_REQUEST_CODE);
			break;

		case R.id.btn_get_contact:
			getContact();
			break;

		default:
			break;
		}

	}

	private void next() {
		final String phoneNumber = ed_phoneNumber.getText().toString().trim();
		final String code = ed_code.getText().toString().trim();
		String name = ed_name.getText().toString().trim();
		String city = tv_city.getText().toString().trim();
		String contact = ed_inviterPhone.getText().toString().trim();
		// The listener keeps isCheck in step with later toggles, but isCheck is then read straight
		// from the box, so the check below always uses the box's current state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isCheck = isChecked;
			}
		});
		isCheck = cb.isChecked();
		// The checks run in order and only the first failing one is shown; the inviter phone is
		// optional and is never checked.
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtils.show(mContext, "手机号码不能为空");
		} else if (TextUtils.isEmpty(code)) {
			ToastUtils.show(mContext, "验证码不能为空");
		} else if (TextUtils.isEmpty(name)) {
			ToastUtils.show(mContext, "真实姓名不能为空");
		}else if(TextUtils.isEmpty(city)){
			ToastUtils.show(mContext, "城市不能为空");
		}else if(!isCheck){
			ToastUtils.show(mContext, "请勾选用户协议");
		}else {
			Intent intent = new Intent();
			intent.putExtra("mobileNumber", phoneNumber);
			intent.putExtra("authCode", code);
			intent.putExtra("userName", name);
			// SetPasswdActivity receives cityID, not the displayed city text.
			intent.putExtra("cityId", cityID);
			intent.putExtra("inviterPhone", contact);
			intent.setClass(mContext, SetPasswdActivity.class);
			startActivity(intent);
		}

	}

	private void getCode() {
		String phoneNumber = ed_phoneNumber.getText().toString().trim();
		if(TextUtils.isEmpty(phoneNumber)){
			ToastUtils.show(mContext, "请先输入手机号码");
		}else{
			HashMap<String,String> map = new HashMap<String,String>();
			map.put("mobileNumber", phoneNumber);
			
			// Only a failure produces feedback: a status other than "1" shows the server's msg,
			// while a null result or bad JSON stays silent.
			HttpHelper.asyncGet(APIConstant.GET_AUTH_CODE, map, new HttpHelper.HttpHandler() {
				@Override
				public void handleResponse(HttpResult response) {
					if(response.result != null){
						try {
							JSONObject json = new JSONObject(response.result);
							if(!"1".equals(json.getString("status"))){
								ToastUtils.show(mContext, json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			
			// The countdown starts as soon as the request is queued, not when it succeeds, and
			// runs 60 seconds with one-second ticks. For example, at 42,300 ms left the button
			// shows 42 followed by the resend text, because integer division drops the remainder.
			new CountDownTimer(1000*60, 1000) {
			    @Override
			    public void onTick(long millisUntilFinished) {
			        btn_get_code.setText(millisUntilFinished / 1000+"后重新获取验证码");
			        // Clicks are blocked for the whole countdown; onFinish makes the button
			        // clickable again and relabels it.
			        btn_get_code.setClickable(false);
			    }

			    @Override
			    public void onFinish() {
			        tv_time.setText("0");
			        btn_get_code.setText("重新发送");
			        btn_get_code.setClickable(true);
			    }
			 }.start();
		}
	}

	private void getContact() {
		// 这里启动联系人
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, CONTACT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case CONTACT_REQUEST_CODE:
			if (resultCode == RESULT_OK && data != null) {
				Uri uri = data.getData();
				// The URI of the picked contact is queried and the cursor is moved to its first
				// row before getContactPhone reads columns from it.
				Cursor cursor = managedQuery(uri, null, null, null, null);
				cursor.moveToFirst();
				String phone = getContactPhone(cursor);
				ed_inviterPhone.setText(phone);
			}
			break;
			
		case CITY_REQUEST_CODE:
			if (resultCode== RESULT_OK && data != null) {
				tv_city.setText(data.getStringExtra("city"));
				cityID = data.getStringExtra("cityId");
			}
			break;
		case AGREEMSNT_CODE:
			if (resultCode== RESULT_OK && data != null) {
				// The agreement screen always sends isOK, so the default of true applies only if
				// the extra is absent.
				cb.setChecked(data.getBooleanExtra("isOK", true));
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 获取 联系人号码
	 */
	private String getContactPhone(Cursor cursor) {
		// 取得电话号码(可能存在多个号码)
		String temp = "";
		// HAS_PHONE_NUMBER is read as an int; a contact with 0 skips the lookup and gets the empty
		// string.
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int phoneNum = cursor.getInt(phoneColumn);
		if (phoneNum > 0) {
			// 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);
			// 获得联系人电话的cursor
			Cursor phone = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?",
					new String[] { contactId },
					null);
			if (phone.moveToFirst()) {
				// The loop walks every phone row and overwrites temp each time. For a contact
				// whose rows hold numbers A and then B, the result is B, the last row the query
				// returned.
				for (; !phone.isAfterLast();) {
					int index = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phone.getInt(typeindex);
					String phoneNumber = phone.getString(index);
					int nameIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);

					cursor.getString(nameIndex);
					temp = phoneNumber;
					phone.moveToNext();
				}
				if (!phone.isClosed()) {
					phone.close();
				}
			}
		}
		// Returns "" when the contact has no phone number or the phone query returns no rows.
		return temp;
	}

}
