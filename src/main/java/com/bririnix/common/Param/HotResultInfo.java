/*
 * BaseResultInfo subclass carrying a list of Hp entries in hplts, null until set.
 */
package com.bririnix.common.Param;

import com.bririnix.model.Hp;

import java.util.List;

public class HotResultInfo extends BaseResultInfo {

	private List<Hp> hplts;

	public List<Hp> getHplts() {
		return hplts;
	}

	public void setHplts(List<Hp> hplts) {
		this.hplts = hplts;
	}
}
