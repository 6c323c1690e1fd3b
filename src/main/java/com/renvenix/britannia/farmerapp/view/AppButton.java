/*
 * Button subclass whose constructors hand off to the platform Button. Only the two constructors
 * that receive XML attributes call init, and init has an empty body.
 */
package com.renvenix.britannia.farmerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class AppButton extends Button {
	public AppButton(Context context) {
		super(context);
	}

	public AppButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AppButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

	}
}
