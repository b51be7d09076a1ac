/*
 * Serializable holder for a list of CatTaskRecord entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.CatTaskRecord;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CatTaskRecoExinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<CatTaskRecord> miaoTaskList;

	/**
	 * Starts with an empty list, so the getter returns non-null until the setter stores another
	 * reference, which may be null.
	 */
	public CatTaskRecoExinfo() {
		this.miaoTaskList = new ArrayList<CatTaskRecord>();
	}

	public List<CatTaskRecord> getMiaoTaskList() {
		return miaoTaskList;
	}

	public void setMiaoTaskList(List<CatTaskRecord> miaoTaskList) {
		this.miaoTaskList = miaoTaskList;
	}
}
