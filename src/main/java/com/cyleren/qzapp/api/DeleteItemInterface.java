package com.cyleren.qzapp.api;

/**
 * Callback run after an item is deleted. It carries no result data.
 */
public interface DeleteItemInterface {

	/**
	 * called after a successful delete
	 */
	public void SuccessDelete();
}
