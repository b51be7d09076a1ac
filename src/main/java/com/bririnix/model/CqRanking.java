/*
 * Holds one leaderboard row: user id, rank, up count, display name and an upotrait int. upotrait
 * defaults to 1, upNum to 0 and displayName to a fixed default string, so an entry shows text
 * before setDisplayName is called.
 */
package com.bririnix.model;

import java.io.Serializable;

/**
 * 排行榜实体
 * 
 *
 */
public class CqRanking implements Serializable {
	private static final long serialVersionUID = 1L;
	private long userId;
	private int upotrait = 1;
	private String displayName="点点赚用户";
	private int upNum = 0;
	private int rank;
	
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public int getUpotrait() {
		return upotrait;
	}
	public void setUpotrait(int upotrait) {
		this.upotrait = upotrait;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public int getUpNum() {
		return upNum;
	}
	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}
}
