/*
 * EditText subclass whose constructors defer to the platform EditText. Only the attribute-taking
 * constructors call init, and init's body is empty, so the one-argument constructor skips it
 * without any difference.
 */
package com.renvenix.britannia.farmerapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class AppEditText extends EditText {
    public AppEditText(Context context) {
        super(context);

    }

    public AppEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public AppEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {

    }
}
