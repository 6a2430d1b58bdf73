/*
 * Holds one row's id, title, content, date and state. isMyDetail is a public flag that callers set
 * through setMyDetail or directly, and nothing here derives it from the other fields.
 */
package com.cyleren.qzapp.model;

public class NoticeAdvertiseModel extends BaseModel {
	public String id;
	private String title;
	private String content;
	private String date;
	private String state;
	public boolean isMyDetail;

	public void setMyDetail(boolean isMyDetail) {
		this.isMyDetail = isMyDetail;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}

	public String getState() {
		return state;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
