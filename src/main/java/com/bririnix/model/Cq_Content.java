/*
 * Holds one content item: title, sequence number, description, thumbnail and picture strings, two
 * md5 strings, an ImageItem and a list of Cq_Options. Serialization also writes the ImageItem and
 * every option, so those objects must be Serializable when present.
 */
package com.bririnix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Cq_Content implements Serializable,Comparable<Cq_Content>{
	private static final long serialVersionUID = 1L;
	private String md5;
	private ImageItem imageItem;
	private String min_md5;
	private String title;
	private long seq;
	private String descr;// 大图描述
	private String thumb = "";
	private String picture = "";
	/**
	 * Starts as an empty ArrayList. getOptions returns this same list and setOptions stores the
	 * caller's list, so a change on either side shows in this object.
	 */
	private List<Cq_Options> options= new ArrayList<Cq_Options>();
	
	
	public String getMin_md5() {
		return min_md5;
	}
	public void setMin_md5(String min_md5) {
		this.min_md5 = min_md5;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public String getDescr() {
		return descr;
	}
	public void setDescr(String descr) {
		this.descr = descr;
	}
	public long getSeq() {
		return seq;
	}
	public void setSeq(long seq) {
		this.seq = seq;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getPicture() {
		return picture;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public List<Cq_Options> getOptions() {
		return options;
	}
	public void setOptions(List<Cq_Options> options) {
		this.options = options;
	}
	
	public ImageItem getImageItem() {
		return imageItem;
	}
	public void setImageItem(ImageItem imageItem) {
		this.imageItem = imageItem;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Every pair compares equal, so sorting by it keeps the existing order.
	 */
	@Override
	public int compareTo(Cq_Content another) {
		return 0;
	}

}
