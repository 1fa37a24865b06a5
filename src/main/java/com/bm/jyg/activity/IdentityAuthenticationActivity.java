/*
 * Collects an ID number plus two images, a portrait photo and an ID-card front, and uploads them
 * as a multipart form. Tapping either image opens a bottom dialog with three choices: camera,
 * gallery or cancel. Camera and gallery results are sent to CropImageActivity under request code
 * 5. PHOTOREQUEST, set before the dialog opens, decides whether the cropped path fills file
 * (portrait) or file2 (ID card). Submission checks the number and both files, posts them, and on
 * status "1" returns result code 6 and finishes.
 */
package com.bm.jyg.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.bm.jyg.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人实名认证
 */
public class IdentityAuthenticationActivity extends BaseActivity implements View.OnClickListener {

	private Context mContext;
	private String identityNo;
	/**
	 * Remote image URLs passed in by the caller are only displayed. They never set file or file2,
	 * so both images must be picked again before submitting.
	 */
	private String identityNoUrl;
	private String appMGImageUrl;
	private EditText ed_indentity_num;
	private ImageView iv_photo;
	private ImageView iv_idCard;
	/**
	 * Portrait image uploaded as "mgzpImage". It stays null until a crop or cut result sets it.
	 */
	private File file;
	/**
	 * ID-card front uploaded as "businessCardImage". It is set by a crop result with PHOTOREQUEST
	 * 9, or by saveFile.
	 */
	private File file2;
	/**
	 * Value 8 means the portrait slot and 9 the ID-card slot. It is read when the crop result
	 * arrives, so it must be set before a picker opens.
	 */
	private int PHOTOREQUEST;
	private GetImg getImg;
	/**
	 * Where the camera was told to write its picture. It is kept in a field because the camera
	 * result carries no path, so the request 2 and go_to_camera_code cases read the path back from
	 * here.
	 */
	private Uri uri;
	// 图片
	ImageLoader loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_identity_authentication);
		loader = ImageLoader.getInstance();
		identityNo = this.getIntent().getStringExtra("identityNo");
		identityNoUrl = this.getIntent().getStringExtra("identityNoUrl");
		appMGImageUrl = this.getIntent().getStringExtra("appMGImageUrl");
		initview();
	}

	private void initview() {
		mContext = this;
		getImg = new GetImg(IdentityAuthenticationActivity.this);
		iv_photo = (ImageView) this.findViewById(R.id.iv_indentity_auth_photo);
		iv_idCard = (ImageView) this.findViewById(R.id.iv_indentity_auth);
		ed_indentity_num = (EditText) this.findViewById(R.id.ed_indentity_num);
		iv_photo.setOnClickListener(this);
		iv_idCard.setOnClickListener(this);
		if (!TextUtils.isEmpty(identityNo)) {
			ed_indentity_num.setText(identityNo);
		}
		if (!TextUtils.isEmpty(identityNoUrl)) {
			loader.displayImage(identityNoUrl, iv_idCard);
		}
		if (!TextUtils.isEmpty(appMGImageUrl)) {
			loader.displayImage(appMGImageUrl, iv_photo);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_right:
			IdentityAuthentication();
			break;
		case R.id.iv_indentity_auth_photo:
			// Set before getPicture so that the later crop result lands in file and iv_photo.
			PHOTOREQUEST = 8;
			getPicture();
			break;
		case R.id.iv_indentity_auth:
			PHOTOREQUEST = 9;
			getIdCardPhoto();
			break;
		}
	}

	/**
	 * Uses request codes 1 (gallery) and 2 (camera), while getPicture uses the R.id codes. Both
	 * paths end in a crop under request 5.
	 */
	private void getIdCardPhoto() {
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
					// 以当前时间毫秒值为命名File并保存到本地
					String cameraName = System.currentTimeMillis() + ".png";
					File cacheDir;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						cacheDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					} else {
						cacheDir = mContext.getCacheDir();
					}
					// mkdirs makes a directory with the image name, so the target becomes
					// cacheDir/1700000000000.png/1700000000000.png.
					File cacheDir1 = new File(cacheDir, cameraName);
					if (!cacheDir1.exists()) {
						cacheDir1.mkdirs();
					}
					File f = new File(cacheDir1, cameraName);
					// Stored before launching so that onActivityResult can locate the picture.
					uri = Uri.fromFile(f);
					Intent intent = getTakePickIntent(f);
					// Any exception on this path is swallowed, so the dialog just closes and no
					// camera opens.
					startActivityForResult(intent, 2);
				} catch (Exception e) {
				}

			}
		});
		btn_choose_photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogEnterFormBottom.dissmiss();
				Intent intent = new Intent();
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, 1);

			}
		});
	}

	private void IdentityAuthentication() {
		String indentity_num = ed_indentity_num.getText().toString().trim();
		// Checks run in order: empty, then length, then portrait file, then ID-card file. Only the
		// first failing one is shown.
		if (TextUtils.isEmpty(indentity_num)) {
			ToastUtils.show(mContext, "请输入身份证号码");
		} else if (indentity_num.length() < 15 || indentity_num.length() > 18) {
			ToastUtils.show(mContext, "请输入正确的身份证号码");
		} else if (file == null) {
			ToastUtils.show(mContext, "请上传头像");
		} else if (file2 == null) {
			ToastUtils.show(mContext, "请上传身份证正面照");
		} else {
			showLoadingDialog("加载中……");
			HashMap<String, String> paramsMap = new HashMap<String, String>();
			HashMap<String, File> fileMap = new HashMap<String, File>();
			// getUser_2() must return a user object by this point, or reading userId throws.
			paramsMap.put("userId", App.getInstance().getUser_2().userId);
			paramsMap.put("identityNo", indentity_num);
			fileMap.put("mgzpImage", file);
			fileMap.put("businessCardImage", file2);
			System.out.println("file2:" + file2);
			System.out.println("file1:" + file);
			HttpHelper.asyncFormPost(APIConstant.PERSON, paramsMap, fileMap,
					new HttpHelper.HttpStringHandler() {

						@Override
						public void handleResponse(HttpStringResult result) {

							// The loading dialog is closed before any outcome is checked, so it
							// never stays open after a response.
							dismissLoadingDialog();
							if (result.result == null || result.result.length() == 0) {
								ToastUtils.show(mContext, "连接失败，请重试");
								return;
							}
							try {
								JSONObject jsonObject = new JSONObject(result.result);
								String state = jsonObject.getString("status");
								// Only status "1" gives feedback. Any other status leaves the
								// screen open with no message, and a malformed body is just
								// printed.
								if ("1".equals(state)) {
									Log.e("", "上传成功");
									ToastUtils.show(mContext, "提交成功");
									Intent intent = new Intent(mContext, PersonalInformationActivity.class);
									// Result code 6 tells the caller the submission succeeded.
									setResult(6, intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

					});
		}
	}

	@SuppressLint({ "SdCardPath", "SimpleDateFormat" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if (data != null) {
				// This local uri hides the field. The camera's stored path is not used here.
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				// A content URI (one with an authority) is resolved to a file path through the
				// MediaStore DATA column. A URI without an authority is taken as a plain file
				// path.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询我们需要的数据
					Cursor cursor = getContentResolver().query(uri, proj,
							null, null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// Reads the first row only. The DATA column is expected to hold a readable
					// file path.
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Intent intent = new Intent(
							this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 5);
				}
			}

			break;
		case 2:
			// Unlike the gallery case, this one checks resultCode, because a cancelled capture
			// still returns here with the stored uri.
			if (resultCode == RESULT_OK && uri != null) {
				Intent intent = new Intent(this,
						CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, 5);
			}
			break;
		case 5:
			if (data != null) {
				// CropImageActivity hands back the cropped file's path in the "path" extra.
				String path = data.getStringExtra("path");
				// If PHOTOREQUEST is neither 8 nor 9, the cropped image is dropped.
				if (PHOTOREQUEST == 8) {
					// 图片名
					file = new File(path);
					Bitmap b2 = BitmapFactory.decodeFile(path);
					iv_photo.setImageBitmap(b2);
				} else if (PHOTOREQUEST == 9) {
					file2 = new File(path);
					Bitmap b2 = BitmapFactory.decodeFile(path);
					iv_idCard.setImageBitmap(b2);
				}
			}
			break;
		// Same gallery handling as request 1, but triggered by getPicture.
		case R.id.go_to_gallery_code:
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					// 查询我们需要的数据
					Cursor cursor = getContentResolver().query(uri, proj,
							null, null, null);
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					cursor.moveToFirst();
					String path = cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.Media.DATA));
					Intent intent = new Intent(
							this,
							CropImageActivity.class);
					intent.putExtra("path", path);
					startActivityForResult(intent, 5);
				} else {
					Intent intent = new Intent(this,
							CropImageActivity.class);
					intent.putExtra("path", uri.getPath());
					startActivityForResult(intent, 5);
				}
			}
			break;
		case R.id.go_to_camera_code:
			if (resultCode == RESULT_OK && uri != null) {
				Intent intent = new Intent(this,
						CropImageActivity.class);
				intent.putExtra("path", uri.getPath());
				startActivityForResult(intent, 5);
			}
			break;
		case R.id.go_to_cutimg_code:
			if (data != null) {
				
				// Reads the cut image from GetImg's static file_cut, not from the returned intent.
				// data only has to be non-null.
				Bitmap b2 = BitmapFactory.decodeFile(GetImg.file_cut.getAbsolutePath());
				iv_photo.setImageBitmap(b2);
				file = new File(GetImg.file_cut.getAbsolutePath());
				System.out.println("file1:" + file);
			}
			break;
		default:
			break;
		}
	}

	@SuppressLint("SdCardPath")
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			new BitmapDrawable(photo);
			iv_idCard.setImageBitmap(photo);
			// 保存在SD卡中
			try {
				saveFile(photo, "idcard.png");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes the bitmap under Util.getSDPath()/revoeye/ and points file2 at that file. With
	 * "idcard.png" the result is .../revoeye/idcard.png.
	 */
	public void saveFile(Bitmap bm, String filename) throws IOException { // 这个方法是保存图片的。
		String path = Util.getSDPath() + "/revoeye/";
		File dirFile = new File(path);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so the SD path itself must already exist.
			dirFile.mkdir();
		}
		file2 = new File(path + filename);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(file2));
		// The bytes are JPEG at quality 80, whatever extension the filename has.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	/**
	 * Asks the system crop activity for a square 320 by 320 result returned inline as a bitmap.
	 * That inline bitmap is the shape setPicToView reads.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 320);
		intent.putExtra("outputY", 320);
		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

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
					// 以当前时间毫秒值为命名File并保存到本地
					String cameraName = System.currentTimeMillis() + ".png";
					File cacheDir;
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						cacheDir = mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
					} else {
						cacheDir = mContext.getCacheDir();
					}
					File cacheDir1 = new File(cacheDir, cameraName);
					if (!cacheDir1.exists()) {
						cacheDir1.mkdirs();
					}
					File f = new File(cacheDir1, cameraName);
					uri = Uri.fromFile(f);
					Intent intent = getTakePickIntent(f);
					// Uses the resource id as the request code, so the result is handled by the
					// go_to_camera_code case.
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
				/* 开启Pictures画面Type设定为image */
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				/* 取得相片后返回本画面 */
				startActivityForResult(intent, R.id.go_to_gallery_code);

			}
		});
	}

	/**
	 * EXTRA_OUTPUT makes the camera write the full picture to f instead of returning it in the
	 * result. That is why callers keep f's URI in the uri field.
	 */
	public static Intent getTakePickIntent(File f) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
		intent.putExtra("orientation", 0);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
		return intent;
	}

}
