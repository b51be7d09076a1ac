/*
 * Serializable record of one questionnaire condition: an id, a source table name, the condition
 * text, the questionnaire id, a creation Date and a validity flag. It has an explicit public
 * no-argument constructor and plain accessors.
 */
package com.bririnix.model;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description: 问卷调查条件.
 */
public class SurveyCondition implements Serializable{
    private static final long serialVersionUID = 2972651136457981205L;
    
    private long conditionId;
    private String fromTableName;
    private String condition;
    private long questionnaireId;
    private Date createTime;
    private int isValid;
	public long getConditionId() {
		return conditionId;
	}
	public void setConditionId(long conditionId) {
		this.conditionId = conditionId;
	}
	public String getFromTableName() {
		return fromTableName;
	}
	public void setFromTableName(String fromTableName) {
		this.fromTableName = fromTableName;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}
	public long getQuestionnaireId() {
		return questionnaireId;
	}
	public void setQuestionnaireId(long questionnaireId) {
		this.questionnaireId = questionnaireId;
	}
	/**
	 * @return 返回 createTime 的值	 */
	
	
	public Date getCreateTime() {
		// Returns the stored Date object itself, so calling setTime on the result also changes
		// this record.
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public int getIsValid() {
		return isValid;
	}
	public void setIsValid(int isValid) {
		this.isValid = isValid;
	}
	
    /**
     * Leaves every field at its default: 0 for the numbers and null for the strings and the date.
     */
    public SurveyCondition(){}
    
    
}
