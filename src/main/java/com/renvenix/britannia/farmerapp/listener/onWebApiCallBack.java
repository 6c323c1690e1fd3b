/*
 * Web API request callbacks; onSuccess and onFailed echo the request code, letting one listener
 * tell requests apart.
 */
package com.renvenix.britannia.farmerapp.listener;

public interface onWebApiCallBack {
    void onSuccess(String result, int requestCode);
    void onFailed(String msg, int requestCode);
    void onRedirected(int status);
    void onError(String message);
    void onToggleRequestDialog(boolean isShow);
}
