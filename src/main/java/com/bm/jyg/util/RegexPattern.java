/*
 * Checks phone numbers against a precompiled pattern; null input returns false.
 */
package com.bm.jyg.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class RegexPattern {
	/** 11位手机号码，1开头 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isPhone(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}
}
