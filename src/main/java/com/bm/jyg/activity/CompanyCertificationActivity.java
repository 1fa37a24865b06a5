/*
 * Lets the signed-in user choose a company, then a store within it, and attach a business-card
 * photo, then posts all three as a multipart form to certify the user. The company and store
 * pickers return their ids through onActivityResult under request codes 11 and 12, and choosing a
 * new company clears the store. The photo comes from the camera or the gallery and passes through
 * CropImageActivity (request 5), whose output path becomes the field file that
 * CompanyCertification uploads. When the server answers status "1", the activity sets result code
 * 6 and closes.
 */
package com.bm.jyg.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bm.jyg.R;
import com.bm.jyg.app.App;
import com.bm.jyg.crop.CropImageActivity;
import com.bm.jyg.dialog.AlertDialogEnterFormBottom;
import com.bm.jyg.http.APIConstant;
import com.bm.jyg.http.HttpHelper;
import com.bm.jyg.http.HttpStringResult;
import com.bm.jyg.util.GetImg;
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

public class CompanyCertificationActivity extends BaseActivity implements View.OnClickListener{

	private Context mContext;
	private String companyName;
	private String storeName;
	/**
	 * Empty until a picker returns an id, and CompanyCertification refuses to submit while either
	 * one is empty.
	 */
	private String companyId="";
	private String storeId="";	
	private RelativeLayout layout_company;
	private RelativeLayout layout_store;
	private TextView tv_company;
	private TextView tv_store;
	private String businessCardUrl;
	private ImageView iv_card;
	/**
	 * Set just before the camera is launched, to the file the photo is written to; the
	 * go_to_camera_code result reads this saved uri, not the returned intent.
	 */
	private Uri uri;
	private GetImg getImg;
	/**
	 * The image to upload; it stays null until a crop result arrives, and submission is blocked
	 * while it is null.
	 */
	private File file;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_company_certification);
		
		// Only display names and the card URL are read from the intent, so companyId and storeId
		// stay empty until the user picks again, even when names are prefilled.
		companyName=getIntent().getStringExtra("companyName");
		storeName=getIntent().getStringExtra("storeName");
		businessCardUrl=getIntent().getStringExtra("businessCardUrl");
		
		initview();
	}
	
	/**
	 * 初始化控件
	 */
	private void initview() {
		mContext=this;
		getImg = new GetImg(this); 
		layout_company=(RelativeLayout) findViewById(R.id.layout_company);
		layout_store=(RelativeLayout) findViewById(R.id.layout_store);		
		iv_card=(ImageView) findViewById(R.id.iv_business_card);
		tv_company=(TextView) findViewById(R.id.tv_company);
		tv_store=(TextView) findViewById(R.id.tv_store);
		
		
		layout_company.setOnClickListener(this);
		layout_store.setOnClickListener(this);
		iv_card.setOnClickListener(this);
		
		if (!TextUtils.isEmpty(companyName)) {
			tv_company.setText(companyName);
		}
		if (!TextUtils.isEmpty(storeName)) {
			tv_store.setText(storeName);
		}
		if (!TextUtils.isEmpty(businessCardUrl)) {
			ImageLoader.getInstance().displayImage(businessCardUrl, iv_card);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.iv_back:finish();break;
		case R.id.btn_right:
			CompanyCertification();
			break;
		case R.id.layout_company:
			intent.setClass(mContext, ChooseCompanyActivity.class);
			startActivityForResult(intent, 11);
			break;
		case R.id.layout_store:
			// Store selection is gated on the company text shown on screen, and the chosen
			// companyId is passed to the store picker.
			String company=tv_company.getText().toString().trim();
			if (TextUtils.isEmpty(company)) {
				ToastUtils.show(mContext, "请先选择公司");
			}else {
				intent.setClass(mContext, ChooseStoreActivity.class);
				intent.putExtra("companyId", companyId);
				startActivityForResult(intent, 12);
			}
			break;
		case R.id.iv_business_card:
			getPicture();
			break;
		default:
			break;
		}
		
	}

	/**
	 * 公司认证
	 */
	private void CompanyCertification() {
		// The checks run in order (company, store, photo), and the first missing item shows a
		// toast and sends nothing.
		if (TextUtils.isEmpty(companyId)) {
			ToastUtils.show(mContext, "请先选择公司");
		}else if (TextUtils.isEmpty(storeId)) {
			ToastUtils.show(mContext, "请选择门店");
		}else if (file==null) {
			ToastUtils.show(mContext, "请提供本人名片正面照片");
		}else {
			showLoadingDialog("加载中……");
			HashMap<String, String> map = new HashMap<>();
			HashMap<String, File> files = new HashMap<String, File>();
			map.put("userId", App.getInstance().getUser_2().userId);
			map.put("companyId", companyId);
			map.put("storeId", storeId);
			// The card image goes as a file part under the key appUserBusinessCard, next to the
			// three text fields.
			files.put("appUserBusinessCard", file);
			HttpHelper.asyncFormPost(APIConstant.COMPANY,
					map, files, new HttpHelper.HttpStringHandler() {
						@Override
						public void handleResponse(HttpStringResult result) {
							dismissLoadingDialog();
							// A null or empty response body is treated as a connection failure.
							if (result.result == null|| result.result.length() == 0) {
								ToastUtils.show(mContext, "连接失败，请重试");
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(
										result.result);
								// A status of "1" means success; otherwise the server's msg is
								// shown. A JSON parse error is only printed, and the loading
								// dialog is already dismissed by then.
								if ("1".equals(jsonObject.getString("status"))) {
									Log.e("", "上传成功");
									ToastUtils.show(mContext, "提交成功");
									Intent intent = new Intent(mContext,PersonalInformationActivity.class);
									// Result code 6 is what the caller receives, along with an
									// intent that targets PersonalInformationActivity.
									setResult(6, intent);
									finish();
								} else {
									ToastUtils.show(mContext,jsonObject.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
			});
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes 11 and 12 are the pickers, 5 is the crop screen, and the three R.id codes
		// are the camera, gallery and cut flows.
		switch (requestCode) {
		case 11:
			if(resultCode==RESULT_OK&&data!=null){
				String companyString=data.getStringExtra("company");
				companyId=data.getStringExtra("companyId");
				tv_company.setText(companyString);
				//可能以前有选过门店，所以选择新的公司后，门店需清空，并且门店id也清空
				storeId="";
				tv_store.setText("");
			}
			break;
		case 12:
			if(resultCode==RESULT_OK&&data!=null){
				String storeString=data.getStringExtra("store");
				storeId=data.getStringExtra("storeId");
				tv_store.setText(storeString);
			}
			break;
		// The crop screen hands back a path, which becomes both the upload file and the preview.
		case 5:
			if(data!=null){
				String path=data.getStringExtra("path");
				file = new File(path);
				Bitmap bitmap= BitmapFactory.decodeFile(path);
				iv_card.setImageBitmap(bitmap);
			}
			break;
		case R.id.go_to_gallery_code:
			if (data != null) {
				Uri uri = data.getData();
				// A URI with an authority is resolved to a file path through the MediaStore DATA
				// column; a URI without one is used as a path directly. Either way the path goes
				// on to the crop screen.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 5);
				}else {
					Intent intent = new Intent(this, CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 5);
				}
			}
			break;
		case R.id.go_to_camera_code:
			// The camera writes to uri, so only RESULT_OK and a saved uri are needed here.
			if(resultCode==RESULT_OK&&uri!=null){
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.go_to_cutimg_code:
			if (data != null) {
				iv_card.setImageBitmap(BitmapFactory
						.decodeFile(GetImg.file_cut.getAbsolutePath()));
				// The bitmap is decoded before the output stream is opened, because
				// FileOutputStream truncates the same file it then rewrites.
				Bitmap bitmap = BitmapFactory.decodeFile(
						GetImg.file_cut.getAbsolutePath());
				file=new File(GetImg.file_cut.getAbsolutePath());
				BufferedOutputStream bos = null;
				try {
					bos = new BufferedOutputStream(new FileOutputStream(file));
					// Re-encodes the cut image over itself as JPEG at quality 100, so the uploaded
					// file is always JPEG.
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
		default:
			break;
		}
	}
	
	/**
	 * Shows a bottom dialog with camera, gallery and cancel buttons, and each button dismisses the
	 * dialog first.
	 */
	private void getPicture() {
		View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_change_photo, null);
		final AlertDialogEnterFormBottom dialogEnterFormBottom = new AlertDialogEnterFormBottom(mContext, layout);
		dialogEnterFormBottom.show();
		Button btn_take_picture = (Button) layout.findViewById(R.id.btn_take_picture);
		Button btn_choose_photo = (Button) layout.findViewById(R.id.btn_choose_photo);
		Button btn_cancle = (Button) layout.findViewById(R.id.btn_change_photo_cancle);

		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEnterFormBottom.dissmiss();
			}
		});

		btn_take_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					dialogEnterFormBottom.dissmiss();
					// 指定调用相机拍照后照片的储存路径
					String cameraName=System.currentTimeMillis() + ".png";
					File file = null;
					// Uses the app's external Pictures directory when storage is mounted, and the
					// internal cache directory otherwise.
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES),cameraName);
					}else{
						file = new File(mContext.getCacheDir(),cameraName);
					}
					// mkdirs makes a directory at that name, and the photo file is then placed
					// inside it under the same name.
					if (!file.exists()) {
						file.mkdirs();
					}
					file = new File(file, cameraName);
					uri = Uri.fromFile(file);
					Intent intent = getTakePickIntent(file);
					startActivityForResult(intent, R.id.go_to_camera_code);
				} catch (Exception e) {
				}
			}
		});

		btn_choose_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogEnterFormBottom.dissmiss();
				Intent intent = new Intent();
				// Opens any image picker, and its result comes back under go_to_gallery_code.
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, R.id.go_to_gallery_code);
			}
		});
	}
	
	/**
	 * Builds an ACTION_IMAGE_CAPTURE intent that asks the camera to write the full image to f,
	 * with an extra orientation of 0.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}
}
