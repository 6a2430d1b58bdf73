/*
 * Notice record read from the local database; ID starts at -1, status 0 means unread, and toString
 * joins ID, title, content and time.
 */
package com.cyleren.qzapp.model;

public class NoticeModel {
	public String Title;
	public String Content;
	public String Time;
	public int ID=-1;
	public int status;
	public int type;
	public String event_id;
	@Override
	public String toString() {
		String  temp = "";
		temp +="ID"+ID;
		temp +="title"+Title;
		temp +="content:"+Content;
		temp +="time"+Time;
		return temp;
	}
	
}
