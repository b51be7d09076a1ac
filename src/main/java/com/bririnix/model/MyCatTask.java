/*
 * Serializable record that pairs a CatTask with its recovery id, accept time and an int audit
 * value; its natural order sorts records by the accept time string.
 */
package com.bririnix.model;

import java.io.Serializable;

public class MyCatTask implements Serializable,Comparable<MyCatTask>{
	
	private static final long serialVersionUID = 1L;
	
	private String recoveryid;
	private String accepttime;
	private int audit;
	private CatTask miaotask;


	public String getAccepttime() {
		return accepttime;
	}
	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}
	public CatTask getMiaotask() {
		return miaotask;
	}
	public void setMiaotask(CatTask miaotask) {
		this.miaotask = miaotask;
	}
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}	
	public String getRecoveryid() {
		return recoveryid;
	}
	public void setRecoveryid(String recoveryid) {
		this.recoveryid = recoveryid;
	}

	// Ordered by accept time
	@Override
	public int compareTo(MyCatTask another) {
		// Uses String.compareTo, so records are compared character by character: "08" sorts before
		// "10". A null accept time on either record throws NullPointerException.
		return getAccepttime().compareTo(another.getAccepttime());
		
		
	}
	
}
