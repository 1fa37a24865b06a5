/*
 * Picks an image from the gallery or camera, crops it and saves the crop. The constructor
 * pre-creates two empty files, and goToCamera asks the camera to write into file_camera.
 * gotoCutImage asks the crop activity to return a 200x200 bitmap, and saveCutImg writes that
 * bitmap to file_cut off the main thread. Results come back to the hosting Activity under the R.id
 * request codes.
 */
package com.bm.jyg.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.bm.jyg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GetImg {

	private Activity mActivity = null;
	private String fileName;// 图片名字
	/**
	 * Static, so the most recent goToCamera call on any instance decides its value.
	 */
	public static Uri uri;// 图片文件路径
	/**
	 * Static: each new instance replaces it, so saveCutImg on an older instance writes to the
	 * newest file.
	 */
	public static File file_cut = null;// 切割图片存放
	public File file_camera = null;//拍照图片存放
	public AsyncTask<Intent, String, String> saveImgTask = null;//保存图片

	/**
	 * Names both files from the current millisecond. It prefers app-specific external pictures
	 * storage when that is mounted and uses the cache directory otherwise; file creation failures
	 * are printed and ignored.
	 */
	public GetImg(Activity activity) {
		String fileName1 = System.currentTimeMillis() + ".png";
		String fileName2 = System.currentTimeMillis() + "_cut.png";
		File filePath = null;
		//如果SD卡存在
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			filePath = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		} else {
			filePath = activity.getCacheDir();
		}
		file_camera = new File(filePath, fileName1);//拍摄的图片存放
		file_cut = new File(filePath, fileName2);//需要剪切的图片存放的地址
		try {
			if (!file_camera.exists()) {
				file_camera.createNewFile();
			}
			if (!file_cut.exists()) {
				file_cut.createNewFile();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	/**
	 * 去图库
	 */
	public void goToGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);// 调用android的相册
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		mActivity.startActivityForResult(intent, R.id.go_to_gallery_code);
	}

	/**
	 * 相机拍照
	 */
	public void goToCamera() {
		// 判断是否有SD存储功能
		if (!Util.checkStorageStatus()) {
			Toast.makeText(mActivity, "SD卡不存在", Toast.LENGTH_SHORT).show();
		} else {
			uri = Uri.fromFile(file_camera);// 存放完整名称包括后缀
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用android自带的照相机
			System.out.println("裁   " + uri);
			System.out.println("切   " + file_camera);
			// The camera writes the full-size photo to file_camera rather than returning a
			// thumbnail.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			mActivity.startActivityForResult(intent, R.id.go_to_camera_code);
		}
	}

	/**
	 * 裁剪图片
	 */
	public void gotoCutImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 裁剪框比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);// 输出图片大小
		intent.putExtra("outputY", 200);
		// return-data true makes the crop result carry the bitmap in the data extra that
		// saveCutImg reads.
		intent.putExtra("return-data", true); 
		mActivity.startActivityForResult(intent, R.id.go_to_cutimg_code);
	}

	/**
	 * 获得图库路径
	 */
	public String getGalleryPath(Intent data) {
		String picPath;
		Uri mImageCaptureUri = data.getData();// 得到地址
		if (mImageCaptureUri != null) {
			String[] proj = { MediaStore.Images.Media.DATA };
			// Reads the file path from the DATA column of the first row; a null Uri yields an
			// empty string.
			Cursor cursor = mActivity.managedQuery(mImageCaptureUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			picPath = cursor.getString(column_index);// cursor.getString要传column_index所以这句
		} else {
			picPath = "";
		}
		return picPath;
	}

	/**
	 * 保存剪切图片
	 */
	public void saveCutImg(Intent data) {
		saveImgTask = new AsyncTask<Intent, String, String>() {
			@Override
			protected String doInBackground(Intent... params) {
				try {
					// Any failure, including a missing data extra, is printed and the task result
					// is null. No onPostExecute is defined, so the saved path is reachable only
					// through saveImgTask.
					Bitmap photo = params[0].getParcelableExtra("data");
					FileOutputStream out = new FileOutputStream(file_cut);
					// compress方法中第2个参数是图片质量范围是0-100
					photo.compress(Bitmap.CompressFormat.JPEG, 35, out);
					out.close();
					return file_cut.getAbsolutePath();
				} catch (Exception e) {
					e.printStackTrace();
				}
			return null;
		}
	};
	saveImgTask.execute(data);
}

}
