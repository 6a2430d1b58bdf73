/*
 * Carries a single content string that callers set and read back.
 */
package com.cyleren.qzapp.model;

public class FeeBackModel extends BaseModel {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
