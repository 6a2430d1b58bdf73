/*
 * Common parent of the model classes, carrying a public type string.
 */
package com.cyleren.qzapp.model;

public abstract class BaseModel {

	public String type;
}
