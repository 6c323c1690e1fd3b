/*
 * Shows alert and progress dialogs from any thread by routing each build through runOnUiThread,
 * which runs inline on the main thread and posts otherwise. The progress dialog lives in one field
 * shared by all callers, so showProgressDialog and hideProgressDialog act on whichever dialog is
 * current.
 */
package com.renvenix.britannia.farmerapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;

/**
 * Alert and progress dialogs. Dialogs are always shown on the UI thread, so callers on worker
 * threads can use them too. A null button text leaves that button out; the listener may be null.
 */
public class PSDialogUtils {

    private static PSDialogUtils mInstance;
    /**
     * Holds the context of the screen that opened it until hideProgressDialog clears it.
     */
    private CustomProgressDialog progressDialog;

    private PSDialogUtils() {
    }

    public static PSDialogUtils getInstance() {
        if (mInstance == null) {
            mInstance = new PSDialogUtils();
        }
        return mInstance;
    }

    public void showAlertDialog(final Context context, final String title, final String message, final String positiveText,
                                final String negativeText, final boolean cancelable, final onAlertCallbackListener listener) {
        // A null context shows nothing.
        if (context == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread, after any post: a finishing activity can no longer
                // host a window, so the alert is dropped; a non-Activity context skips this check.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(cancelable);
                if (positiveText != null) {
                    builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog closes before the listener's callback runs.
                            dialog.dismiss();
                            if (listener != null)
                                listener.onPositive();
                        }
                    });
                }
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.onNegative();
                        }
                    });
                }
                builder.show();
            }
        });
    }

    /**
     * One shared dialog: a second call while it shows only changes its message.
     */
    public void showProgressDialog(final Context context, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A second call while one shows reuses it and ignores the new context.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setMessege(message);
                    return;
                }
                progressDialog = new CustomProgressDialog(context, message);
                progressDialog.show();
            }
        });
    }

    public void hideProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    // the window of a finished activity is already gone
                }
                // Cleared even when dismiss throws, so the next showProgressDialog always builds a
                // new dialog.
                progressDialog = null;
            }
        });
    }

    private void runOnUiThread(Runnable runnable) {
        // On the main thread the dialog code runs before this method returns; from another thread
        // it runs later, and a hide posted after a show from that thread runs in post order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
