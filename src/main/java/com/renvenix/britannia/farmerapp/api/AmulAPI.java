/*
 * Subclass of API that overrides nothing, so it returns API's empty URL and empty JSON body.
 */
package com.renvenix.britannia.farmerapp.api;

public class AmulAPI extends API {

}
