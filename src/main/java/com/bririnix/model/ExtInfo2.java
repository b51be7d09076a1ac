/*
 * Serializable bean that carries one CatTask together with its recovery id, accept time, system
 * time and an audit value, with the times kept as strings.
 */
package com.bririnix.model;

import java.io.Serializable;

public class ExtInfo2 implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private String recoveryid;
	private String accepttime;
	private String systime;
	/**
	 * Created up front, so getTask never returns null unless setTask(null) is called.
	 */
	private CatTask task=new CatTask();
    /**
     * Starts at -1 rather than 0, so an audit value that was never set differs from one explicitly
     * set to 0.
     */
    private int audit=-1;
    
    public String getRecoveryid() {
		return recoveryid;
	}
	public void setRecoveryid(String recoveryid) {
		this.recoveryid = recoveryid;
	}
	public String getAccepttime() {
		return accepttime;
	}
	public void setAccepttime(String accepttime) {
		this.accepttime = accepttime;
	}
	public CatTask getTask() {
		return task;
	}
	public void setTask(CatTask task) {
		this.task = task;
	}
	public int getAudit() {
		return audit;
	}
	public void setAudit(int audit) {
		this.audit = audit;
	}
	
	public String getSystime() {
		return systime;
	}
	public void setSystime(String systime) {
		this.systime = systime;
	}
	
	
	
	
}
