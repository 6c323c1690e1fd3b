/*
 * Sends JSON POST requests through the AndroidNetworking library and turns each reply or failure
 * into a PSResponse, which it passes to an OnWSCallback. postRequest checks connectivity, adds the
 * default parameters and strips pTokenNo from the body for new-system users. It then prefixes the
 * base URL and hands off to postRequestWithAndroidNetWorking, whose listener builds the response.
 * One shared instance holds the base URL and the request being prepared in fields, so setBaseUrl
 * must run before postRequest. A nested AsyncTask posts through HttpOperation instead and reports
 * through the same callback.
 */
package com.renvenix.britannia.farmerapp.webapi;

import android.os.AsyncTask;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.OnWSCallback;
import com.renvenix.britannia.farmerapp.networking.HttpObject;
import com.renvenix.britannia.farmerapp.networking.HttpOperation;
import com.renvenix.britannia.farmerapp.networking.Internet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WSHandler implements ApiKey {
    private static final String TAG = "WSHandler";
    /**
     * Created on first use by getmInstance; calling init again replaces it, which drops any base
     * URL set on the old instance.
     */
    private static WSHandler mInstance;
    /**
     * WebApiHandler overwrites this with setBaseUrl just before every postRequest.
     */
    private String baseUrl = "https://api.example/farmer/";
    private PSResponse psResponse;
    /**
     * The request being prepared; addDefaultParams reads this field, so it must be assigned before
     * that call.
     */
    private PSRequest psRequest;
    /**
     * Lives on the outer instance, so every RequestAsync run reads and writes the same flag.
     */
    boolean hasError = false;


    //region Constructor
    private WSHandler() {

    }
    //endregion

    //region Instance
    public static void init() {
        mInstance = new WSHandler();
    }

    public static WSHandler getmInstance() {
        if (mInstance == null) {
            init();
        }
        return mInstance;
    }
    //endregion

    //region Get Base URL
    public String getBaseUrl() {
        return this.baseUrl;
    }

    //endregion

    //region Set Base Url
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    //endregion

    //region Post Req to API
    public void postRequest(PSRequest request, final OnWSCallback listener) {
        // With no connectivity the listener is called at once with an error and no request code
        // set, and the request is left untouched.
        if (!Internet.isNetworkConnected(GlobalUtils.getInstance().getApplicationContext())) {
            psResponse = new PSResponse();
            psResponse.setHasError(true);
            psResponse.setErrorMsg("No internet connection available");
            listener.onCallBack(psResponse);
            return;
        }
        psRequest = request;
        addDefaultParams();
        // New-system users send the token as a header (built in WebApiHandler), so any pTokenNo in
        // the body, including one the caller put there, is removed.
        if (!GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> param = psRequest.getParam();
            if (param != null) {
                if (param.containsKey("pTokenNo")) {
                    param.remove("pTokenNo");
                }
            }
            psRequest.setParam(param);
        }
        psRequest.setReqUrl(baseUrl + psRequest.getReqUrl());
        postRequestWithAndroidNetWorking(psRequest, listener);
    }
    //endregion


    //region Post Request With Android Network
    public void postRequestWithAndroidNetWorking(final PSRequest request, final OnWSCallback listener) {
        // Repeated here because this public method can also be called directly, without
        // postRequest.
        if (!Internet.isNetworkConnected(GlobalUtils.getInstance().getApplicationContext())) {
            psResponse = new PSResponse();
            psResponse.setHasError(true);
            psResponse.setErrorMsg("No internet connection available");
            listener.onCallBack(psResponse);
            return;
        }
        GlobalUtils.getInstance().log("@API Url  - ", request.getReqUrl());
        GlobalUtils.getInstance().log("@API Request Code  - ", "" + request.getRequestCode());
        ANRequest.PostRequestBuilder builder = AndroidNetworking.post(request.getReqUrl());
        if (request != null && request.getHeader() != null)
            for (String key : request.getHeader().keySet()) {
                builder.addHeaders(key, request.getHeader().get(key));
                GlobalUtils.getInstance().log("@API Header -", key + ":" + request.getHeader().get(key));
            }
        // The parameter map becomes a flat JSON object of string values; with no parameters the
        // body is "{}".
        JSONObject object = null;
        if (request != null && request.getParam() != null) {
            object = new JSONObject(request.getParam());
        } else {
            object = new JSONObject();
        }
        GlobalUtils.getInstance().log("@API Param  -", object.toString());
        // Tagging by URL lets pending calls be cancelled by that URL; getAsJSONObject returns
        // immediately and the reply arrives through the listener.
        builder.addJSONObjectBody(object).setTag(request.getReqUrl()).setPriority(Priority.MEDIUM).build().getAsJSONObject(getJSONObjectRequestListener(listener, request));
    }
    //endregion

    //region Get JSON Data Response
    private JSONObjectRequestListener getJSONObjectRequestListener(final OnWSCallback sListener, final PSRequest request) {

        // The listener captures the request so its request code and JSON type are carried into the
        // response the caller receives.
        return new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                GlobalUtils.getInstance().log("@APIResponse -", response.toString());
                PSResponse psResponse = new PSResponse();
                psResponse.setRequestCode(request.getRequestCode());
                psResponse.setHasError(false);
                psResponse.setJsonType(request.getJsonType());
                // The body is kept as a string; the caller parses it according to the JSON type.
                psResponse.setResponse(response.toString());
                sListener.onCallBack(psResponse);
            }


            @Override
            public void onError(ANError error) {
                PSResponse psResponse = new PSResponse();
                psResponse.setRequestCode(request.getRequestCode());
                psResponse.setHasError(true);
                psResponse.setErrorCode(error.getErrorCode());
                // The user sees this fixed message, while the technical cause goes into the error
                // detail.
                psResponse.setErrorMsg("Unable to connect with server or finding network issue, Please contact to admin.");
                psResponse.setErrorDetail(getErrorDetailMessage(error, request));
                // The callback runs before the error is logged.
                sListener.onCallBack(psResponse);

                GlobalUtils.getInstance().log("@API ERROR - :", "" + psResponse.getErrorMsg());
                GlobalUtils.getInstance().log("@API ERROR Detail- :", "" + psResponse.getErrorDetail());
            }

        };

    }

    /**
     * Builds "code/message/method" from the error. With a network response it takes the HTTP code,
     * message and method, e.g. "500/Internal Server Error/POST". With a response but no network
     * response it uses the URL's last path segment. With no response at all, as on a connection
     * failure, it uses the library's error code, detail and body. If reading throws, the values
     * not yet set keep their defaults, e.g. "0//".
     */
    private String getErrorDetailMessage(ANError anError, PSRequest request) {
        int ERROR_CODE = 0;
        String ERROR_MESSAGE = "";
        String ERROR_METHOD = "";
        try {
            if (anError.getResponse() != null) {
                if (anError.getResponse().networkResponse() != null) {
                    ERROR_CODE = anError.getResponse().networkResponse().code();
                    ERROR_MESSAGE = anError.getResponse().networkResponse().message();
                    ERROR_METHOD = anError.getResponse().networkResponse().request().method();
                } else {
                    ERROR_CODE = anError.getResponse().code();
                    ERROR_MESSAGE = anError.getResponse().message();
                    // The failing request's own URL. The substring keeps the slash, e.g.
                    // ".../farmer/GetFinYear" gives "/GetFinYear".
                    ERROR_METHOD = request.getReqUrl().substring(request.getReqUrl().lastIndexOf("/"));
                }
            } else {
                ERROR_CODE = anError.getErrorCode();
                ERROR_MESSAGE = anError.getErrorDetail();
                ERROR_METHOD = anError.getErrorBody();
            }
        } catch (Exception ex) {
            GlobalUtils.getInstance().logStacktrace(ex);
        }
        return "" + ERROR_CODE + "/" + ERROR_MESSAGE + "/" + ERROR_METHOD;
    }

    //endregion

    //region Add default params
    private void addDefaultParams() {
        Map<String, String> params = psRequest.getParam();

        if (psRequest != null && psRequest.isAddDefaultParam()) {
            if (params == null)
                params = new HashMap<>();

            params.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            if (GlobalUtils.getInstance().isOldUser()) {
                params.put("pTokenNo", GlobalUtils.getInstance().getToken());

            }

            psRequest.setParam(params);

        }
    }
    //endregion


    private class RequestAsync extends AsyncTask<String, Void, String> {
        PSRequest mRequest;
        OnWSCallback mListener;

        public RequestAsync(PSRequest request, OnWSCallback listener) {
            mRequest = request;
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... params) {
            String url = mRequest.getReqUrl();
            String responseDescription = "";
            // Reset at the start of each run, since the flag is shared.
            hasError = false;
            try {
                HttpObject object = new HttpObject();
                object.setUrl(url);
                String strParams = HttpOperation.generateParams(mRequest.getParam());
                object.setCombineParams(strParams);
                Log.i(TAG, "@API - URL- " + url);
                Log.i(TAG, "@API - Header " + mRequest.getHeader());

                Log.i(TAG, "@API - Param " + strParams);
                responseDescription = new HttpOperation().request(object, mRequest.getHeader());
            } catch (Exception ex) {

                hasError = true;
                // The exception message becomes the result, but onPostExecute reports the fixed
                // message instead when hasError is set.
                responseDescription = ex.getMessage();
                ex.printStackTrace();
            }
            return responseDescription;
        }

        @Override
        protected void onPostExecute(String data) {
            // AsyncTask runs this on the main thread after doInBackground has returned.
            Log.i(TAG, "@API - Response " + data);
            PSResponse response = new PSResponse();
            response.setRequestCode(mRequest.getRequestCode());
            if (hasError) {
                response.setHasError(hasError);
                response.setErrorMsg("There is something went wrong, Please try again.");
            } else {
                response.setJsonType(mRequest.getJsonType());
                response.setResponse(data);
            }

            mListener.onCallBack(response);

        }
    }
}
