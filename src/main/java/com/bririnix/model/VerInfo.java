package com.bririnix.model;

import java.io.Serializable;

/**
 * 版本信息. verInfo in the sysinfo reply: the newest app version and its APK, the version of the
 * questionnaire engine package, and the least amount that can be exchanged.
 */
public class VerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String verNum;// 最新版本号(versionCode)
	private String filePath;// 新版本APK地址
	private int surveyEngineVer;// 问卷引擎版本
	private int exchangeMin;// 最小兑换金额(元)

	public String getVerNum() {
		return verNum;
	}

	public void setVerNum(String verNum) {
		this.verNum = verNum;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public int getSurveyEngineVer() {
		return surveyEngineVer;
	}

	public void setSurveyEngineVer(int surveyEngineVer) {
		this.surveyEngineVer = surveyEngineVer;
	}

	public int getExchangeMin() {
		return exchangeMin;
	}

	public void setExchangeMin(int exchangeMin) {
		this.exchangeMin = exchangeMin;
	}
}
