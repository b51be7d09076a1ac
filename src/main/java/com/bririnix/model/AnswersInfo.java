/*
 * Carries one answer record for a user: question id, title, check and create times, and an award
 * type, amount and unit name, all as strings, plus an int serverStatus. Each field is read and
 * written only through its getter and setter, and the strings start as null.
 */
package com.bririnix.model;

/**
 * It extends the empty BaseBean but is not Serializable, so writing it with ObjectOutputStream
 * throws NotSerializableException.
 */
public class AnswersInfo extends BaseBean {
    private String uid;
    private String title;
    private String checkDatetime;
    private String awardType;
    /**
     * Kept as text, so callers must parse it before doing arithmetic.
     */
    private String unitNum;
    private String unitTypeName;
    private String createTime;
    private String questionId;
    /**
     * Reads 0 until setServerStatus is called.
     */
    private int serverStatus;
    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getCheckDatetime() {
        return checkDatetime;
    }

    public void setCheckDatetime(String checkDatetime) {
        this.checkDatetime = checkDatetime;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAwardType() {
        return awardType;
    }

    public void setAwardType(String awardType) {
        this.awardType = awardType;
    }

    public String getUnitNum() {
        return unitNum;
    }

    public String getUnitTypeName() {
        return unitTypeName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUnitNum(String unitNum) {
        this.unitNum = unitNum;
    }

    public void setUnitTypeName(String unitTypeName) {
        this.unitTypeName = unitTypeName;
    }

    public int getServerStatus() {
        return serverStatus;
    }

    public void setServerStatus(int serverStatus) {
        this.serverStatus = serverStatus;
    }
}
