package com.renvenix.britannia.farmerapp.listener;

/**
 * Counterpart to ErrorListener; success is reported only as a message string.
 */
public interface SuccessListener {
    /**
     * Method to call when successfully executed.
     *
     * @param message The success message.
     */
    void onSuccess(String message);
}
