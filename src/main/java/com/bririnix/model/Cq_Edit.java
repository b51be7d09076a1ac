/*
 * Holds one editable questionnaire item as a plain serializable bean: a title, an optional
 * thumbnail and picture URL, a description and a list of Cq_Content entries, plus two digest
 * strings. Every getter returns the stored reference and every setter replaces it, with no checks.
 */
package com.bririnix.model;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 问卷编辑表
 */
public class Cq_Edit implements Serializable{

	private static final long serialVersionUID = 1L;

	private String mainMd5;// 问卷主表MD5
	private String mminMd5;// 选项是否对应问卷MD5

	String cq_title;// 题目
	/**
	 * Starts as an empty string rather than null, as does cq_picture, so both can be read without
	 * a null check until a setter passes null.
	 */
	String cq_thumb = "";// 题目缩略图URL
	String cq_picture = "";// 题目对应的图片url
	String cq_descr;// 题目描述
	/**
	 * Null until setCq_content is called; the getter returns this same list, so changes made
	 * through it show up in this object.
	 */
	List<Cq_Content> cq_content;// 题目内容

	public String getMainMd5() {
		return mainMd5;
	}

	public void setMainMd5(String mainMd5) {
		this.mainMd5 = mainMd5;
	}

	public String getMminMd5() {
		return mminMd5;
	}

	public void setMminMd5(String mminMd5) {
		this.mminMd5 = mminMd5;
	}

	public String getCq_title() {
		return cq_title;
	}

	public void setCq_title(String cq_title) {
		this.cq_title = cq_title;
	}

	public String getCq_thumb() {
		return cq_thumb;
	}

	public void setCq_thumb(String cq_thumb) {
		this.cq_thumb = cq_thumb;
	}

	public String getCq_picture() {
		return cq_picture;
	}

	public void setCq_picture(String cq_picture) {
		this.cq_picture = cq_picture;
	}

	public String getCq_descr() {
		return cq_descr;
	}

	public void setCq_descr(String cq_descr) {
		this.cq_descr = cq_descr;
	}

	public List<Cq_Content> getCq_content() {
		return cq_content;
	}

	public void setCq_content(List<Cq_Content> cq_content) {
		this.cq_content = cq_content;
	}

}
