/*
 * BaseResultInfo subclass carrying an ExtInfo3 payload in extInfo, null until set.
 */
package com.bririnix.common.Param;

import com.bririnix.model.ExtInfo3;

public class MyCatTasksResultInfo extends BaseResultInfo {
	ExtInfo3 extInfo;

	public ExtInfo3 getExtInfo() {
		return extInfo;
	}

	public void setExtInfo(ExtInfo3 extInfo) {
		this.extInfo = extInfo;
	}

}
