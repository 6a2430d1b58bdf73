/*
 * Holds one record of id, date, amount, reason and state as strings; callers can set date and
 * amount, while id, reason and state only come back through getters.
 */
package com.cyleren.qzapp.model;

public class TmpStateModel extends BaseModel {
	private String id;
	private String date;
	private String amount;
	private String reason;
	private String state;

	public String getId() {
		return id;
	}

	public String getDate() {
		return date;
	}

	public String getAmount() {
		return amount;
	}

	public String getReason() {
		return reason;
	}

	public String getState() {
		return state;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}
}
