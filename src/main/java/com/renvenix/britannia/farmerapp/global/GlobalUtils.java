package com.renvenix.britannia.farmerapp.global;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.renvenix.britannia.farmerapp.activity.Act_Auth_Mobile;
import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_SelectLanguage;
import com.renvenix.britannia.farmerapp.activity.BaseActivity;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.model.FarmerImageInfo;
import com.renvenix.britannia.farmerapp.model.UserManaulPaths;
import com.renvenix.britannia.farmerapp.util.PSLanguage;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.Map;

/**
 * The application: set up before any screen or the push service runs, and the one place that
 * holds the signed-in farmer, the chosen language and the server settings.
 */
public class GlobalUtils extends Application {

    private static final String TAG = "GlobalUtils";
    /**
     * Old-API base URL: a setting, so that a run can point the app at another server.
     */
    public static final String PREF_BASE_URL = "PREF_BASE_URL";
    public static final String DEFAULT_BASE_URL = "https://api.example/farmer/";
    private static final String PREF_SELECTED_LANGUAGE_ID = "PREF_SELECTED_LANGUAGE_ID";
    private static final String PREF_SUBSCRIBE_NOTIFICATION = "PREF_SUBSCRIBE_NOTIFICATION";
    private static final String PREF_SYSTEM_TYPE = "PREF_SYSTEM_TYPE";
    private static final int APP_TYPE = 10;

    private static GlobalUtils mInstance;
    private BaseActivity baseActivity;
    private Culture selectedLanguage;
    private Map<String, String> languageDataList;
    private ArrayList<FarmerDetail> farmerDetailList;
    private FarmerDetail selectedFarmer;
    private FarmerImageInfo selectedFarmerImageInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        PreferenceHelper.init(this);
        AndroidNetworking.initialize(this);
    }

    public static GlobalUtils getInstance() {
        return mInstance;
    }

    //region user type and server
    /**
     * A farmer on the new system gets the new API's URL at sign-in (Act_Auth_Mobile); old-system
     * farmers get none.
     */
    public boolean isOldUser() {
        return PreferenceHelper.getString("PREF_API_URL", "").length() == 0;
    }

    public boolean isAmulApp() {
        return false;
    }

    public int getSystemType() {
        return PreferenceHelper.getInt(PREF_SYSTEM_TYPE, 0);
    }

    public void setSystemType(int systemType) {
        PreferenceHelper.putInt(PREF_SYSTEM_TYPE, systemType);
    }

    public String getAPIBaseUrl() {
        return PreferenceHelper.getString(PREF_BASE_URL, DEFAULT_BASE_URL);
    }

    public String getUploadImageUrl() {
        return getAPIBaseUrl() + "images/";
    }

    public String getAboutUsUrl() {
        return getAPIBaseUrl() + "aboutus.html";
    }

    public UserManaulPaths getUserManaulPaths() {
        return new UserManaulPaths()
                .setDirectoryName("FarmerAppManual")
                .setEnglishFileName("UserManual_English.pdf")
                .setEnglishFileUrl(getAPIBaseUrl() + "manual/UserManual_English.pdf");
    }
    //endregion

    //region token
    public String getToken() {
        return PreferenceHelper.getString("Token", "");
    }

    public void setToken(String token) {
        PreferenceHelper.putString("Token", token);
    }

    public String getAuthorization() {
        return getToken();
    }

    public boolean isValidToken() {
        String token = getToken();
        return token != null && token.length() > 0 && !token.equals(Constant.BLANK_GUID);
    }
    //endregion

    //region language
    /**
     * English until a language is chosen.
     */
    public Culture getSelectedLanguage() {
        if (selectedLanguage == null) {
            return new Culture(PSLanguage.ENGLISH.getIntId(), PSLanguage.ENGLISH.getCode(),
                    PSLanguage.ENGLISH.getName(), PSLanguage.ENGLISH.getName());
        }
        return selectedLanguage;
    }

    public void setSelectedLanguage(Culture culture) {
        selectedLanguage = culture;
        languageDataList = null;
        PreferenceHelper.putInt(PREF_SELECTED_LANGUAGE_ID, culture == null ? -1 : culture.getcId());
    }

    /**
     * Negative while no language has been chosen.
     */
    public int getSelectedLanguageId() {
        return PreferenceHelper.getInt(PREF_SELECTED_LANGUAGE_ID, -1);
    }

    public void setLanguageDataList(Map<String, String> languageDataList) {
        this.languageDataList = languageDataList;
    }

    /**
     * The word for key in the selected language, read from the database when no list was set yet.
     * An unknown key is returned as it is.
     */
    public String getLangText(String key) {
        if (languageDataList == null || languageDataList.isEmpty()) {
            Map<String, String> words = PSDatabaseHandler.getInstance(this).getLanguagesData(getSelectedLanguage());
            if (words != null && !words.isEmpty()) {
                languageDataList = words;
            }
        }
        String text = languageDataList == null ? null : languageDataList.get(key);
        return text == null ? key : text;
    }

    /**
     * No fonts are bundled: every language uses the platform font, which covers its script.
     */
    public Typeface getSelectedLangTypeFace() {
        return getLocalizedTypeFace(getSelectedLanguage());
    }

    public Typeface getLocalizedTypeFace(Culture culture) {
        return null;
    }
    //endregion

    //region farmer
    public ArrayList<FarmerDetail> getFarmerDetailList() {
        return farmerDetailList;
    }

    public void setFarmerDetailList(ArrayList<FarmerDetail> farmerDetailList) {
        this.farmerDetailList = farmerDetailList;
    }

    public FarmerDetail getSelectedFarmer() {
        return selectedFarmer;
    }

    public void setSelectedFarmer(FarmerDetail selectedFarmer) {
        this.selectedFarmer = selectedFarmer;
        this.selectedFarmerImageInfo = null;
    }

    /**
     * The profile image of the selected farmer, built from its image path unless one was set.
     */
    public FarmerImageInfo getSelectedFarmerImageInfo() {
        if (selectedFarmerImageInfo == null) {
            selectedFarmerImageInfo = new FarmerImageInfo(selectedFarmer == null ? null : selectedFarmer.getImagePath(), this);
        }
        return selectedFarmerImageInfo;
    }

    public void setSelectedFarmerImageInfo(FarmerImageInfo selectedFarmerImageInfo) {
        this.selectedFarmerImageInfo = selectedFarmerImageInfo;
    }

    /**
     * Signs the farmer out on this device: token, farmer rows and the farmers in memory.
     */
    public void clearFarmerCredentials() {
        PSDatabaseHandler.getInstance(this).clearFarmers();
        setToken("");
        farmerDetailList = null;
        selectedFarmer = null;
        selectedFarmerImageInfo = null;
    }

    public boolean isSubscribeNotification() {
        return PreferenceHelper.getBoolean(PREF_SUBSCRIBE_NOTIFICATION, true);
    }

    public void setSubscribeNotification(boolean subscribe) {
        PreferenceHelper.putBoolean(PREF_SUBSCRIBE_NOTIFICATION, subscribe);
    }
    //endregion

    //region flows
    public BaseActivity getBaseActivity() {
        return baseActivity;
    }

    public void setBaseActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }

    public void showLauncherFlow(Activity activity) {
        startFlow(activity, Act_Launcher.class);
    }

    public void showMainFlow(Activity activity) {
        startFlow(activity, Act_Main.class);
    }

    public void showLoginFlow(Activity activity) {
        startFlow(activity, Act_SelectLanguage.class);
    }

    public void sentAuthenticate(Activity activity) {
        startFlow(activity, Act_Auth_Mobile.class);
    }

    /**
     * Starts the next step in a new task, so back never returns to the step before, and clears
     * the app-kill flag the way Act_Splash does, so Act_Main doesn't take the start for a restart.
     */
    private void startFlow(Activity activity, Class<?> next) {
        PreferenceHelper.putBoolean(BaseActivity.PREF_isAppKillBySystem, false);
        Intent intent = new Intent(activity, next);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
    //endregion

    //region app and device
    public String getAppVersionName(Context context) {
        try {
            return getPackageInfo(context).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public int getAppVersion(Context context) {
        try {
            return getPackageInfo(context).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private PackageInfo getPackageInfo(Context context) throws Exception {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public int getAppType() {
        return APP_TYPE;
    }

    public String getDeviceId_2() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public void log(String tag, String message) {
        Log.i(tag, "" + message);
    }

    public void logStacktrace(Exception e) {
        Log.e(TAG, "" + e.getMessage(), e);
    }

    public static void showToast(final String message) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mInstance, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void showToastNew(String message) {
        showToast(message);
    }
    //endregion
}
