/*
 * Serializable holder for a list of Cqcomment entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.Cqcomment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CqtCommResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Cqcomment> clist;

	/**
	 * Starts with an empty list, so getClist returns non-null until setClist replaces it.
	 */
	public CqtCommResult() {
		this.clist = new ArrayList<Cqcomment>();
	}

	public List<Cqcomment> getClist() {
		return clist;
	}

	public void setClist(List<Cqcomment> clist) {
		this.clist = clist;
	}

}
