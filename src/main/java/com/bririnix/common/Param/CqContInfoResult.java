/*
 * Serializable holder for a list of Cq_Content entries.
 */
package com.bririnix.common.Param;

import com.bririnix.model.Cq_Content;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CqContInfoResult implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Cq_Content> cq_content;

	/**
	 * Starts with an empty list, so getCq_content returns non-null until the setter stores another
	 * reference, possibly null.
	 */
	public CqContInfoResult() {
		this.cq_content = new ArrayList<Cq_Content>();
	}

	public List<Cq_Content> getCq_content() {
		return cq_content;
	}

	public void setCq_content(List<Cq_Content> cq_content) {
		this.cq_content = cq_content;
	}
}
