/*
 * Sends web-service requests through a lazily created shared instance. postRequest first checks
 * connectivity. If there is a connection, it prefixes the request URL with baseUrl and starts a
 * RequestAsync. That task posts the request's JSON body and headers through HttpOperation in the
 * background, then hands a PSResponseNew to the callback. The reply text is passed on unparsed,
 * together with the request's JSON type and request code.
 */
package com.renvenix.britannia.farmerapp.webapi_new;

import android.os.AsyncTask;
import android.util.Log;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.networking.HttpObject;
import com.renvenix.britannia.farmerapp.networking.HttpOperation;
import com.renvenix.britannia.farmerapp.networking.Internet;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;

import java.util.HashMap;
import java.util.Map;

/**
 * {@link WSHandlerNew} sends Web Api requests on a background task
 */
public class WSHandlerNew implements ApiKey {
    /**
     * Process-wide singleton. The last request posted is held on the shared instance; each task
     * keeps its own hasError flag.
     */
    private static final String TAG = "WSHandlerNew";
    private static WSHandlerNew mInstance;
    private String baseUrl;
    private PSResponseNew psResponse;
    private PSRequestNew psRequest;

    private WSHandlerNew() {

        // This default is prepended at post time, so setBaseUrl affects only requests posted
        // later.
        baseUrl = "https://api.example/farmer/";
    }

    /**
     * Replaces any existing instance, which also resets baseUrl to its default.
     */
    public static void init() {
        mInstance = new WSHandlerNew();
    }

    public static WSHandlerNew getmInstance() {
        if (mInstance == null)
            init();
        return mInstance;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void postRequest(PSRequestNew request, OnWSCallbackNew callback) {

        // Connectivity is checked first. Without a connection, the callback runs at once on the
        // calling thread, with an error response and no request code.
        if (!Internet.isNetworkConnected(GlobalUtils.getInstance().getApplicationContext())) {
            psResponse = new PSResponseNew();
            psResponse.setHasError(true);
            psResponse.setErrorMsg("No internet connection available");
            callback.onCallBack(psResponse);
        } else {

            this.psRequest = request;

            // Rewrites the URL of the caller's own request object, so posting the same
            // PSRequestNew again would add baseUrl a second time.
            psRequest.setReqUrl(baseUrl + psRequest.getReqUrl());
            new RequestAsync(psRequest, callback).execute();
        }
    }

    /**
     * Helper method to add default parameters to request.
     */
    private void addDefaultParams() {
        Map<String, String> param = psRequest.getParam();
        if (psRequest != null && psRequest.isAddDefaultParam()) {
            if (param == null)
                param = new HashMap<>();

            // Adds the selected language code under pLang, plus the token as pTokenNo for old
            // users only. A new map is created when the request has none.
            param.put(ApiKeyParam.pLang, GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            if (GlobalUtils.getInstance().isOldUser())
                param.put("pTokenNo", GlobalUtils.getInstance().getToken());
            psRequest.setParam(param);
        }
    }


    /**
     * Each task holds its own request, listener and error flag, so concurrent posts do not
     * overwrite each other's results.
     */
    private class RequestAsync extends AsyncTask<String, Void, String> {

        PSRequestNew mRequest;
        OnWSCallbackNew mListener;
        boolean hasError = false;

        public RequestAsync(PSRequestNew request, OnWSCallbackNew listener) {
            mRequest = request;
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... strings) {
            String response = "";
            String reqUrl = mRequest.getReqUrl();
            hasError = false;
            try {

                HttpObject dObject = new HttpObject();
                dObject.setUrl(reqUrl);

                // The body is the request's JSON object as text, and headers are taken from the
                // request as they are.
                String jsonObject = mRequest.getJsonObject().toString();

                dObject.setCombineParams(jsonObject);

                Log.i(TAG, "@URL- " + reqUrl);
                Log.i(TAG, "@Params- " + jsonObject);
                Log.i(TAG, "@Header- " + mRequest.getHeader());

                HttpOperation http = new HttpOperation();
                response = http.request(dObject, mRequest.getHeader());

            } catch (Exception e) {

                // Any exception sets hasError, and the response text becomes the exception
                // message. onPostExecute then replaces that message with a generic one.
                hasError = true;
                response = e.getMessage();
                e.printStackTrace();
            }

            return response;
        }

        @Override
        protected void onPostExecute(String s) {
            Log.i(TAG, "@Response-" + s);
            PSResponseNew psResponse = new PSResponseNew();
            psResponse.setRequestCode(mRequest.getRequestCode());

            if (hasError) {
                psResponse.setHasError(hasError);
                psResponse.setErrorMsg("There is something went wrong, Please try again.");
            } else {
                psResponse.setJsonType(mRequest.getJsonType());
                psResponse.setResponse(s);
            }
            mListener.onCallBack(psResponse);
        }
    }


}
