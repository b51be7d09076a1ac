/*
 * Builds the app's folder tree under a base directory, chosen by permission and mount state, and
 * creates each level on demand. getAppDirectory picks the base. Each getter first calls the getter
 * for its parent folder, so asking for the photo, image or cache folder also ensures /ddzhuan and
 * /ddzhuan/files exist. Every call checks the disk again.
 */
package com.Nk.cn.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 注意： 文件管理类，需要SD存储权限，否则，只能访问内部存储路劲
 * 
 */
public final class StorageManager {
	
	private static final String DDZ_DIR = "/ddzhuan";
	private static final String DDZ_FILES_DIR = "/files";
	private static final String DDZ_PHOTO_DIR = "/photo";
	private static final String DDZ_IMAGE_DIR = "/image";
	private static final String DDZ_CACHE_DIR = "/cache";
	
	/**
	 * Uses the external app files directory only when the write-permission flag is set and storage
	 * is mounted. getExternalFilesDir can still return null, and in that case the internal files
	 * directory is used.
	 */
	public static final File getAppDirectory(Context context) {
		GlobalVarManager gvm = GlobalVarManager.getInstance(context);
		boolean writeExternalStorage = gvm.isPermissionWriteExternalStorageAllowed();
		File file = null;
		if (writeExternalStorage && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			file = context.getExternalFilesDir(null);
		}
		if (file == null) {
			file = context.getFilesDir();
		}
		return file;
	}
	
	/**
	 * Returns true whenever the path already exists, even if it is a file; otherwise reports
	 * whether mkdirs created it along with any missing parents.
	 */
	public static boolean createDirectory(String path) {
		File directory = new File(path);
		if (directory.exists()) {
			return true;
		} else {
			return directory.mkdirs();
		}
	}
	
	public static final String getDDZDirectory(Context context) {
		File directory = getAppDirectory(context);
		String path = directory.getAbsolutePath() + DDZ_DIR;
		// The result of createDirectory is not checked, so the path is returned even if creation
		// failed.
		createDirectory(path);
		return path;
	}
	
	public static final String getFilesDirectory(Context context) {
		String ddzPath = getDDZDirectory(context);
		// Gives <base>/ddzhuan/files; the photo, image and cache getters build on this path.
		String path = ddzPath + "/files";
		createDirectory(path);
		return path;
	}
	
	public static final String getPhotoDirectory(Context context) {
		String filesPath = getFilesDirectory(context);
		String path = filesPath + "/photo";
		createDirectory(path);
		return path;
	}
	
	public static final String getImageDirectory(Context context) {
		String filesPath = getFilesDirectory(context);
		String path = filesPath + "/image";
		createDirectory(path);
		return path;
	}
	
	public static final String getCacheDirectory(Context context) {
		String filesPath = getFilesDirectory(context);
		String path = filesPath + "/cache";
		createDirectory(path);
		return path;
	}
}
