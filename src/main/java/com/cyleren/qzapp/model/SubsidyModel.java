/*
 * Holds one subsidy record read through getters; only date is public, so it is the one field other
 * code can assign directly.
 */
package com.cyleren.qzapp.model;

public class SubsidyModel extends BaseModel {
	private String id;
	private String name;
	public String date;
	private String amount;
	private String state;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getState() {
		return state;
	}
}
