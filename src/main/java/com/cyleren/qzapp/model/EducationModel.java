/*
 * Holds one record of grade, gendar, subject, location, pay, traffic, requirement, contact and
 * state fields as strings, all read-only here. id and subject are also public fields, so other
 * code can read or overwrite them without a getter.
 */
package com.cyleren.qzapp.model;

public class EducationModel extends BaseModel {
	public String id;
	private String grade;
	private String gendar;
	public String subject;
	private String location;
	private String address;
	private String salary;
	private String traffic;
	private String requirement;
	private String date;
	private String cellphone;
	private String homephone;
	/**
	 * State is text as received; no set of allowed values is checked here.
	 */
	private String state;

	public String getId() {
		return id;
	}

	public String getGrade() {
		return grade;
	}

	public String getGendar() {
		return gendar;
	}

	public String getSubject() {
		return subject;
	}

	public String getLocation() {
		return location;
	}

	public String getAddress() {
		return address;
	}

	public String getSalary() {
		return salary;
	}

	public String getTraffic() {
		return traffic;
	}

	public String getRequirement() {
		return requirement;
	}

	public String getDate() {
		return date;
	}

	public String getCellphone() {
		return cellphone;
	}

	public String getHomephone() {
		return homephone;
	}

	public String getState() {
		return state;
	}
}
