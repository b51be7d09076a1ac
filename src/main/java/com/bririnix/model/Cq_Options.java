/*
 * Serializable bean for one answer option of a question, holding a sequence number, content text,
 * an int type and a selection count. It implements Comparable and exposes its serialVersionUID
 * through a static getter.
 */
package com.bririnix.model;

import java.io.Serializable;

public class Cq_Options implements Serializable,Comparable<Cq_Options>{
	private static final long serialVersionUID = 1L;
	private long opt_seq;
	private String opt_ctn;
	private int opt_type;
	/**
	 * A long field, so the selection count is 0 for an option that has never been set.
	 */
	private long opt_statistic;
	
	/**
	 * statistic 选项被选的次数. <br> 
	 */
		
	public long getOpt_statistic() {
		return opt_statistic;
	}
	public void setOpt_statistic(long opt_statistic) {
		this.opt_statistic = opt_statistic;
	}
	public long getOpt_seq() {
		return opt_seq;
	}
	public void setOpt_seq(long opt_seq) {
		this.opt_seq = opt_seq;
	}
	public String getOpt_ctn() {
		return opt_ctn;
	}
	public void setOpt_ctn(String opt_ctn) {
		this.opt_ctn = opt_ctn;
	}
	public int getOpt_type() {
		return opt_type;
	}
	public void setOpt_type(int opt_type) {
		this.opt_type = opt_type;
	}
	
	@Override
	public int compareTo(Cq_Options another) {
		return 0;
	}

	/**
	 * Static, so it needs no instance; it returns the constant 1L.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
