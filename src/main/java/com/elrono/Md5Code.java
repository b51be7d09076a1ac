/*
 * Returns the StringUtils MD5 hex of the text in lowercase.
 */
package com.elrono;

import com.Nk.cn.util.StringUtils;

/**
 * 密码的MD5(小写十六进制)
 */
public class Md5Code {

	public static String Encryption(String text) {
		return StringUtils.md5(text).toLowerCase();
	}
}
