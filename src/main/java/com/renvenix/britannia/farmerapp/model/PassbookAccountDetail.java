/*
 * Serializable passbook entry with date, amount, type and description strings; the five-argument
 * constructor also stores shabhashadId, which the four-argument one leaves null.
 */
package com.renvenix.britannia.farmerapp.model;

public class PassbookAccountDetail implements java.io.Serializable {

	private static final long serialVersionUID = 3328021286404289529L;

	/**
	 * Two pairs of type codes, letters C/D and digits 1/2; the constructors never check type
	 * against them, so either form can be stored.
	 */
	public static String CREDIT = "C";
	public static String DEBIT = "D";

	public static String CREDIT_NEW = "1";
	public static String DEBIT_NEW = "2";

	public String date;
	public String shabhashadId;
	public String amount;
	public String type;
	public String description;

	public PassbookAccountDetail(String date, String amount, String description, String type) {
		this.date=date;
		this.amount=amount;
		this.type=type;
		this.description=description;
	}

	public PassbookAccountDetail(String date, String amount, String shabhashadId, String description, String type) {
		this.date=date;
		this.shabhashadId=shabhashadId;
		this.amount=amount;
		this.type=type;
		this.description=description;
	}
}
