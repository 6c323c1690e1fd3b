package com.renvenix.britannia.farmerapp.listener;

/**
 * Callback interface which passes the checking result from an alert.
 */
public interface onAlertCallbackListener {

    /**
     * Called when YES button is pressed.
     */
    void onPositive();

    /**
     * Called when NO button is pressed.
     */
    void onNegative();
}
