/*
 * Serializable set of public string fields for one report row, each starting as an empty string
 * rather than null.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class Report implements Serializable {// Reusable POJO

	private static final long serialVersionUID = 3328021286404289529L;

	public String monthId = "", month = "", iCode = "", qty = "", fat = "",
			snf = "", rate = "", amount = "", yearId = "", yearName = "";

}
