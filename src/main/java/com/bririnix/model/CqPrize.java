package com.bririnix.model;

import java.io.Serializable;

/**
 * 排行榜奖品. One element of extInfo.prizeList in the cs/cwprize reply: the prize of one rank
 * (1 to 3) of the ranking released at rankReleaseTime.
 */
public class CqPrize implements Serializable {

	private static final long serialVersionUID = 1L;

	private int rank;// 名次
	private String imgUrl;// 奖品图片
	private String content;// 奖品说明
	private String rankReleaseTime;// 排行榜发布时间

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getRankReleaseTime() {
		return rankReleaseTime;
	}

	public void setRankReleaseTime(String rankReleaseTime) {
		this.rankReleaseTime = rankReleaseTime;
	}
}
