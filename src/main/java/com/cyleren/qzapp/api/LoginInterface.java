/*
 * UIHelper.showLogin hands this callback to the LoginPopupWindow it creates.
 */
package com.cyleren.qzapp.api;

public interface LoginInterface {

	/**
	 * 登陆成功后的处理
	 */
	public void SuccessLogin();
}
