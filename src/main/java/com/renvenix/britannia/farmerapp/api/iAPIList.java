/*
 * Contract with one method that returns an API object, whose URL, header and body describe a
 * request.
 */
package com.renvenix.britannia.farmerapp.api;

public interface iAPIList {
    public API getAPIUrl();
}
