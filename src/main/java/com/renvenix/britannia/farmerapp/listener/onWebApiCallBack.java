package com.renvenix.britannia.farmerapp.listener;

public interface onWebApiCallBack {
    void onSuccess(String result, int status);
    void onFailed(String msg, int status);
    void onRedirected(int status);
    void onError(String title);
    /**
     * isShow true asks the implementer to show the request dialog, false to hide it.
     */
    void onToggleRequestDialog(boolean isShow);
}
