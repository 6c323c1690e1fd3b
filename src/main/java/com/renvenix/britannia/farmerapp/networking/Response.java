/*
 * Declares two nested enums: STANDARD with seven names, and RESPONSE_RESULT with success and
 * failed.
 */
package com.renvenix.britannia.farmerapp.networking;

public interface Response {
    enum STANDARD {results, responseData, responseData1, result, error, data, message}

    enum RESPONSE_RESULT {success, failed, }
}
