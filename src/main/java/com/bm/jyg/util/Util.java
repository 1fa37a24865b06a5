/*
 * Static helpers for network state, version name, screen metrics, storage paths, number and
 * password formats, and Chinese-to-pinyin conversion. Both pinyin converters go through spell,
 * which gives the first toneless reading of a non-ASCII character, or null. Any character that
 * spell cannot convert is kept as it is.
 */
package com.bm.jyg.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.bm.jyg.helper.Tools;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.text.DecimalFormat;

public class Util {

	public static boolean isNetworkConnected(Context context) {
		return Tools.isConnection(context);
	}

	/** 应用的版本名 */
	public static String getVerName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// A missing package yields the string "0" instead of an exception.
			return "0";
		}
	}

	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value. For example, 45 px at density
		// 2.0 gives 22.5 + 0.5 = 23.
		return (int) (pxValue / scale + 0.5f);
	}

	/** 屏幕高度（像素） */
	public static int getHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static boolean checkStorageStatus() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** 最多保留两位小数 */
	public static String numberFormater(double number) {
		// For example, 3.0 gives "3" and 2.456 gives "2.46".
		return new DecimalFormat("0.##").format(number);
	}

	/** 密码为6-16个数字、字母、符号 */
	public static boolean isPwd(String pwd) {
		// Only printable ASCII from '!' to '~' is allowed, so spaces and non-ASCII characters are
		// rejected. The length must be 6 to 16.
		return pwd != null && pwd.matches("[\\x21-\\x7e]{6,16}");
	}

	public static boolean isMobileNO(String mobile) {
		return RegexPattern.isPhone(mobile);
	}

	/** 汉字转为拼音首字母，其他字符不变 */
	public static String converterToFirstSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		// A null input throws here. For a character with several readings, only the first letter
		// of the first reading is used.
		for (char c : chinese.toCharArray()) {
			String spell = spell(c);
			sb.append(spell == null ? String.valueOf(c) : spell.substring(0, 1));
		}
		return sb.toString();
	}

	public static String getFirstSpell(String chinese) {
		return converterToFirstSpell(chinese);
	}

	/** 汉字转为全拼，其他字符不变 */
	public static String converterToSpell(String chinese) {
		StringBuilder sb = new StringBuilder();
		for (char c : chinese.toCharArray()) {
			String spell = spell(c);
			sb.append(spell == null ? String.valueOf(c) : spell);
		}
		return sb.toString();
	}

	/** 一个汉字的拼音（小写、无声调），不是汉字时为 null */
	private static String spell(char c) {
		// ASCII characters skip the library call, and both callers keep them unchanged.
		if (c < 0x80) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] spells = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// A null or empty reading array gives null, so the caller copies the character
			// unchanged.
			return spells == null || spells.length == 0 ? null : spells[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
