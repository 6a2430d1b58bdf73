/*
 * Salary entry with date, amount and detail strings, typed through BaseModel.
 */
package com.cyleren.qzapp.model;

public class SalaryModel extends BaseModel{
	public String date;
	public String salary;
	public String detail;
}
