/*
 * Loads the signed-in user's profile from the server and shows it. Name and phone are locked, so
 * only city, work experience and avatar can be changed before saving. getUserInfo fills
 * personInfoDto, and setData copies it into the views and sets cityId as the baseline the save
 * button compares against. An avatar change goes through a bottom dialog, then the camera or the
 * gallery, then CropImageActivity, whose returned path lands in file for upLoadInfo.
 * onActivityResult routes each returned screen by request code, including city picking (10) and
 * the two verification screens (6), which trigger a reload.
 */
package com.bm.jyg.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.activity.city.CityActivity;
import com.bm.jyg.app.App;
import com.bm.jyg.crop.CropImageActivity;
import com.bm.jyg.dialog.AlertDialogEnterFormBottom;
import com.bm.jyg.entity.PersonInfoDto;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpHelper.HttpHandler;
import com.bm.jyg.http.HttpHelper.HttpStringHandler;
import com.bm.jyg.http.HttpResult;
import com.bm.jyg.http.HttpStringResult;
import com.bm.jyg.util.GetImg;
import com.bm.jyg.util.GsonHelper;
import com.bm.jyg.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 * 
 */
public class PersonalInformationActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_photo;
	private TextView tv_city, tv_identity_auth, tv_personal_company_authentication, tv_personApprove, tv_companyApproveFlag;
	private EditText ed_name, ed_phoen, ed_experience;
	private Button btn_done;
	/**
	 * Image sent by upLoadInfo; set from the crop result (request 5) or from the cut-image result.
	 */
	private File file;
	private Context mContext;
	private String mPhotoPath;
	private GetImg getImg;
	/**
	 * Camera output location, set before the camera is launched and read when it returns so its
	 * path can be handed to the cropper.
	 */
	private Uri uri;
	private PersonInfoDto personInfoDto;
	/**
	 * Currently chosen city id; starts empty, takes the server value in setData and is replaced by
	 * the city picker's result.
	 */
	private String cityId = "";
	/**
	 * Becomes true once the avatar is tapped, so saving goes ahead even when city and experience
	 * are unchanged.
	 */
	private boolean isClick = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_personal_information);
		// Keeps the keyboard hidden when the screen opens, even though it contains editable
		// fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Views must be bound before the request whose callback fills them.
		initview();
		getUserInfo();
	}

	/**
	 * Fetches the profile for the current user id. On status "1" it parses the data object with
	 * Gson, copies both approval flags onto the shared user and passes the record to setData;
	 * otherwise it toasts the server's msg.
	 */
	private void getUserInfo() {
		showLoadingDialog("加载中……");
		HashMap<String , String > map = new HashMap<String, String>();
		map.put("userId", App.getInstance().getUser_2().userId);
		HttpHelper.asyncGet(APIConstant.GET_USER_INFO, map, new HttpHandler() {
			
			@Override
			public void handleResponse(HttpResult result) {
				dismissLoadingDialog();
				// A null or empty body is treated as a connection failure; a body that does not
				// parse as JSON is only logged.
				if (result.result != null && result.result.length() != 0) {
					 Log.e("","==获取个人信息成功");
					try {
						JSONObject jsonObject = new JSONObject(result.result);
						if("1".equals(jsonObject.getString("status"))){
							personInfoDto = GsonHelper.getInstance().getGson().fromJson(jsonObject.getJSONObject("data").toString(), PersonInfoDto.class);
							// Copies the fresh approval flags onto the shared user object held by
							// App.
							App.getInstance().getUser_2().personApproveFlag = personInfoDto.personApproveFlag;
							App.getInstance().getUser_2().companyApproveFlag = personInfoDto.companyApproveFlag;
							setData(personInfoDto);
						}
						else{
							toast("获取数据失败,"+jsonObject.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				} else {
					ToastUtils.show(mContext, "连接失败，请重试");
				}
				
			}
		});
	}
	/**
	 * Copies the record into the views and disables name and phone, leaving city, experience and
	 * avatar as the editable parts.
	 */
	protected void setData(PersonInfoDto personInfoDto) {
		ed_name.setText(personInfoDto.userName);
		ed_phoen.setText(personInfoDto.mobileNumber);
		
		// The avatar is loaded, and its URL stored on the shared user, only when a URL is present;
		// otherwise the layout's image stays.
		if (!TextUtils.isEmpty(personInfoDto.titleMultiUrl)) {
			ImageLoader.getInstance().displayImage(personInfoDto.titleMultiUrl,iv_photo);
			App.getInstance().getUser_2().titleMultiUrl = personInfoDto.titleMultiUrl;
		}
		if (!TextUtils.isEmpty(personInfoDto.experience)) {
			ed_experience.setText(personInfoDto.experience);//工作经验
		}
		tv_city.setText(personInfoDto.cityName);
		// Puts the cursor at the end of the name text.
		ed_name.setSelection(ed_name.getText().length());
		ed_name.setEnabled(false);
		ed_phoen.setEnabled(false);
		// Baseline for the unchanged check in onClick.
		cityId = personInfoDto.cityId;
		// Flag values: "1" verified (green), "0" not verified with a prompt, "2" under review; any
		// other value leaves the label as laid out.
		if ("1".equals(personInfoDto.personApproveFlag)) {
			tv_personApprove.setText("已认证");
			tv_personApprove.setTextColor(getApplicationContext().getResources().getColor(R.color.green_light));
			
		}else if ("0".equals(personInfoDto.personApproveFlag)) {
			SpannableStringBuilder builder = new SpannableStringBuilder("未认证   立即认证");  
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.green_light));  
			// The span from 6 to 10 covers the last four characters, the prompt after the
			// three-character status and three spaces, so only the prompt turns green.
			builder.setSpan(greenSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			tv_personApprove.setText(builder);
		}else if ("2".equals(personInfoDto.personApproveFlag)) {
			tv_personApprove.setText("认证中");
			tv_personApprove.setTextColor(getApplicationContext().getResources().getColor(R.color.txt_score_color));
		}
		
		// Same three-way mapping for company verification.
		if ("1".equals(personInfoDto.companyApproveFlag)) {
			tv_companyApproveFlag.setTextColor(getApplicationContext().getResources().getColor(R.color.green_light));
			tv_companyApproveFlag.setText("已认证");
		}else if ("0".equals(personInfoDto.companyApproveFlag)) {
			SpannableStringBuilder builder = new SpannableStringBuilder("未认证   立即认证");  
			ForegroundColorSpan greenSpan = new ForegroundColorSpan(getApplicationContext().getResources().getColor(R.color.green_light));  
			builder.setSpan(greenSpan, 6, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  
			tv_companyApproveFlag.setText(builder);
		}else if ("2".equals(personInfoDto.companyApproveFlag)) {
			tv_companyApproveFlag.setTextColor(getApplicationContext().getResources().getColor(R.color.txt_score_color));
			tv_companyApproveFlag.setText("认证中");
		}
	}
	private void initview() {
		mContext = this;
		// GetImg helper; its static file_cut is read when the cut-image result returns.
		getImg = new GetImg(this);
		btn_done = (Button) findViewById(R.id.btn_right);
		btn_done.setOnClickListener(this);
		ed_name = (EditText) findViewById(R.id.ed_personal_name);
		ed_phoen = (EditText) findViewById(R.id.ed_personal_phone);
		ed_experience = (EditText) findViewById(R.id.ed_personal_experience);
		tv_city = (TextView) findViewById(R.id.ed_personal_city);
		tv_personApprove = (TextView) findViewById(R.id.tv_personal_authentication_state);
		tv_companyApproveFlag = (TextView) findViewById(R.id.tv_personal_company_authentication_state);
		iv_photo = (ImageView) findViewById(R.id.iv_personal_info_photo);

		// Both verification labels open their verification screens through onClick.
		tv_personApprove.setOnClickListener(this);
		tv_companyApproveFlag.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@SuppressLint("SdCardPath")
	@TargetApi(19)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: three resource ids for camera, gallery and cut image, 5 for the cropper,
		// 6 for both verification screens, 10 for the city picker.
		switch (requestCode) {

		case R.id.go_to_camera_code: // 相机返回

			// Only on success and when the output uri was prepared; the camera wrote to uri, so
			// its path goes to the cropper under code 5.
			if (resultCode == RESULT_OK && uri != null) {
				Intent intent = new Intent(PersonalInformationActivity.this, CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, 5);

			}
			break;
		case R.id.go_to_gallery_code:// 相册返回
			// A URI with an authority, such as a content URI, is resolved to a file path through
			// the MediaStore DATA column; one without an authority already carries the path.
			if (data != null) {
				Uri uri = data.getData();
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询选择图片
					Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
							null, null);
					// 返回 没找到选择图片
					if (null == cursor) {
						// With a null cursor the user gets a toast and no crop is started.
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// 光标移动至开头 获取图片路径
					cursor.moveToFirst();
					// Only the first row's path is used.
					String pp = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					Intent intent = new Intent(PersonalInformationActivity.this, CropImageActivity.class);
					intent.putExtra("path", pp);
					startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(PersonalInformationActivity.this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 5);
				}
			}
			break;
		case R.id.go_to_cutimg_code:
			if (data != null) {
				Bundle extras = data.getExtras();
				// The bitmap in the "data" extra is shown when file_cut's absolute path is
				// non-empty; otherwise the default avatar drawable is set as the background.
				if (!TextUtils.isEmpty(GetImg.file_cut.getAbsolutePath())) {
					// 返回有值
					iv_photo.setImageBitmap((Bitmap) extras.getParcelable("data"));

				} else {
					// 为空
					iv_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_personal_photo));

				}
				// Re-encodes the returned bitmap as JPEG at quality 100 into file, which
				// upLoadInfo then sends; write errors are only logged.
				Bitmap bitmap = (Bitmap) extras.getParcelable("data");
				file = new File(extras.getParcelable("data").toString());
				BufferedOutputStream bos;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					bos.flush();
					bos.close();
				} catch (FileNotFoundException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}

			}
			break;
		// The cropper's result carries the cropped image path, which becomes the upload file and
		// is decoded straight into the avatar view. The result code is not checked, only that data
		// exists.
		case 5:
			if (data != null) {
				String path = data.getStringExtra("path");
				file = new File(path);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				iv_photo.setImageBitmap(bitmap);
			}
			break;
		// Returning from either verification screen reloads the profile, whatever result was set,
		// so changed approval flags are shown.
		case 6 :
			getUserInfo();
			
			break;
		// Only an OK result with data updates the city label and cityId.
		case 10:// 城市列表返回
			if (resultCode == RESULT_OK) {
				if (data != null) {
					tv_city.setText(data.getStringExtra("city"));
					cityId = data.getStringExtra("cityId");
				}
			}
			break;
		}

	}

	@Override
	public void onClick(View v) {
		 // Shared intent, used only by the two verification cases.
		 Intent intent = new Intent();
		switch (v.getId()) {
		
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_right:
			// Experience is compared after trimming, so an edit that only adds surrounding spaces
			// counts as unchanged.
			String expreience = ed_experience.getText().toString().trim();
			// Without a loaded record there is no baseline to compare against, so the save is
			// refused.
			if (personInfoDto == null) {
				ToastUtils.show(mContext, "连接失败，请重试");
				break;
			}
			// The save is skipped only when the city id and trimmed experience both match the
			// loaded record and the avatar was not tapped. For example, a city change from "12" to
			// "15" with the same experience sends both requests. A null experience from the server
			// never equals the text, so the save then proceeds.
			if (cityId.equals(personInfoDto.cityId) && expreience.equals(personInfoDto.experience) && !isClick) {
				ToastUtils.show(mContext, "个人信息暂无修改");
			}else{
				// Both requests go out together, so the avatar upload is sent even when only text
				// changed.
				editPersonInfo();
				upLoadInfo();
			}
			break;
		case R.id.iv_personal_info_photo: // 更改头像
			// Set as soon as the picker dialog opens, whether or not an image is then chosen.
			isClick = true;
			changePhoto();
			break;
		case R.id.ed_personal_city:
			Intent intent_city = new Intent(mContext, CityActivity.class);
			startActivityForResult(intent_city, 10);
			break;
		case R.id.ed_personal_area:
			Intent intent_area = new Intent(mContext, ChooseAreaActivity.class);
			startActivity(intent_area);
			break;
		// Passes the loaded record's identity fields; result code 6 makes onActivityResult reload
		// the profile.
		case R.id.tv_personal_authentication_state: //实名认证
			intent.setClass(mContext, IdentityAuthenticationActivity.class);
			intent.putExtra("identityNo", personInfoDto.identityNo);
			intent.putExtra("appMGImageUrl", personInfoDto.appMGImageUrl);
			intent.putExtra("identityNoUrl", personInfoDto.identityNoUrl);
			startActivityForResult(intent, 6);
			break;
		// Passes the loaded company fields; the same code 6 triggers a reload on return.
		case R.id.tv_personal_company_authentication_state: //企业认证
			 intent.setClass(mContext, CompanyCertificationActivity.class);
			 intent.putExtra("companyName", personInfoDto.companyName);
			 intent.putExtra("storeName", personInfoDto.storeName);
			 intent.putExtra("businessCardUrl", personInfoDto.businessCardUrl);
			 startActivityForResult(intent, 6);
			break;

		default:
			break;

		}

	}

	// 上传个人信息到服务器
	private void editPersonInfo() {
		// Sends the user id, the current cityId and the trimmed experience as parameters of an
		// async GET. Status "1" is only logged; other statuses and parse errors show no message.
		HashMap<String, String> map = new HashMap<String, String>();
		String experience = ed_experience.getText().toString().trim();
		map.put("userId", App.getInstance().getUser_2().userId);
		map.put("cityId", cityId);
		map.put("experience", experience);
		// Each of the two save requests shows and dismisses the loading dialog on its own.
		showLoadingDialog("提交中……");
		HttpHelper.asyncGet(APIConstant.EDIT_PERSONAL_INFO, map, new HttpHandler() {

			@Override
			public void handleResponse(HttpResult result) {
				dismissLoadingDialog();
				if (result.result == null || result.result.length() == 0) {
					ToastUtils.show(mContext, "连接失败，请重试");
					return;
				}
				try {
					JSONObject json_result = new JSONObject(result.result);
					if ("1".equals(json_result.getString("status"))) {
						Log.e("", "修改个人信息成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 上传照片到服务器
	private void upLoadInfo() {
		// Posts the user id as a form field and file under "titleMultiFile" in a multipart form;
		// success is only logged.
		HashMap<String, String> map = new HashMap<String, String>();
		HashMap<String, File> map2 = new HashMap<String, File>();
		map.put("userId", App.getInstance().getUser_2().userId);
		map2.put("titleMultiFile", file);
		showLoadingDialog("提交中……");
		HttpHelper.asyncFormPost(APIConstant.UPLOAD_PHOTO, map, map2, new HttpStringHandler() {
			
			@Override
			public void handleResponse(HttpStringResult result) {
				dismissLoadingDialog();
				if (result.result == null || result.result.length() == 0) {
					ToastUtils.show(mContext, "连接失败，请重试");
					return;
				}
				try {
					JSONObject jsonObject = new JSONObject(result.result);	
					if ("1".equals(jsonObject.getString("status"))) {
						Log.e("", "上传成功");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Shows a bottom sheet with camera, gallery and cancel buttons; each button dismisses the
	 * sheet first.
	 */
	private void changePhoto() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_photo, null);
		final AlertDialogEnterFormBottom dialogEnterFormBottom = new AlertDialogEnterFormBottom(mContext, layout);
		dialogEnterFormBottom.show();
		Button btn_take_picture = (Button) layout.findViewById(R.id.btn_take_picture);// 拍照
		Button btn_choose_photo = (Button) layout.findViewById(R.id.btn_choose_photo);// 选取照片
		Button btn_cancle = (Button) layout.findViewById(R.id.btn_change_photo_cancle);// 取消
		btn_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogEnterFormBottom.dissmiss();

			}
		});
		btn_take_picture.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 调用相机
				try {

					dialogEnterFormBottom.dissmiss();

					File mediaStorageDir;
					// The millisecond timestamp makes each shot's name distinct.
					String cameraName = System.currentTimeMillis() + ".png";
					File cameraFile = null;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { // 判断存储卡是否可用，存储照片文件

						mediaStorageDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

					} else {
						mediaStorageDir = mContext.getCacheDir();
					}
					// The timestamp name is used twice, as a directory created under the chosen
					// base and as the file inside it, for example "123.png/123.png".
					mediaStorageDir = new File(mediaStorageDir, cameraName);
					if (!mediaStorageDir.exists()) {
						mediaStorageDir.mkdirs();
					}
					cameraFile = new File(mediaStorageDir, cameraName);
					// Kept in a field because the camera's result carries no path;
					// onActivityResult reads it back.
					uri = Uri.fromFile(cameraFile);
					Intent intent = getTakePickIntent(cameraFile);
					// Any exception while preparing the file or starting the camera is caught and
					// dropped, and the dialog stays closed.
					startActivityForResult(intent, R.id.go_to_camera_code);
				} catch (Exception e) {
				}
			}
		});

		btn_choose_photo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 选择照片
				dialogEnterFormBottom.dissmiss();
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				// Limits the picker to image types; the result returns under the gallery code.
				intent.setType("image/*");
				startActivityForResult(intent, R.id.go_to_gallery_code);

			}
		});
	}

	/**
	 * Builds a capture intent that tells the camera app to write the full image to f through
	 * EXTRA_OUTPUT, and adds an "orientation" extra of 0.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

}
