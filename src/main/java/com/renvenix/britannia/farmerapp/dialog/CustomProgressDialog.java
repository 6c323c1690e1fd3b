/*
 * A progress dialog with no title bar and a transparent window that cannot be cancelled by the
 * back key or an outside touch, so only code can dismiss it. It shows one line of text that comes
 * from the constructor and can be replaced later through setMessege. A null or empty message falls
 * back to the localized "Loading" text followed by three dots.
 */
package com.renvenix.britannia.farmerapp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;

public class CustomProgressDialog extends Dialog {
    Context context;
    TextView txtMessage;
    String message;

    public CustomProgressDialog(Context context,String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_progress);
        txtMessage = findViewById(R.id.tvProgressMsg);
        setLocalizationFont(txtMessage);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        setMessege(message);
    }


    public void setMessege(String message) {
        this.message = message;

        // Before onCreate has found the TextView, the message is only stored; onCreate then calls
        // this method again to show it.
        if (txtMessage == null)
            return;

        if (message==null || message.length()==0)
            txtMessage.setText(getLocalizationText("Loading")+"...");
        else
            txtMessage.setText(message);
    }

    public void setLocalizationFont(TextView tv) {
        try {
            if (GlobalUtils.getInstance().getSelectedLangTypeFace()!=null)
                tv.setTypeface(GlobalUtils.getInstance().getSelectedLangTypeFace());
        }catch (Exception e) {
        }
    }

    public String getLocalizationText(String key) {
        try {
            return GlobalUtils.getInstance().getLangText(key);
        }catch (Exception e) {
            // Any failure in the lookup returns this fixed placeholder string instead of throwing.
            return "#EEXP";
        }
    }

}
