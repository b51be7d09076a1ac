/*
 * Two static checks: whether a string holds only ASCII digits, and whether external storage is
 * mounted.
 */
package com.elrono;

import android.os.Environment;

import java.util.regex.Pattern;

public class CommonUtil {
	public CommonUtil() {

	}

	/** 验证是否全部是数字 */
	public static boolean isNumeric(String str) {
		boolean res = false;
		// Null or empty input returns false; otherwise "[0-9]*" must match the whole string, so
		// "123" passes and "12a" fails.
		if (str != null && !str.equals("")) {
			Pattern pattern = Pattern.compile("[0-9]*");
			res = pattern.matcher(str).matches();
		}
		return res;
	}

	/**
	 * 验证sd卡在移动设备中是否存在
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

}
