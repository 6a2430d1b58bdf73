/*
 * Extends SubsidyModel with string fields describing an exam and its fees, a training fee, a
 * statement and a unit name. Each field is reached through a plain getter and setter pair.
 */
package com.cyleren.qzapp.model;

public class SubsidyDetailsModel extends SubsidyModel {
	/**
	 * All values are kept as strings, so fees and times are neither parsed nor checked here. A
	 * getter returns null until its matching setter runs.
	 */
	private String exam_fee;
    private String exam_fee_comment;
    private String exam_time;
    private String exam_type;
    private String exam_website;
    
    private String statement;
    private String train_fee;
    
    private String unit_name;
    
    
	/**
	 * The accessors are not in the same order as the field declarations. Each one only reads or
	 * writes its own field.
	 */
	public String getExam_fee() {
		return exam_fee;
	}
	public void setExam_fee(String exam_fee) {
		this.exam_fee = exam_fee;
	}
	public String getExam_fee_comment() {
		return exam_fee_comment;
	}
	public void setExam_fee_comment(String exam_fee_comment) {
		this.exam_fee_comment = exam_fee_comment;
	}
	public String getTrain_fee() {
		return train_fee;
	}
	public void setTrain_fee(String train_fee) {
		this.train_fee = train_fee;
	}
	public String getStatement() {
		return statement;
	}
	public void setStatement(String statement) {
		this.statement = statement;
	}
	public String getExam_time() {
		return exam_time;
	}
	public void setExam_time(String exam_time) {
		this.exam_time = exam_time;
	}
	public String getExam_website() {
		return exam_website;
	}
	public void setExam_website(String exam_website) {
		this.exam_website = exam_website;
	}
	public String getUnit_name() {
		return unit_name;
	}
	public void setUnit_name(String unit_name) {
		this.unit_name = unit_name;
	}
	public String getExam_type() {
		return exam_type;
	}
	public void setExam_type(String exam_type) {
		this.exam_type = exam_type;
	}
    
}
