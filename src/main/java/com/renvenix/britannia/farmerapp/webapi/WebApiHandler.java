/*
 * Exposes one method per server call. Each picks an endpoint name and a ResponseParser JSON type,
 * then funnels into initWebApiCall. For new-system users that method renames parameters and
 * endpoints through lookup maps and puts the token in headers. For old-system users outside the
 * Amul build it adds pSystemType instead. It then sets the shared WSHandler's base URL and posts
 * the request. checkResponse sorts the reply into onError, onRedirected, onSuccess or onFailed on
 * the onWebApiCallBack. The params field is shared and overwritten by every call.
 */
package com.renvenix.britannia.farmerapp.webapi;

import android.util.Log;

import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.OnWSCallback;
import com.renvenix.britannia.farmerapp.listener.onWebApiCallBack;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebApiHandler implements ApiKey {
    private static final String TAG = "WebApiHandlerNew";
    private static WebApiHandler mInstance;
    /**
     * Fetched once in the constructor; base URL changes are pushed onto it before each post.
     */
    private WSHandler wsHandler;
    /**
     * Old endpoint name to new-system endpoint name; getAPIName consults it only for new-system
     * users.
     */
    private Map<String, String> apiMap;
    /**
     * Renames request parameter keys for new-system users, e.g. "pFCMId" becomes
     * "pAppNotificationId".
     */
    private Map<String, String> apiRequestParam;
    /**
     * Renames response field names for new-system users through getResponceParam.
     */
    private Map<String, String> apiReponseParam;
    /**
     * Holds the parameters of the latest call; the parameterless methods fill it, and
     * initWebApiCall replaces it on every call.
     */
    private Map<String, String> params;


    //region Constructor
    private WebApiHandler() {
        // The maps are built here, so the getAPIName and getResponceParam lookups find them
        // filled.
        initAPIMap();
        initRequestParamMap();
        initResponseParamMap();
        wsHandler = WSHandler.getmInstance();
    }
    //endregion

    //region Instance
    public static void init() {
        mInstance = new WebApiHandler();
    }

    public static WebApiHandler getInstance() {
        if (mInstance == null) {
            init();
        }
        return mInstance;
    }
    //endregion

    //region GetAPI_URL
    public void GetAPI_URL(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        // This JSON is only logged; the request actually sent uses mParam, and any exception while
        // building the log line is ignored.
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("MobileNo", mParam.get("pMobileNo"));
            JSONObject showOnly = new JSONObject();
            showOnly.put("RequestData", requestData);
            Log.i("POST PARAMS", showOnly.toString());
        } catch (Exception e) {
        }
        // Data[0] is the new API's URL for a farmer on the new system, "" for an old-system one.
        initWebApiCall(mParam, requestCode, listner, "GetAPI_URL", ResponseParser.JSON_STRING);

    }

    //endregion

    //region GetAuthenticateFarmer
    public void GetAuthenticateFarmer(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        // Passes showDialog as false; whether a loading dialog appears depends only on mParam
        // being non-null.
        GetAuthenticateFarmer(mParam, false, requestCode, listner);
    }

    //endregion
    public void GetAuthenticateFarmer(Map<String, String> mParam, boolean showDialog, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "AuthenticateFarmer", ResponseParser.JSON_STRING);

    }

    //region GetOTPRegisterFarmer
    public void GetOTPRegisterFarmer(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "RegisterFarmerV1_3", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetLocalizedDataFromServer
    public void GetLocalizedDataFromServer(int requestCode, onWebApiCallBack listner) {
        // Because a map is passed on, WSHandler adds no default parameters and the loading dialog
        // is shown; for new-system users the pTokenNo put here is later removed from the body.
        params = new HashMap<String, String>();
        // Empty on the first sync, when no date has been stored under this key yet.
        params.put("pDate", PreferenceHelper.getString("PREF_LAST_UPDATE_LOCALLIZED_DATE", ""));
        params.put("pTokenNo", PreferenceHelper.getString("Token", ""));
        params.put("pIsKiosk", "0");
        initWebApiCall(params, requestCode, listner, "GetAllLocaliseWordSyncDate", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetVersionDetail
    public void GetVersionDetail(int requestCode, onWebApiCallBack listner) {
        params = new HashMap<String, String>();
        params.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
        params.put("pTokenNo", PreferenceHelper.getString("Token", ""));
        params.put("pOsType", "0");
        initWebApiCall(params, requestCode, listner, "GetVersionDetail", ResponseParser.JSON_OBJECT);
    }
//endregion

    //region GetNotificationCount
    public void GetNotificationCount(int requestCode, onWebApiCallBack listner) {
        params = new HashMap<String, String>();
        params.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
        params.put("pTokenNo", PreferenceHelper.getString("Token", ""));
        initWebApiCall(params, requestCode, listner, "GetUnReadNotificationCount", ResponseParser.JSON_OBJECT);

    }

    //endregion

    //region GetFarmerDetail
    public void GetFarmerDetail(int requestCode, onWebApiCallBack listner) {
        // Null parameters make WSHandler add the default pLang and token, and no loading dialog is
        // turned on.
        initWebApiCall(null, requestCode, listner, "GetFarmerDetailV1_8", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetDashboardDetail
    public void GetDashboardDetail(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {

        // apiMap has no entry under this exact name, so it is sent unchanged for both kinds of
        // user.
        initWebApiCall(mParam, requestCode, listner, "GetNewDashBoardDataForBritanniaV1_11", ResponseParser.JSON_OBJECT);


    }

    //endregion

    //region GetAllNotifications
    public void GetAllNotifications(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "GetAllNotificationsV1_12", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetChartData
    public void GetChartData(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {

        initWebApiCall(mParam, requestCode, listner, "GetChartDataV1_11", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetFindYear
    public void GetFindYear(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        // GetFinYear has no entry in apiMap, so both kinds of user call it under this name.
        initWebApiCall(mParam, requestCode, listner, "GetFinYear", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetPassbookSummary
    public void GetPassbookSummary(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        // The JSON_FULL type is passed to ResponseParser when checkResponse parses the reply.
        initWebApiCall(mParam, requestCode, listner, "GetPassbookSummaryV1_11", ResponseParser.JSON_FULL);

    }

    //endregion

    //region GetPassbookDetail
    public void GetPassbookDetail(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "GetPassbookDetailV1_11", ResponseParser.JSON_FULL);

    }

    //endregion

    //region GetReportSummary
    public void GetReportSummary(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {

        initWebApiCall(mParam, requestCode, listner, "GetReportSummary", ResponseParser.JSON_ARARY);


    }

    //endregion

    //region GetReportDetail
    public void GetReportDetail(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "GetReportDetailV1_11", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region GetMilkSlip
    public void GetMilkSlip(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {
        initWebApiCall(mParam, requestCode, listner, "GetMilkSlipsV1_11", ResponseParser.JSON_ARARY);

    }

    //endregion

    //region CheckPDFUpdate
    public void CheckPDFUpdate(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {

        initWebApiCall(mParam, requestCode, listner, "GetPDFTimeV1_11", ResponseParser.JSON_STRING);


    }

    //endregion

    //region InsertFeedback
    public void InsertFeedback(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {

        initWebApiCall(mParam, requestCode, listner, "InsertFeedbackDetail", ResponseParser.JSON_FULL);

    }

    //endregion

    //region Logout
    public void Logout(Map<String, String> mParam, int requestCode, onWebApiCallBack listner) {


        initWebApiCall(mParam, requestCode, listner, "LogOut", ResponseParser.JSON_STRING);

    }
//endregion


    //region Init Web API
    private PSRequest initWebApiCall(Map<String, String> pParam, int requestCode, onWebApiCallBack listner, String apiName, int jsonType) {
        // The base URL is read from GlobalUtils on every call, so a change there takes effect on
        // the next request.
        return initWebApiCall(pParam, requestCode, getURL(), listner, apiName, jsonType);

    }

    private PSRequest initWebApiCall(Map<String, String> pParam, int requestCode, String baseUrl, onWebApiCallBack listner, String apiName, int jsonType) {

        // For new-system users this yields a fresh map with renamed keys plus pAppKey. For
        // old-system users it is the caller's own map, so pSystemType below is written into that
        // map; it may be null, in which case a new map is made.
        params = getReqParams(pParam);
        if (!GlobalUtils.getInstance().isAmulApp()) {
            if (GlobalUtils.getInstance().isOldUser()) {
                if (params == null) {
                    params = new HashMap<String, String>();
                }
                params.put("pSystemType", GlobalUtils.getInstance().getSystemType() + "");
            }
        }

        // For new-system users the name is translated, e.g. "GetChartDataV1_11" becomes
        // "GetChartData"; old-system users keep the given name.
        PSRequest request = new PSRequest(getAPIName(apiName));
        // Default parameters are added only when the caller passed no map, even if params was
        // filled above.
        request.setAddDefaultParam(pParam == null);
        request.setRequestCode(requestCode);
        request.setJsonType(jsonType);
        request.setParam(params);
        // New-system users authenticate through these headers; WSHandler removes pTokenNo from
        // their body.
        if (!GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> header = new HashMap<>();
            header.put("pTokenNo", GlobalUtils.getInstance().getToken());
            header.put("X-ApiVersion", "1.0.2");
            request.setHeader(header);
        }
        // The dialog is turned on only for calls with parameters, yet checkResponse always turns
        // it off.
        if (pParam != null) {
            listner.onToggleRequestDialog(true);
        }
        // The base URL must be set before postRequest, which reads it at once to build the full
        // URL.
        wsHandler.setBaseUrl(baseUrl);
        wsHandler.postRequest(request, new OnWSCallback() {
            @Override
            public void onCallBack(PSResponse response) {
                checkResponse(response, listner);
            }
        });
        return request;

    }
    //endregion

    //region Check for Response
    private void checkResponse(PSResponse response, onWebApiCallBack listner) {
        // The dialog is turned off first, whatever the outcome.
        listner.onToggleRequestDialog(false);
        if (response.isHasError()) {
            listner.onError(response.getErrorMsg());
        } else {
            ResponseParser parser = new ResponseParser(response.getResponse(), response.getJsonType());
            // check for success or failed
            if (parser.getErrorCode() == 8) {
                listner.onRedirected(8);
            } else if (parser.isError() && parser.getErrorCode() == 4) {
                listner.onRedirected(4);
            } else if (!parser.isError() && parser.getErrorCode() == 1) // for success
            {
                listner.onSuccess(parser.getData(), response.getRequestCode());
            } else {
                listner.onFailed(parser.getErrorMessage(), response.getRequestCode());
            }


        }
    }

    //endregion

    //region Get API name
    public String getAPIName(String oldAPIName) {
        // Old-system users, and names missing from the map, keep the name they were given.
        if (!GlobalUtils.getInstance().isOldUser()) {
            if (apiMap != null) {
                if (apiMap.containsKey(oldAPIName)) {
                    return apiMap.get(oldAPIName);
                }
            }
        }
        return oldAPIName;

    }
    //endregion

    //region Get All req params
    private Map<String, String> getReqParams(Map<String, String> originalParams) {
        // Old-system users get the original map back as-is, possibly null, with no pAppKey.
        if (GlobalUtils.getInstance().isOldUser())
            return originalParams;

        Map<String, String> params = new HashMap<>();
        if (originalParams != null) {
            // E.g. {"pFCMId":"a","pMobileNo":"9"} becomes
            // {"pAppNotificationId":"a","pMobileNo":"9","pAppKey":...}; keys without a mapping
            // pass through unchanged.
            for (String key : originalParams.keySet()) {
                String strValue = originalParams.get(key);
                if (apiRequestParam.containsKey(key)) {
                    params.put(apiRequestParam.get(key), strValue);
                } else {
                    params.put(key, strValue);
                }
            }
        }
        params.put("pAppKey", "YOUR_APP_KEY");
        return params;

    }
    //endregion

    public String getResponceParam(String oldParam) {
        if (!GlobalUtils.getInstance().isOldUser()) {
            if (apiReponseParam != null) {
                if (apiReponseParam.containsKey(oldParam)) {
                    return apiReponseParam.get(oldParam);
                }
            }
        }
        return oldParam;
    }

    //region InitAPI Map
    private void initAPIMap() {
        // Keys are the names the public methods pass; a method whose name is missing here keeps it
        // for new-system users too.
        apiMap = new HashMap<String, String>();
        apiMap.put("RegisterFarmerV1_3", "RegisterFarmer");
        apiMap.put("GetnewDashboardDataV1_11", "GetDashboard");
        apiMap.put("GetChartDataV1_11", "GetChartData");
        apiMap.put("GetMilkSlipsV1_11", "GetMilkSlips");
        apiMap.put("GetPDFTimeV1_11", "GetPDFTime");
        apiMap.put("GetAllLocaliseWordSyncDate", "GetStaticRegionalWords");
        apiMap.put("GetFarmerDetailV1_8", "GetFarmerDetail");
        apiMap.put("GetAllNotificationsV1_12", "GetAllNotifications");
        apiMap.put("GetPassbookSummaryV1_11", "GetPassbookSummary");
        apiMap.put("GetPassbookDetailV1_11", "GetPassbookDetail");
        apiMap.put("GetReportDetailV1_11", "GetReportDetail");
    }
//endregion

    //region initRequestParamMap
    private void initRequestParamMap() {
        apiRequestParam = new HashMap<String, String>();
        apiRequestParam.put("pFCMId", "pAppNotificationId");
    }
//endregion

    //region initResponseParamMap
    private void initResponseParamMap() {
        apiReponseParam = new HashMap<String, String>();
        apiReponseParam.put("Id", "CultureId");
        apiReponseParam.put("Name", "CultureCode");
        apiReponseParam.put("LanguageFullName", "CultureName");
    }
//endregion

    //region getURL
    private String getURL() {

        // Read fresh each time and handed to WSHandler through setBaseUrl.
        return GlobalUtils.getInstance().getAPIBaseUrl();
    }

    //endregion
}
