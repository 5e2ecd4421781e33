package com.garsatix.longmao.model;

/**
 * A line the app said to the user, such as a feedback reward.
 */
public class ChatMessage {

	public String text;

	public ChatMessage(String text) {
		this.text = text;
	}
}
