/*
 * Builds a new Gson on each call that parses and writes Date fields as yyyy-MM-dd HH:mm:ss.
 */
package com.elrono;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 服务器日期为"yyyy-MM-dd HH:mm:ss"的Gson
 */
public class GsonUtil {

	public static Gson create() {
		return new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
	}
}
