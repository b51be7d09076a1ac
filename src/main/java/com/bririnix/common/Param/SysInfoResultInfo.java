/*
 * BaseResultInfo subclass with three more fields: a boolean flag, a VerInfo object and a survey
 * engine URL string. The flag defaults to false and the other two to null until their setters run.
 * The flag's accessors build their names from the field name, which begins with a lowercase c.
 */
package com.bririnix.common.Param;

import com.bririnix.model.VerInfo;

/**
 * 获得所有开关项
 * 
 */
public class SysInfoResultInfo extends BaseResultInfo {
	private boolean cQuestionareFlag;
	private VerInfo verInfo;
	private String surveyEngineUrl;

	public boolean iscQuestionareFlag() {
		return cQuestionareFlag;
	}

	public void setcQuestionareFlag(boolean cQuestionareFlag) {
		this.cQuestionareFlag = cQuestionareFlag;
	}

	public VerInfo getVerInfo() {
		return verInfo;
	}

	public void setVerInfo(VerInfo verInfo) {
		this.verInfo = verInfo;
	}

	public String getSurveyEngineUrl() {
		return surveyEngineUrl;
	}

	public void setSurveyEngineUrl(String surveyEngineUrl) {
		this.surveyEngineUrl = surveyEngineUrl;
	}


}
