/*
 * Serializable bundle of five lists, each with a getter and setter pair: CqList items, Cq_Info
 * stats, reports, rankings and prizes. The constructor gives every list an empty ArrayList, so
 * readers see empty rather than null lists until a setter replaces one. The setters store the
 * reference as passed, including null.
 */
package com.bririnix.common.Param;

import com.bririnix.model.CqList;
import com.bririnix.model.CqPrize;
import com.bririnix.model.CqRanking;
import com.bririnix.model.Cq_Info;
import com.bririnix.model.Report;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CqtExtInfoResult implements Serializable {

	private static final long serialVersionUID = 1L;
	private List<CqList> clist;
	private List<Cq_Info> stats;
	private List<Report> reportList;
	private List<CqRanking> rankList;
	private List<CqPrize> prizeList;

	/**
	 * Each field gets its own ArrayList, so the five lists share no storage at construction.
	 */
	public CqtExtInfoResult() {
		this.clist = new ArrayList<CqList>();
		this.stats = new ArrayList<Cq_Info>();
		this.reportList = new ArrayList<Report>();
		this.rankList = new ArrayList<CqRanking>();
		this.prizeList = new ArrayList<CqPrize>();
	}

	public List<CqList> getClist() {
		return clist;
	}

	public void setClist(List<CqList> clist) {
		this.clist = clist;
	}

	public List<Cq_Info> getStats() {
		return stats;
	}

	public void setStats(List<Cq_Info> stats) {
		this.stats = stats;
	}

	public List<Report> getReportList() {
		return reportList;
	}

	public void setReportList(List<Report> reportList) {
		this.reportList = reportList;
	}

	public List<CqRanking> getRankList() {
		return rankList;
	}

	public void setRankList(List<CqRanking> rankList) {
		this.rankList = rankList;
	}

	public List<CqPrize> getPrizeList() {
		return prizeList;
	}

	public void setPrizeList(List<CqPrize> prizeList) {
		this.prizeList = prizeList;
	}
}
