package com.bririnix.model;

import java.io.Serializable;

/**
 * 任务附件. Gson model of CatTask.adjunctjson, a JSON text such as {"img":["url", ...]}. img starts
 * as an empty array, so a text without "img" gives no images rather than null.
 */
public class Adjunctjson implements Serializable {

	private static final long serialVersionUID = 1L;

	private String[] img = new String[0];// 附件图片地址

	public String[] getImg() {
		return img;
	}

	public void setImg(String[] img) {
		this.img = img;
	}
}
