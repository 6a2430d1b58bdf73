/*
 * Single-method callback interface; code that implements it handles a finished logout.
 */
package com.cyleren.qzapp.api;

public interface LogoutInterface {
	
	/**
	 * 注销成功后的处理
	 */
	public void SuccessLogout();
}
