/*
 * TextView subclass whose constructors pass through to the platform TextView. Only the
 * attribute-taking constructors call init, which has an empty body.
 */
package com.renvenix.britannia.farmerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AppText extends TextView {
	public AppText(Context context) {
		super(context);
	}

	public AppText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public AppText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {

	}
}
