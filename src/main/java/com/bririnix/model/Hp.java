/*
 * Serializable bean with an int hot point, an image name, an int validity flag and a target URL
 * string, each read and replaced through a getter and setter. The numbers start at 0 and the
 * strings at null.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * @Description: Hp
 */
public class Hp implements Serializable {

	private int hotPoint;
	private String imgName;
	private int isValid ;
	private String targetUrl;

	public int getHotPoint() {
		return hotPoint;
	}
	public void setHotPoint(int hotPoint) {
		this.hotPoint = hotPoint;
	}
	public String getImgName() {
		return imgName;
	}
	public void setImgName(String imgName) {
		this.imgName = imgName;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
