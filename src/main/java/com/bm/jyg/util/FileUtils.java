/*
 * Writes a bitmap as PNG into a jyg folder under the external storage root, creating the folder as
 * needed. It returns the absolute path, or null on an I/O error.
 */
package com.bm.jyg.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

	/** 把图片存为 SD 卡上的 png，返回文件路径，失败返回 null */
	public static String saveBitmap(Bitmap bitmap, String fileName) {
		File dir = new File(Util.getSDPath(), "jyg");
		dir.mkdirs();
		File file = new File(dir, fileName + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getAbsolutePath();
	}
}
