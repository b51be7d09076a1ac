package com.bririnix.common.Param;

/**
 * The payload field is named context, not extInfo. It stays null until set.
 */
public class CqContExtInfo extends BaseResultInfo {
	private CqConttInfoResult context;

	public CqConttInfoResult getContext() {
		return context;
	}

	public void setContext(CqConttInfoResult context) {
		this.context = context;
	}

}
