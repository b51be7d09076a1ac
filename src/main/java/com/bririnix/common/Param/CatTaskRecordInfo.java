/*
 * BaseResultInfo subclass carrying a CatTaskRecoExinfo payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

public class CatTaskRecordInfo extends BaseResultInfo {
	private CatTaskRecoExinfo extInfo;

	public CatTaskRecoExinfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(CatTaskRecoExinfo extInfo) {
		this.extInfo = extInfo;
	}
}
