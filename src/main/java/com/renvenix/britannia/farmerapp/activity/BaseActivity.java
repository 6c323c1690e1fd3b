/*
 * A shared base for the app's screens that sets up common services, checks runtime permissions,
 * shows the update prompt and alerts, applies localized text and fonts, and sends JSON POST
 * requests. On creation it gets the database handler, initializes preferences, gets the web API
 * handler and registers itself with the GlobalUtils singleton, and it registers again on every
 * resume. Permission checks and API calls keep their latest listener in fields, so each result
 * goes back to the caller that started it. Language and farmer data are loaded from the database
 * into GlobalUtils before the main flow opens, and later helpers read the selected language and
 * farmer from there.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.databaseold.LanguageKey;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.listener.onPermissionChecked;
import com.renvenix.britannia.farmerapp.listener.onWebApiCallBack;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.networking.Internet;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The onSuccess and onFailed callbacks are left empty, so a subclass must override them to react.
 * The other web API callbacks either redirect, show an alert or toggle the progress dialog.
 */
public class BaseActivity extends AppCompatActivity implements onWebApiCallBack, ApiKey,LanguageKey {
    PSDatabaseHandler psDatabaseHandler;
    WebApiHandler webApiHandler;
    /**
     * These public static fields are shared by every activity instance and live for the whole
     * process.
     */
    public static boolean EXTRA_FOR_NOTI = false;
    public static String EXTRA_NOTI_MSG = "";
    /**
     * The preference key behind isAppKillBySystem and setAppKillBySystem.
     */
    public static String PREF_isAppKillBySystem = "PREF_isAppKillBySystem";
    private static final String TAG = "BaseActivity";
    /**
     * Holds the listener from the latest checkRunTimePermission call. A second call made before
     * the system answers replaces it, so only the newer caller hears the outcome.
     */
    private onPermissionChecked permisionListetener;
    public Dialog  versionUpdateDialog;
    /**
     * Stays null when the kill-by-system flag is set, because onCreate skips creating it in that
     * case.
     */
    CustomProgressDialog customProgressDialog;
    /**
     * UPDATE_BACK is the request code both for permission requests and for opening the store page.
     * showUpdateDialog treats only UPDATE_NOW as a forced update.
     */
    final public int UPDATE_BACK = 101;
    final public int UPDATE_NOW = 1;
    final public int UPDATE_LATER = 2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        psDatabaseHandler = PSDatabaseHandler.getInstance(this.getApplicationContext());
        // Preferences must be initialized here, before isAppKillBySystem reads them a few lines
        // below.
        PreferenceHelper.init(this.getApplicationContext());
        webApiHandler = WebApiHandler.getInstance();
        // Registering the activity makes getContext and GlobalUtils navigation refer to this
        // instance.
        GlobalUtils.getInstance().setBaseActivity(this);

        if (isAppKillBySystem() == false) {
            customProgressDialog = new CustomProgressDialog(this, "" + getLocalizationText("Loading") + "...");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering again on resume means GlobalUtils points at the visible screen after the
        // user comes back from another activity.
        GlobalUtils.getInstance().setBaseActivity(BaseActivity.this);
    }

    protected boolean isAppKillBySystem() {
        // Returns false when the key has never been written.
        return PreferenceHelper.getInstance().getBoolean(PREF_isAppKillBySystem, false);
    }

    protected void setAppKillBySystem(boolean isAppKillBySystem) {
        PreferenceHelper.getInstance().putBoolean(PREF_isAppKillBySystem, isAppKillBySystem);
    }

    /**
     * Only the permissions still denied are requested. For example, with camera and location asked
     * and camera already granted, only location goes to the system dialog. If nothing is denied,
     * or the device is below API 23 where permissions are granted at install, the listener is
     * called at once with true and no dialog appears.
     */
    public void checkRunTimePermission(final String[] permissionArray, onPermissionChecked permissionListener) {
        permisionListetener = permissionListener;
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> tempPermission = new ArrayList<>();
            for (int i = 0; i < permissionArray.length; i++) {
                if (ContextCompat.checkSelfPermission(this, permissionArray[i]) == PackageManager.PERMISSION_DENIED) {
                    tempPermission.add(permissionArray[i]);
                }
            }
            if (!tempPermission.isEmpty()) {
                // The answer arrives later in onRequestPermissionsResult, which reports it to the
                // stored listener.
                requestPermissions(tempPermission.toArray(new String[tempPermission.size()]), UPDATE_BACK);
            } else {
                if (permisionListetener != null)
                    permisionListetener.onChecked(true);
            }
        } else {
            if (permisionListetener != null)
                permisionListetener.onChecked(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If grantResults is empty, which Android sends when the request is interrupted, isGrant
        // stays false.
        boolean isGrant = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                isGrant = true;
            } else {
                // a single denied permission means the request was not granted
                isGrant = false;
                break;
            }
        }
        if (permisionListetener != null)
            permisionListetener.onChecked(isGrant);
    }

    @Override
    public void onSuccess(String message, int requestCode) {

    }

    @Override
    public void onFailed(String message, int requestCode) {

    }

    @Override
    public void onToggleRequestDialog(boolean isVisible) {
        // Any exception from showing or hiding the progress dialog is swallowed, so callers never
        // see it.
        try {
            if (isVisible) {
                PSDialogUtils.getInstance().showProgressDialog(this, "" + getLocalizationText("Loading") + "...");
            } else {
                PSDialogUtils.getInstance().hideProgressDialog();

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onRedirected(int code) {
        // The code is not used here: every redirect clears the credentials and goes to the login
        // flow.
        showLoginFlow();
    }

    @Override
    public void onError(String message) {
        // Both callbacks are empty, so closing the alert does nothing more.
        PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"), "" + message, "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * The dialog cannot be cancelled or dismissed by touching outside it, so the user must tap a
     * button. Update dismisses it and opens the store page. Later dismisses it and calls the
     * callback. When needToUpdate equals UPDATE_NOW (1), Later loses its listener and is dimmed to
     * half opacity, so Update is the only way out.
     */
    public void showUpdateDialog(int needToUpdate, final onVersionDialogCallBack isBackDialogCallBack) {
        versionUpdateDialog = new Dialog(this);
        versionUpdateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        versionUpdateDialog.setContentView(R.layout.dialog_update);
        versionUpdateDialog.setCancelable(false);
        versionUpdateDialog.setCanceledOnTouchOutside(false);

        AppText tvMessage = versionUpdateDialog.findViewById(R.id.tvMessage);
        AppText tvNow = versionUpdateDialog.findViewById(R.id.tvUpdate);
        AppText tvLater = versionUpdateDialog.findViewById(R.id.tvLater);
        AppText tvFilterText = versionUpdateDialog.findViewById(R.id.tvFilterText);


        setLocalizationFontAndText(tvMessage, "newversionmessage");
        setLocalizationFontAndText(tvNow, "update");
        setLocalizationFontAndText(tvLater, "later");
        setLocalizationFontAndText(tvFilterText, "update");

        setLocalizationFont(tvMessage);
        setLocalizationFont(tvNow);
        setLocalizationFont(tvLater);
        setLocalizationFont(tvFilterText);



        tvNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdateDialog.dismiss();
                showGooglePlayPage();
            }
        });
        tvLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdateDialog.dismiss();
                isBackDialogCallBack.onCallBack();
            }
        });
        // Any value other than UPDATE_NOW, UPDATE_LATER included, leaves Later active.
        if (needToUpdate == UPDATE_NOW) {
            tvLater.setClickable(false);
            tvLater.setOnClickListener(null);
            tvLater.setAlpha(0.5f);
        }
        versionUpdateDialog.show();
    }


    interface onVersionDialogCallBack {
        void onCallBack();
    }

    public void showGooglePlayPage() {
        final String packageName = GlobalUtils.getInstance().getPackageName();
        try {
            // The market scheme is tried first. If no app handles it, ActivityNotFoundException
            // triggers the fallback to the web URL of the same package.
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), UPDATE_BACK);
        } catch (ActivityNotFoundException e) {
            startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)), UPDATE_BACK);
        }
    }

    /**
     * The context is used only for the network check. The alert always shows on this activity, and
     * a false result tells the caller not to send its request.
     */
    public boolean checkInternetConnection(Context context) {
        if (Internet.isNetworkConnected(context) == false) {
            PSDialogUtils.getInstance().showAlertDialog(BaseActivity.this,
                    "" + getLocalizationText("Message"),
                    "" + getLocalizationText("checkinternetconnectionmessage"),
                    "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });

            return false;
        }
        return true;
    }


    /**
     * The typeface is applied only when a language typeface is set. If the lookup throws, the
     * exception is swallowed and the view keeps its previous text.
     */
    public void setLocalizationFontAndText(TextView textView, String key) {
        try {
            if (GlobalUtils.getInstance().getSelectedLangTypeFace() != null)
                textView.setTypeface(GlobalUtils.getInstance().getSelectedLangTypeFace());
            textView.setText(GlobalUtils.getInstance().getLangText(key));
        } catch (Exception e) {

        }
    }

    public void setLocalizationFont(TextView textView) {
        try {
            if (GlobalUtils.getInstance().getSelectedLangTypeFace() != null)
                textView.setTypeface(GlobalUtils.getInstance().getSelectedLangTypeFace());

        } catch (Exception e) {

        }
    }

    /**
     * On failure this prints the stack trace and returns a fixed marker string instead of
     * throwing, so screens show that marker where the text would be.
     */
    public String getLocalizationText(String key) {
        try {
            return GlobalUtils.getInstance().getLangText(key);
        } catch (Exception e) {
            e.printStackTrace();
            return "#EEXP";

        }
    }

    /**
     * Each ASCII digit is replaced by the localized text stored under that digit as key, and every
     * other character is copied unchanged. For example, "12:30" becomes the texts for keys "1",
     * "2", ":" copied as is, then "3" and "0". A null argument throws when its length is read.
     */
    public String getLocalizeNumber(String number) {
        String str_temp = "";
        for (int i = 0; i < number.length(); i++) {
            String str_single = "" + number.charAt(i);
            if ("0123456789".indexOf(str_single) != -1) {
                str_temp += getLocalizationText(str_single);
            } else {
                str_temp += number.charAt(i);
            }
        }
        return str_temp;
    }

    /**
     * The database read runs on the calling thread between the two progress toggles.
     */
    public void setLanguageData() {
        onToggleRequestDialog(true);
        GlobalUtils.getInstance().setLanguageDataList(psDatabaseHandler.getLanguagesData(GlobalUtils.getInstance().getSelectedLanguage()));
        onToggleRequestDialog(false);
    }

    public void setFarmerData() {
        onToggleRequestDialog(true);
        // Replaces the list in GlobalUtils, then selects the first farmer. An empty list leaves
        // the previous selection unchanged, and param_FarmerId depends on that selection.
        GlobalUtils.getInstance().setFarmerDetailList(psDatabaseHandler.getFarmerDetailList());
        if(GlobalUtils.getInstance().getFarmerDetailList().size()>0) {
            FarmerDetail firstFarmer = GlobalUtils.getInstance().getFarmerDetailList().get(0);
            GlobalUtils.getInstance().setSelectedFarmer(firstFarmer);
        }
        onToggleRequestDialog(false);
    }


    public void showMainFlow() {
        // Language and farmer data are loaded before navigating, so the main flow finds them
        // already in GlobalUtils.
        setLanguageData();
        setFarmerData();
        GlobalUtils.getInstance().showMainFlow(BaseActivity.this);
    }

    public void showLoginFlow() {

        // Credentials are cleared before navigating, so the login screen starts without a
        // signed-in farmer.
        GlobalUtils.getInstance().clearFarmerCredentials();
        GlobalUtils.getInstance().showLoginFlow(BaseActivity.this);
    }

    public void showFailedMsg(String msg) {
        // The argument layout differs from onError: the OK label goes in the slot after the null,
        // the flag is true, and there is no callback.
        PSDialogUtils.getInstance().showAlertDialog(BaseActivity.this, "" + getLocalizationText("Message"), msg, null, "" + getLocalizationText("ok"), true, null);
    }

    public BaseActivity getContext() {
        // Returns whichever activity registered last with GlobalUtils, which may not be this
        // instance.
        return GlobalUtils.getInstance().getBaseActivity();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Turns off the transition animation when this screen is left.
        overridePendingTransition(0, 0);
    }


    /*************
     * API-Lib ***********
     **************/


    private String getURL() {
        // With no stored URL the default is empty, and postData would then call the API name on
        // its own as the URL.
        return PreferenceHelper.getString("PREF_API_URL", "");
    }

    /**
     * Overwritten by each postData call. The response handlers use the listener parameter captured
     * by that call, so overlapping requests still answer their own callers.
     */
    OnApiListener onApiListener;

    public void postData(String apiKey, final JSONObject jsonObject, String tag, OnApiListener onApiListener) {
        // Convenience overload: sends the bearer token by default.
        postData(apiKey, jsonObject, tag, true, onApiListener);
    }


    public void postData(String apiKey, final JSONObject jsonObject, String tag, boolean isTokenNeeded, OnApiListener onApiListener) {
        // Resolves the key to an endpoint name through WebApiHandler and joins it to the stored
        // base URL.
        postData(getURL(), WebApiHandler.getInstance().getAPIName(apiKey), jsonObject, tag, isTokenNeeded, onApiListener);
    }

    public void postData(String server_url, String apiName, final JSONObject jsonObject, String tag, boolean isTokenNeeded, OnApiListener onApiListener) {
        Log.e("@API :Url : ", "" + server_url + apiName);
        {
            this.onApiListener = onApiListener;
            onToggleRequestDialog(true);
            final ANRequest.PostRequestBuilder postRequestBuilder = AndroidNetworking.post(server_url + apiName)
                    .addHeaders("Content-Type", "application/json")
                    .addHeaders("x-apiversion", "1.0.2");
            // "NA" is only logged. It is never sent, because the Authorization header is added
            // only when a token is needed.
            String tokenstr = "NA";
            if (isTokenNeeded) {
                tokenstr = GlobalUtils.getInstance().getAuthorization();
                postRequestBuilder.addHeaders("Authorization", "Bearer " + tokenstr);


            }
            Log.e("@API :Header : ", "x-apiversion:1.0.2");
            // the token itself is never written to the log
            Log.e("@API :Header : ", "Authorization:Bearer " + (isTokenNeeded ? "<hidden>" : tokenstr));
            Log.e("@API :Param : ", "" + jsonObject.toString());


            // The tag lets AndroidNetworking cancel this request by tag, and the JSON response
            // comes back through the listener below.
            postRequestBuilder.addJSONObjectBody(jsonObject).setTag(tag).setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    onToggleRequestDialog(false);
                    Log.e("@API : Response : ", "" + response.toString());
                    try {

                        // Success needs both status 200 and a message equal to Constant.SUCCESS. A
                        // 200 with any other message falls into the error branch below.
                        if (response.getInt(Constant.STATUS_CODE) == 200 && response.getString(Constant.MESSAGE).equals(Constant.SUCCESS)) {
                            onApiListener.onSucess(response);
                        } else if (response.getInt(Constant.STATUS_CODE) != 1008 && response.getInt(Constant.STATUS_CODE) != 1009 && response.getInt(Constant.STATUS_CODE) != 1027) {
                            onApiListener.onError();
                            PSDialogUtils.getInstance().showAlertDialog(BaseActivity.this, "" + getLocalizationText("Message"), "" + response.getString(Constant.MESSAGE), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        } else {
                            // these codes send the farmer back to the login flow
                            PSDialogUtils.getInstance().showAlertDialog(BaseActivity.this, "" + getLocalizationText("Message"), "" + response.getString(Constant.MESSAGE), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                                @Override
                                public void onPositive() {
                                    // The login redirect happens only after the user taps OK. In
                                    // this branch the listener receives no callback at all.
                                    onRedirected(4);
                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                        }
                    } catch (JSONException e) {
                        // A response missing the status or message key ends here. The progress
                        // dialog is already hidden, but the listener gets no callback.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onError(ANError anError) {
                    // Transport or HTTP failures show a generic localized message instead of any
                    // server text. The dialog is then hidden and the listener is told of the
                    // error.
                    PSDialogUtils.getInstance().showAlertDialog(BaseActivity.this, "" + getLocalizationText("Message"), "" + getLocalizationText("somethingwrong"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                    Log.e("@API : error : ", "" + anError.toString());
                    anError.printStackTrace();
                    onToggleRequestDialog(false);
                    onApiListener.onError();
                }
            });
        }
    }


    public String param_AppVersion() {
        // Version name of the installed app, as GlobalUtils reports it.
        return GlobalUtils.getInstance().getAppVersionName(this);
    }

    public String param_Culture() {
        // The selected language's id as a string. It depends on a language already being selected
        // in GlobalUtils.
        return "" + GlobalUtils.getInstance().getSelectedLanguage().getcId();
    }

    public String param_FarmerId() {
        // Reads the farmer chosen in setFarmerData or elsewhere through GlobalUtils.
        return GlobalUtils.getInstance().getSelectedFarmer().getsId();
    }


    public String param_PageSize() {
        // The shared page size constant, as a string.
        return "" + Constant.PAGE_RECORD_COUNT;
    }

    public String param_MobileNo() {
        // Returns an empty string when no mobile number has been stored.
        return PreferenceHelper.getString("MobileNo", "");
    }


    OkHttpClient okHttpClient;


}
