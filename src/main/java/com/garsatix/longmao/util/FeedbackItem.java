package com.garsatix.longmao.util;

/**
 * One row of the feedback chat: the user's message or an admin reply, with its time.
 */
public class FeedbackItem {

	private String backTime;
	private boolean admin;
	private String content;

	public String getBackTime() {
		return backTime;
	}

	public void setBackTime(String backTime) {
		this.backTime = backTime;
	}

	public boolean isAdmin() {
		return admin;
	}

	public void setAdmin(boolean admin) {
		this.admin = admin;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
