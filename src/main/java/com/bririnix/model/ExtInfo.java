/*
 * Wraps a CatTask list that starts as an empty ArrayList, so getTlist is non-null unless null is
 * set.
 */
package com.bririnix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<CatTask> tlist=new ArrayList<CatTask>();

	public List<CatTask> getTlist() {
		return tlist;
	}

	public void setTlist(List<CatTask> tlist) {
		this.tlist = tlist;
	}
	
	
	
}
