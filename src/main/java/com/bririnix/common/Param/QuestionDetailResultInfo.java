package com.bririnix.common.Param;

/**
 * 问卷详情. Reply of qinfo: the HTML description of a questionnaire and, for a third-party
 * questionnaire, its HTML description and the URL prefix it is answered at.
 */
public class QuestionDetailResultInfo extends BaseResultInfo {

	private String description;// 问卷说明(HTML)
	private String thirdPartyDes;// 第三方问卷说明(HTML)
	private String thirdPartyUrl;// 第三方问卷地址

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThirdPartyDes() {
		return thirdPartyDes;
	}

	public void setThirdPartyDes(String thirdPartyDes) {
		this.thirdPartyDes = thirdPartyDes;
	}

	public String getThirdPartyUrl() {
		return thirdPartyUrl;
	}

	public void setThirdPartyUrl(String thirdPartyUrl) {
		this.thirdPartyUrl = thirdPartyUrl;
	}
}
