/*
 * Single-method callback that hands a PSResponse object to its implementer.
 */
package com.renvenix.britannia.farmerapp.listener;

import com.renvenix.britannia.farmerapp.webapi.PSResponse;

public interface OnWSCallback {
    void onCallBack(PSResponse psResponse);
}
