/*
 * Result type that adds a list of AwardApply entries to BaseResultInfo; the list is null until
 * setApplys runs.
 */
package com.bririnix.common.Param;

import com.bririnix.model.AwardApply;

import java.util.List;

/**
 * 申请物品返回的接口
 *
 */
public class ApplyltsResultInfo extends BaseResultInfo {
	List<AwardApply> applys;

	public List<AwardApply> getApplys() {
		return applys;
	}

	public void setApplys(List<AwardApply> applys) {
		this.applys = applys;
	}
}
