/*
 * Plain holder pairing an error code string with an integer state.
 */
package com.cyleren.qzapp.model;

public class DataModel {
	public String error_code;
	public int state;
}
