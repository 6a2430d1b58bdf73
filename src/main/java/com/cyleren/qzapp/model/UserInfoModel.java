/*
 * Profile returned for the signed-in user: a nested user record, two certificate strings and a
 * permission table, typed through BaseModel.
 */
package com.cyleren.qzapp.model;

import java.util.Hashtable;

public class UserInfoModel extends BaseModel{
	
	public user user;
	public String have_certificate;
	public String home_edu_certificate;
	
	public String getHave_certificate() {
		return have_certificate;
	}
	
	public String getHome_edu_certificate() {
		return home_edu_certificate;
	}
	
	public com.cyleren.qzapp.model.user getUser() {
		return user;
	}

	public void setUser(com.cyleren.qzapp.model.user user) {
		this.user = user;
	}

	public void setHave_certificate(String have_certificate) {
		this.have_certificate = have_certificate;
	}

	public void setHome_edu_certificate(String home_edu_certificate) {
		this.home_edu_certificate = home_edu_certificate;
	}

	/**
	 * Returns the table itself rather than a copy, so a caller's changes show through. The class
	 * has no setter for it.
	 */
	public Hashtable<String, String> getPermissions() {
		return permissions;
	}

	private Hashtable<String, String> permissions;
}
