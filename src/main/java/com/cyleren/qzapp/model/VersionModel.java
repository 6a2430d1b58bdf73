/*
 * Holds a version name and the download URL string for it.
 */
package com.cyleren.qzapp.model;

public class VersionModel {
	public String versionName ;
	public String downloadurl ;
}
