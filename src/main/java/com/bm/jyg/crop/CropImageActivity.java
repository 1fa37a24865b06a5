/*
 * A screen that takes an image path from the launching intent, decodes it with power-of-two
 * downsampling, cuts the centred square and shows it. Cancel returns RESULT_CANCELED. Save writes
 * the square as a JPEG in the cache directory and returns RESULT_OK with that file's path.
 */
package com.bm.jyg.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片：读入 extra "path" 所指的图片，取居中的正方形，保存后把新文件路径放在结果的 "path" 里返回
 */
public class CropImageActivity extends BaseActivity implements View.OnClickListener {

	/** 裁剪后图片的最大边长 */
	private static final int MAX_SIZE = 800;

	/**
	 * The cropped image shown on screen and written out on save. It is set in onCreate before the
	 * buttons get their listeners.
	 */
	private Bitmap mCropped;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		mCropped = cropCenterSquare(getIntent().getStringExtra("path"));
		if (mCropped == null) {
			toast("图片没找到");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.gl_modify_avatar_image)).setImageBitmap(mCropped);
		findViewById(R.id.gl_modify_avatar_cancel).setOnClickListener(this);
		findViewById(R.id.gl_modify_avatar_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_cancel:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.gl_modify_avatar_save:
			// A timestamp in the name keeps earlier crops from being overwritten.
			File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(out);
				try {
					// Uses JPEG quality 90, and the finally block closes the stream even if
					// compress throws.
					mCropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				toast("保存图片失败");
				// On failure the screen stays open with no result set, so the user can try again.
				return;
			}
			Intent data = new Intent();
			data.putExtra("path", out.getAbsolutePath());
			setResult(RESULT_OK, data);
			finish();
			break;
		}
	}

	/**
	 * 取图片居中的正方形，边长不超过 MAX_SIZE；读不出图片时返回 null
	 */
	private static Bitmap cropCenterSquare(String path) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		// Doubles the sample size while the halved short side still reaches MAX_SIZE. For example,
		// with 3000x4000, 1500 >= 800 gives 2, then 750 < 800 stops, so the decode is about
		// 1500x2000.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIZE) {
			sample *= 2;
		}
		// Fresh options are needed so the second decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap src = BitmapFactory.decodeFile(path, options);
		if (src == null) {
			return null;
		}
		int side = Math.min(src.getWidth(), src.getHeight());
		// The offsets centre the square. For 1500x2000, side is 1500, x is 0 and y is 250.
		Bitmap square = Bitmap.createBitmap(src, (src.getWidth() - side) / 2, (src.getHeight() - side) / 2, side, side);
		if (side > MAX_SIZE) {
			// Larger squares are scaled to exactly MAX_SIZE on each side; smaller ones keep their
			// size.
			square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
		}
		return square;
	}
}
