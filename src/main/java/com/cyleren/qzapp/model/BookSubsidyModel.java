/*
 * Holds one book subsidy record as strings read through getters. The setters cover only the book
 * details, price, amount and date; id and state have no setter and stay as whatever filled the
 * object.
 */
package com.cyleren.qzapp.model;

public class BookSubsidyModel extends BaseModel {
	private String id;
	private String state;
	private String book_name;
	private String author;
	private String publish_time;
	private String publisher;
	private String edition;
	private String isbn;
	/**
	 * Price and amount are kept as text, so no numeric check or format is applied here.
	 */
	private String price;
	private String amount;
	private String date;

	public String getId() {
		return id;
	}

	public String getState() {
		return state;
	}

	public String getBook_name() {
		return book_name;
	}

	public String getAuthor() {
		return author;
	}

	public String getPublish_time() {
		return publish_time;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getEdition() {
		return edition;
	}

	public String getIsbn() {
		return isbn;
	}

	public String getPrice() {
		return price;
	}

	public String getAmount() {
		return amount;
	}

	public String getDate() {
		return date;
	}

	/**
	 * Callers set book_name through setBool_name; no setter carries the getter's spelling.
	 */
	public void setBool_name(String book_name) {
		this.book_name = book_name;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
