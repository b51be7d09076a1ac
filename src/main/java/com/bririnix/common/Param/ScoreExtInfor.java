/*
 * Serializable holder for EverScore entries, read and written through getList and setList, whose
 * names differ from the field's.
 */
package com.bririnix.common.Param;

import com.bririnix.model.EverScore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ScoreExtInfor implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<EverScore> scorelist;

	/**
	 * Starts with an empty list, so getList returns non-null until setList replaces it.
	 */
	public ScoreExtInfor() {
		this.scorelist = new ArrayList<EverScore>();
	}

	public List<EverScore> getList() {
		return scorelist;
	}

	public void setList(List<EverScore> scorelist) {
		this.scorelist = scorelist;
	}
}
