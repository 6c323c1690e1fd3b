package com.renvenix.britannia.farmerapp.listener;

/**
 * Receives a failure only as a plain message string, not an exception.
 */
public interface ErrorListener {
    /**
     * Method to call when error occurs.
     *
     * @param error The error message.
     */
    void onError(String error);
}
