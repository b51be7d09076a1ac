/*
 * Public-field record for one image: its id, its thumbnail and source paths, and a selection flag
 * that starts false.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 相片bean
 */
public class ImageItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
}
