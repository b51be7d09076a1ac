/*
 * Hands image sources to Glide using the target ImageView's context.
 */
package com.Nk.cn.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 用Glide加载网络或本地图片
 */
public class LoadImageUtils {

	public static void loadImg(String url, ImageView imageView) {
		Glide.with(imageView.getContext()).load(url).into(imageView);
	}

	/**
	 * 支持gif；path可以是网址或本地文件路径
	 */
	public static void loadImgGif(String path, ImageView imageView) {
		// A leading slash, as in "/sdcard/a.gif", marks a local file; other strings, and null, go
		// to Glide unchanged.
		if (path != null && path.startsWith("/")) {
			Glide.with(imageView.getContext()).load(new File(path)).into(imageView);
		} else {
			Glide.with(imageView.getContext()).load(path).into(imageView);
		}
	}
}
