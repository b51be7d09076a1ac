/*
 * One row of a score ranking: the rank, user id, portrait, display name and total score, plus how
 * the position changed, given as a CHANGE_STATE code and a changeNumber. Neither string form
 * prints the two change fields.
 */
package com.bririnix.model;

public class ScoreRank {

	/**
	 * Codes for changeState; a new row holds CHANGE_STATE_NONE (0) until setChangeState assigns
	 * another value, such as UP (4).
	 */
	public final static int CHANGE_STATE_NONE      = 0;
	public final static int CHANGE_STATE_NEW       = 1;
	public final static int CHANGE_STATE_UNCHANGED = 2;
	public final static int CHANGE_STATE_DOWN      = 3;
	public final static int CHANGE_STATE_UP        = 4;

	private long   rank              = 0;
	private long   userId            = 0;
	private String portraitPhoto     = null;
	private String displayName       = null;
	private long   totalScore        = 0;
	private int    changeState       = CHANGE_STATE_NONE;
	private int    changeNumber      = 0;

	public long getRank() {
		return rank;
	}

	public void setRank(long rank) {
		this.rank = rank;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getPortraitPhoto() {
		return portraitPhoto;
	}

	public void setPortraitPhoto(String portraitPhoto) {
		this.portraitPhoto = portraitPhoto;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public long getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(long totalScore) {
		this.totalScore = totalScore;
	}

	public int getChangeState() {
		return changeState;
	}

	/**
	 * Takes any int; nothing here limits it to the five CHANGE_STATE constants.
	 */
	public void setChangeState(int _changeState) {
		this.changeState = _changeState;
	}

	public int getChangeNumber() {
		return changeNumber;
	}

	public void setChangeNumber(int changeNumber) {
		this.changeNumber = changeNumber;
	}

	/**
	 * Ends with a newline, so rows appended one after another form a listing with one row per
	 * line; a null name or portrait prints as "null".
	 */
	public String toSingleLineString() {
		return String.format("Rank: %d, UserId: %d, PortraitPhoto: %s, DisplayName: %s, TotalScore: %d\n",
				rank,
				userId,
				portraitPhoto,
				displayName,
				totalScore);
	}

	@Override
	public String toString() {
		// Puts each field on its own line with no trailing newline, unlike toSingleLineString.
		return String.format("Rank: %d\nUserId: %d\nPortraitPhoto: %s\nDisplayName: %s\nTotalScore: %d",
				rank,
				userId,
				portraitPhoto,
				displayName,
				totalScore);
	}



}
