package com.renvenix.britannia.farmerapp.webapi;

import com.renvenix.britannia.farmerapp.webapi_new.PSResponseNew;

/**
 * The WSHandler result: PSResponseNew plus the transport error code and detail.
 */
public class PSResponse extends PSResponseNew {

    private int errorCode;
    private String errorDetail;

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public void setErrorDetail(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
