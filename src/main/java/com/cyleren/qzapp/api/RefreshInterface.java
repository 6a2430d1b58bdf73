/*
 * Called by UIHelper.refresh_userdata after a state-1 reply updates the user; showApplySubsidy
 * also takes one.
 */
package com.cyleren.qzapp.api;

public interface RefreshInterface {

	/**
	 * 更新页面处理
	 */
	public void SuccessRefresh();
}
