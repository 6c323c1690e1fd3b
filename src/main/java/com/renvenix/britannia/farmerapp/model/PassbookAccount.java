/*
 * Serializable account row holding code, name and balance as public strings; balance is kept as
 * text, not a number.
 */
package com.renvenix.britannia.farmerapp.model;

public class PassbookAccount implements java.io.Serializable {

	private static final long serialVersionUID = 3328021286404289529L;

	public String code;
	public String name;
	public String balance;

	public PassbookAccount(String code, String name, String balance) {
		this.code=code;
		this.balance=balance;
		this.name=name;
	}
}
