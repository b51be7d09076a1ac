package com.bririnix.common.Param;

/**
 * extInfo stays null until it is set, since no default is created.
 */
public class C_qusetionRecordExinfo extends BaseResultInfo {
	private C_qusetionRecoExinfo extInfo;

	public C_qusetionRecoExinfo getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(C_qusetionRecoExinfo extInfo) {
		this.extInfo = extInfo;
	}
}
