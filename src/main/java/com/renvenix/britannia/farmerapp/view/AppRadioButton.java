/*
 * RadioButton subclass whose constructors pass straight to the platform RadioButton. The two
 * constructors taking an AttributeSet also call init, whose body is empty.
 */
package com.renvenix.britannia.farmerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class AppRadioButton extends RadioButton {
	
	public AppRadioButton(Context context) {
		super(context);
	}
	
	public AppRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AppRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		
	}
}
