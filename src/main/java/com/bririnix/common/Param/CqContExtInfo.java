/*
 * BaseResultInfo subclass carrying a CqContInfoResult payload in context, null until set.
 */
package com.bririnix.common.Param;

public class CqContExtInfo extends BaseResultInfo {
	private CqContInfoResult context;

	public CqContInfoResult getContext() {
		return context;
	}

	public void setContext(CqContInfoResult context) {
		this.context = context;
	}

}
