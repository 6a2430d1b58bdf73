package com.cyleren.qzapp.api;

/**
 * Callback run after an apply succeeds. It carries no result data.
 */
public interface AccessInterface {

	/**
	 * called after a successful apply
	 */
	public void SuccessApply();
}
