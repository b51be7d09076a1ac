/*
 * Holds one ad tied to a user id: ids, name, target link, image name, a duration, a local image
 * path, a file size and a validity flag. The JSON constructor reads the keys hotPointId, adName,
 * targetUrl, imgName, duration and isValid, then asks HttpFileDownloader.generateFile for the
 * image path, passing the context, the image name and "ads". The no-argument constructor sets the
 * same defaults but leaves the path null.
 */
package com.bririnix.model;

import android.content.Context;

import com.Nk.cn.util.downloader.HttpFileDownloader;

import java.io.Serializable;

import org.json.JSONObject;

public class Ad implements Serializable {

	/**
	 * Changing this UID makes ads serialized under the old value unreadable.
	 */
	private static final long serialVersionUID = 7398775470041435311L;
	
	private static final float DEFAULT_DURATION = 4.0f;
	
	private long userId;
	
	private long adId;
	
	private String adName;
	
	private String adUrl;
	
	private String adImageUrl;
	
	private float adDuration;
	
	private String imageFile;
	
	/**
	 * Both constructors start it at -1; only setAdFileSize changes it.
	 */
	private long adFileSize;
	
	private boolean adIsValid;
	
	public Ad() {
		
		this.userId = 0;
		
		this.adId = 0;
		
		this.adName = null;
		
		this.adUrl = null;
		
		this.adImageUrl = null;
		
		this.adDuration = DEFAULT_DURATION;
		
		this.imageFile = null;
		
		this.adFileSize = -1;
		
		this.adIsValid = false;
	}
	
	public Ad(JSONObject obj, long userId, Context context) {
		
		this.userId = 0;
		
		this.adId = 0;
		
		this.adName = null;
		
		this.adUrl = null;
		
		this.adImageUrl = null;
		
		this.adDuration = DEFAULT_DURATION;
		
		this.imageFile = null;
		
		this.adFileSize = -1;
		
		this.adIsValid = false;
		
		this.userId = userId;
		
		this.adId = obj.optLong("hotPointId", 0);
		
		this.adName = obj.optString("adName", null);
		
		this.adUrl = obj.optString("targetUrl", null);
		
		this.adImageUrl = obj.optString("imgName", null);
		
		// A missing key gives DEFAULT_DURATION. A zero or negative value from the
		// JSON is kept as is; only setAdDuration replaces it.
		this.adDuration = (float) obj.optDouble("duration", DEFAULT_DURATION);
		
		// The path is derived from imgName, so a missing imgName passes null here.
		this.imageFile = HttpFileDownloader.generateFile(context, adImageUrl, "ads");
		
		this.adFileSize = -1;
		
		// Any nonzero isValid, such as 2, gives true; a missing key or 0 gives false.
		this.adIsValid = obj.optInt("isValid", 0) == 0 ? false : true;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getAdId() {
		return adId;
	}

	public void setAdId(long adId) {
		this.adId = adId;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getAdUrl() {
		return adUrl;
	}

	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	public String getAdImageUrl() {
		return adImageUrl;
	}

	public void setAdImageUrl(String adImageUrl) {
		this.adImageUrl = adImageUrl;
	}

	public float getAdDuration() {
		return adDuration;
	}

	/**
	 * Zero or a negative value falls back to DEFAULT_DURATION, so setAdDuration(-1f) stores 4.0f.
	 */
	public void setAdDuration(float adDuration) {
		
		this.adDuration = adDuration;
		
		if (adDuration <= 0) {
			
			this.adDuration = DEFAULT_DURATION;
		}
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public long getAdFileSize() {
		return adFileSize;
	}

	public void setAdFileSize(long adFileSize) {
		this.adFileSize = adFileSize;
	}

	public boolean isAdIsValid() {
		return adIsValid;
	}

	public void setAdIsValid(boolean adIsValid) {
		this.adIsValid = adIsValid;
	}
	
	/**
	 * Prints one field per line. %f renders the duration with six decimals, as 4.000000, and the
	 * flag prints as YES or NO.
	 */
	@Override
	public String toString() {
		
		return String.format("UserId: %d\nAdId: %d\nAdName: %s\nAdUrl: %s\nAdImageUrl: %s\nAdDuration: %f\nImageFile: %s\nAdFileSize: %d\nAdIsValid: %s" ,
				
				userId,
				adId,
				adName,
				adUrl,
				adImageUrl,
				adDuration,
				imageFile,
				adFileSize,
				adIsValid ? "YES" : "NO");
	}

}
