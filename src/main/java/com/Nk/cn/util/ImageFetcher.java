/*
 * Builds a cached list of gallery albums from the MediaStore. One query maps image IDs to
 * thumbnail paths; a second walks all external images newest first and groups them by bucket ID
 * into ImageBucket objects. The singleton keeps the grouped map, so later calls with refresh false
 * return copies of the same result without querying again.
 */
package com.Nk.cn.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.bririnix.model.ImageBucket;
import com.bririnix.model.ImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取手机相册：按相册（bucket）分组的图片列表
 */
public class ImageFetcher {

	private static ImageFetcher instance;

	private ContentResolver contentResolver;

	/**
	 * 相册列表缓存，按相册的首次出现顺序
	 */
	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	private ImageFetcher(Context context) {
		// Keeps the application's ContentResolver so the singleton does not hold the first
		// caller's activity.
		contentResolver = context.getApplicationContext().getContentResolver();
	}

	/**
	 * Synchronized so two threads cannot create two instances; the context of the first call is
	 * the one used.
	 */
	public static synchronized ImageFetcher getInstance(Context context) {
		if (instance == null) {
			instance = new ImageFetcher(context);
		}
		return instance;
	}

	/**
	 * @param refresh true时重新读取媒体库，false时使用上次读取的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		// The first call always builds, whatever refresh says.
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list each time, but it holds the cached ImageBucket objects; a list from
		// before a rebuild keeps the old buckets.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		// Clearing first stops images from being added twice when refresh rebuilds.
		bucketList.clear();
		HashMap<String, String> thumbnails = getThumbnails();

		String[] columns = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// Sorting by DATE_MODIFIED descending puts each bucket's images newest first. The
		// LinkedHashMap orders buckets by their newest image.
		Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty but still marks it as built.
		if (cur != null) {
			try {
				int idIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
				int bucketNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int pathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				while (cur.moveToNext()) {
					String id = cur.getString(idIndex);
					String bucketId = cur.getString(bucketIdIndex);
					String bucketName = cur.getString(bucketNameIndex);
					String path = cur.getString(pathIndex);

					ImageBucket bucket = bucketList.get(bucketId);
					// A bucket is created by its first image, named from that row's display name.
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = bucketName;
						bucket.imageList = new ArrayList<ImageItem>();
						bucketList.put(bucketId, bucket);
					}

					ImageItem item = new ImageItem();
					item.imageId = id;
					item.sourcePath = path;
					// Images without a thumbnail row get a null thumbnailPath.
					item.thumbnailPath = thumbnails.get(id);
					bucket.imageList.add(item);
					// count is kept equal to imageList's size as items are added.
					bucket.count++;
				}
			} finally {
				cur.close();
			}
		}
		hasBuildImagesBucketList = true;
	}

	/**
	 * 图片ID → 缩略图路径
	 */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cur = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null,
				null);
		if (cur != null) {
			try {
				int imageIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.IMAGE_ID);
				int dataIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
				while (cur.moveToNext()) {
					// A later row with the same image ID overwrites the earlier path.
					thumbnails.put(cur.getString(imageIdIndex), cur.getString(dataIndex));
				}
			} finally {
				cur.close();
			}
		}
		return thumbnails;
	}
}
