/*
 * Serializable holder for one point of a trend, an integer x value and a float y value, both given
 * to the constructor and changeable through setters.
 */
package com.renvenix.britannia.farmerapp.model;

import java.io.Serializable;

public class MilkTrends implements Serializable {

	private static final long serialVersionUID = 3328021286404289529L;

	private int xData = 0;
	private float yData = 0;

	public int getxData() {
		return xData;
	}

	public void setxData(int xData) {
		this.xData = xData;
	}

	public MilkTrends(int xData, float yData) {
		this.xData = xData;
		this.yData = yData;
	}

	public float getyData() {
		return yData;
	}

	public void setyData(float yData) {
		this.yData = yData;
	}
}
