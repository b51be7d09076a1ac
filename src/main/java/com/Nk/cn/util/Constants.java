package com.Nk.cn.util;

import android.os.Environment;

/**
 * 常量
 */
public class Constants {

	/** 外部存储根目录 */
	public static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();
}
