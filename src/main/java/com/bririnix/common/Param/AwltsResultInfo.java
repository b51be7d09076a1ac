package com.bririnix.common.Param;

import com.bririnix.model.Award;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷奖励记录列表. awardList is a top-level key of the reply, with no extInfo wrapper. The list
 * starts empty, so callers can add to it and iterate it when the reply has no awardList.
 */
public class AwltsResultInfo extends BaseResultInfo {

	private List<Award> awardList;

	public AwltsResultInfo() {
		this.awardList = new ArrayList<Award>();
	}

	public List<Award> getAwardList() {
		return awardList;
	}

	public void setAwardList(List<Award> awardList) {
		this.awardList = awardList;
	}
}
