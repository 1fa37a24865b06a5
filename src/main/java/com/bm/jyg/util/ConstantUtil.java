/*
 * Global mutable login flag and the shared-preferences file name.
 */
package com.bm.jyg.util;

public class ConstantUtil {
	
	public static boolean isLogin = false;
	
	// settings
	public final static String sharedPreferenceName = "Constant";							//存储名称
	
}
