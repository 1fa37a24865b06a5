/*
 * Collects a customer's name, mobile number, sex and chosen project, validates them, and reports
 * the customer to the server with reportWay "1". The project and project type are picked on other
 * screens launched with startActivityForResult, and onActivityResult writes the returned labels
 * and buildingId back into this screen. A contact chosen from the phone book fills the name and
 * phone fields through getContactPhone. On submit, reportCustomer builds a parameter map and sends
 * an asynchronous GET. A successful server answer ends on MyReportActivity.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.dialog.OneButtonAlertDialog;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.util.RegexPattern;
import com.bm.jyg.util.ToastUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报备客户
 */
public class ReportCustomerActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_project,layout_project_type;
	/**
	 * Request codes that onActivityResult switches on; each screen launched for a result needs its
	 * own value so its reply reaches the right branch.
	 */
	private static final int PROJECT = 2;
	private static final int CITYREQUEST = 1;
	private static final int PROJECT_TYPE = 3;
	private static final int CONTACT_REQUEST_CODE = 8;
	/**
	 * Optional name and phone passed in by the caller, used only to prefill the edit fields.
	 */
	private String name,phone;
	private Context mContext;
	private Button btn_right;
	private EditText ed_name,ed_phone;
	private RadioButton rb_man,rb_woman;
	/**
	 * Set only when the project picker returns RESULT_OK; reportCustomer refuses to submit while
	 * it is empty.
	 */
	private String buildingId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_report_customer);
		name = getIntent().getStringExtra("name");
		phone = getIntent().getStringExtra("phone");
		initview();
	}

	protected void setData() {
	}

	
	private void initview(){
		mContext = this;
		layout_project = (RelativeLayout) findViewById(R.id.layout_report_customer_project);
		layout_project_type = (RelativeLayout) findViewById(R.id.layout_report_customer_projecttype);
		ed_name = (EditText) findViewById(R.id.ed_report_customer_name);
		ed_phone = (EditText) findViewById(R.id.ed_report_customer_phone);
		rb_man = (RadioButton) findViewById(R.id.rb_man);
		rb_woman = (RadioButton) findViewById(R.id.rb_woman);
		btn_right = (Button) findViewById(R.id.btn_right);
		btn_right.setOnClickListener(this);
		layout_project.setOnClickListener(this);
		layout_project_type.setOnClickListener(this);
		// Extras may be absent or empty, so the fields are filled only when a value was passed.
		if(!TextUtils.isEmpty(name)){
			ed_name.setText(name);
		}
		if(!TextUtils.isEmpty(phone)){
			ed_phone.setText(phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_customer:
			getContact();
			break;
		case R.id.layout_report_customer_project:
			Intent intent = new Intent();
			intent.setClass(mContext, HouseListsActivity.class);
			// The "project" extra goes to HouseListsActivity; its answer comes back under request
			// code PROJECT with the "project" label and "buildingId".
			intent.putExtra("project", "project");
			startActivityForResult(intent, PROJECT);
			break;
		case R.id.layout_report_customer_projecttype:
			startActivityForResult(new Intent(mContext,ProjectTypeActivity.class), PROJECT_TYPE);
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_right:
			reportCustomer();
			break;
		}
	}

	/**
	 * Checks run in order: name, phone, sex, project. The first failure shows a toast and returns,
	 * so no request is sent until every check passes.
	 */
	private void reportCustomer() {
		String phone = ed_phone.getText().toString().trim();
		String name = ed_name.getText().toString().trim();
		String sex = null;
		if(TextUtils.isEmpty(name)){
			ToastUtils.show(mContext, "请输入客户姓名");
			return;
		}else{
			// Accepts only CJK ideographs and \w characters (letters, digits, underscore). For
			// example "张三_1" passes, while "Tom Lee" fails on its space.
			String pattern = "[\u4e00-\u9fa5\\w]+";
		    boolean isMatch = name.matches(pattern);
		    if(!isMatch){
		    	ToastUtils.show(mContext, "客户姓名不能包含特殊符号");
				return;
		    }
		}
		// Spaces are removed before validation and again before sending, so "138 0000 0000" is
		// checked and sent as eleven digits.
		if(!RegexPattern.isPhone(phone.replaceAll(" ", ""))){
			ToastUtils.show(mContext, "请输入正确的手机号码");
			return;
		}
		// Sex is sent as "0" for the man button and "1" for the woman button; it stays null when
		// neither is checked.
		if(rb_man.isChecked()){
			sex = "0";
		}else if(rb_woman.isChecked()){
			sex = "1";
		}
		if(TextUtils.isEmpty(sex)){
			ToastUtils.show(mContext, "请选择客户性别");
			return;
		}
		if(TextUtils.isEmpty(buildingId)){
			ToastUtils.show(mContext, "请先选择咨询项目");
			return;
		}
		
		HashMap<String, String> map = new HashMap<String, String>();
		// Any exception while filling the map is only printed, and the request still goes out with
		// whatever entries were already added.
		try {
			map.put("userId", App.getInstance().getUser_2().userId);
			map.put("buildingId", buildingId);
			map.put("mobileNumber", phone.replaceAll(" ", ""));
			map.put("customerName", name);
			map.put("customerSex", sex);
			map.put("reportWay", "1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		showLoadingDialog("提交中……");
		HttpHelper.asyncGet(APIConstant.REPORT_CUSTOMER, map, new HttpHelper.HttpHandler() {
			@Override
			public void handleResponse(HttpResult result) {
				// The loading dialog shown before the call is dismissed first, so it closes on
				// every outcome, including failures.
				dismissLoadingDialog();
				if (result.result != null && result.result.length() != 0) {
					try {
						JSONObject jsonObject1 = new JSONObject(result.result);
						// Only status "1" carries a data object; any other status shows the
						// server's "msg" as a toast.
						if("1".equals(jsonObject1.getString("status"))){
							JSONObject jsonObjectData = new JSONObject(jsonObject1.getString("data").toString());
							String reportSaveFlag = jsonObjectData.getString("reportSaveFlag");
							// reportSaveFlag tells whether the report was stored. If it was not,
							// the server's errMessage is shown instead, but both dialogs lead to
							// MyReportActivity and close this screen.
							if("true".equals(reportSaveFlag)){
								new OneButtonAlertDialog(mContext).builder().setMsg("报备已提交，我们将尽快受理，请耐心等待！").setTitle("提示").setNegativeButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(mContext, MyReportActivity.class));
										finish();
									}
								}).show();
							}else{
								new OneButtonAlertDialog(mContext).builder().setMsg(jsonObjectData.getString("errMessage")).setTitle("提示").setNegativeButton("确定", new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										startActivity(new Intent(mContext, MyReportActivity.class));
										finish();
									}
								}).show();
							}
						}else{
							ToastUtils.show(mContext, jsonObject1.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.show(mContext, "连接失败，请重试");
					}
				}else{
					// A null or empty body is treated the same as a JSON parse failure: a retry
					// toast.
					ToastUtils.show(mContext, "连接失败，请重试");
				}
			}
		});
	}
	
	
	private void getContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, CONTACT_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case PROJECT:
			if (resultCode == RESULT_OK) {
				TextView tv_project=(TextView) findViewById(R.id.tv_report_customer_project);
				tv_project.setText(data.getStringExtra("project"));
				// The label is only for display; buildingId is the value later sent as the
				// project.
				buildingId = data.getStringExtra("buildingId");
			}
			break;
		case PROJECT_TYPE:
			if (resultCode == RESULT_OK) {
				TextView tv_project=(TextView) findViewById(R.id.tv_report_customer_type);
				// Only the label changes; the chosen type is not part of the report request.
				tv_project.setText(data.getStringExtra("type"));
			}
			break;
		case CONTACT_REQUEST_CODE: // 从电话本 获取联系人号码
			if (resultCode == RESULT_OK && data!=null) {
				Uri uri = data.getData(); // 获得联系人的Uri
				// Positions the picked contact's row so getContactPhone can read its columns.
				Cursor cursor = managedQuery(uri, null, null, null, null); // 查询这个Uri
				cursor.moveToFirst(); // 查会cursor的首位            
				String string = getContactPhone(cursor); // 获得联系人姓名和电话
				if(!TextUtils.isEmpty(string)){
					// getContactPhone joins number and name as "number=name", so the number is
					// before the first '=' and the name follows it.
					String PhoneNum =string.split("=")[0];
					String ContactName =string.split("=")[1];
					// Long numbers keep only their tail. For example, "+86 138 0000 0000" (17
					// characters) becomes "138 0000 0000" (last 13), and a 12-character
					// "013800000000" becomes its last 11 digits.
					if(PhoneNum.length()>=13){
						PhoneNum=PhoneNum.substring(PhoneNum.length()-13,PhoneNum.length());
					}else if(PhoneNum.length()>=11){
						PhoneNum=PhoneNum.substring(PhoneNum.length()-11,PhoneNum.length());
					}
					ed_phone.setText(PhoneNum);
					ed_name.setText(ContactName);
				}
			} 
			break;
		}
	}

	/** 获得联系人姓名和电话 */
	private String getContactPhone(Cursor cursor) {
		// Reads HAS_PHONE_NUMBER from the contact row; only when it is positive does it query the
		// phone table by contact _ID. Otherwise it returns "".
		int phoneColumn = cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);    // 是否有电话号码的列
		int phoneNum = cursor.getInt(phoneColumn);
		String result = "";
		if (phoneNum > 0) {        // 获得联系人的ID号
			int idColumn = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String contactId = cursor.getString(idColumn);        // 根据查询到的联系人ID获得联系人的电话号码的cursor
			Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,null, 
			                  ContactsContract.CommonDataKinds.Phone.CONTACT_ID// 根据联系人ID来查询
			                           + "=?", new String[] { contactId }, null);        // 因为每个联系人有可能会有多个电话号码，所以要遍历游标
			// Every phone row overwrites result, so the value returned is the number in the last
			// row paired with the contact's display name.
			if(phones.moveToFirst()){
				while (!phones.isAfterLast()) {            
					int index = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);            // 取出一个电话号码
					// The name comes from the contact cursor, not the phone cursor, so it is the
					// same for every phone row.
					int nameIndex=cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);  //依靠人名那列，取出名字。
					int typeindex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					phones.getInt(typeindex);    
					String phoneNumber = phones.getString(index);        
					String name = cursor.getString(nameIndex);     
					result = phoneNumber + "=" + name;    //号码与人名中间用“=”分割
					phones.moveToNext();        
				}            
				// The phone cursor is closed on both branches after its rows are read.
				if (!phones.isClosed()) {            
					phones.close();        
				}    
			} else {
				phones.close();
			}
		}    
		return result;
	}
	
}
