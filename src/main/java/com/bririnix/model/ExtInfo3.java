/*
 * Wraps a MyCatTask list that starts as an empty ArrayList, so getList is non-null unless a caller
 * sets null.
 */
package com.bririnix.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExtInfo3 implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private List<MyCatTask> list=new ArrayList<MyCatTask>();

	public List<MyCatTask> getList() {
		return list;
	}

	public void setList(List<MyCatTask> list) {
		this.list = list;
	}
	
	
	
}
