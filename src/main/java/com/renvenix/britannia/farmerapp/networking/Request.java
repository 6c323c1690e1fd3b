/*
 * Single-method contract for objects that give their request as one parameter string.
 */
package com.renvenix.britannia.farmerapp.networking;

public interface Request {
    String getParameter();
}
