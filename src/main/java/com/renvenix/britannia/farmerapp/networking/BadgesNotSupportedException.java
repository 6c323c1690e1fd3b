package com.renvenix.britannia.farmerapp.networking;

/**
 * Thrown by Badges when the launcher icon badge can't be set.
 */
public class BadgesNotSupportedException extends Exception {

    public BadgesNotSupportedException() {
        super("Badges are not supported on this device");
    }
}
