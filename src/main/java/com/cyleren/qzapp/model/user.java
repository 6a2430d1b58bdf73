/*
 * Plain profile record for the user, made of public strings including an icon version.
 */
package com.cyleren.qzapp.model;

public class user {
	public String gendar;
	public String id;
	public String name;
	public String major;
	public String phone;
	public String grade;
	public String campus;
	public String collage;
	public String icon_version;
}
