package com.bririnix.common.Param;

/**
 * extInfo stays null until it is set, since no default is created.
 */
public class C_questionRecordExinfo extends BaseResultInfo {
	private C_questionRecoExinfo extInfo;

	public C_questionRecoExinfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(C_questionRecoExinfo extInfo) {
		this.extInfo = extInfo;
	}
}
