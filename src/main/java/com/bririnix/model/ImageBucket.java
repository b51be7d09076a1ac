/*
 * Groups ImageItems under a bucket name; count is its own field and is not computed from
 * imageList.
 */
package com.bririnix.model;

import java.util.List;

/**
 * 相册bean
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public boolean selected = false;
	public List<ImageItem> imageList;
}
