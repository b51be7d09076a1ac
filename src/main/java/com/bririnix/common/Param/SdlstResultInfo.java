/*
 * BaseResultInfo subclass carrying a list of Sd entries in sdlts, null until set.
 */
package com.bririnix.common.Param;

import com.bririnix.model.Sd;

import java.util.List;

/**
 * 获得广告列表
 * 
 */
public class SdlstResultInfo extends BaseResultInfo {
	private List<Sd> sdlts;

	public List<Sd> getSdlts() {
		return sdlts;
	}

	public void setSdlts(List<Sd> sdlts) {
		this.sdlts = sdlts;
	}

}
