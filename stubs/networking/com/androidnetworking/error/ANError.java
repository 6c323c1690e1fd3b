// Stand-in written for this project for the Fast Android Networking API: the error handed to onError (code, detail, body, response).
package com.androidnetworking.error;

import okhttp3.Response;

public class ANError extends Exception {

    private final int errorCode;
    private final String errorDetail;
    private final String errorBody;
    private final Response response;

    /**
     * @param errorCode   HTTP status, or 0 when no answer was received
     * @param errorDetail "connectionError", "responseFromServerError" or "parseError"
     * @param errorBody   the answer's body text, or null
     * @param response    the OkHttp response, or null when no answer was received
     */
    public ANError(int errorCode, String errorDetail, String errorBody, Response response, Throwable cause) {
        super(errorDetail, cause);
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
        this.errorBody = errorBody;
        this.response = response;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDetail() {
        return errorDetail;
    }

    public String getErrorBody() {
        return errorBody;
    }

    public Response getResponse() {
        return response;
    }
}
