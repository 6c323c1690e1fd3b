/*
 * Collects and checks the farmer's mobile number, then runs a chain of two calls. GetAPI_URL's
 * answer is saved as PREF_API_URL, which GlobalUtils.isOldUser reads to pick the OTP request. That
 * request's success opens Act_Auth_OTP and closes this screen. The two webApiHandler calls report
 * back to onSuccess or onFailed with a request code, while the new-system OTP call uses its own
 * listener. userMobileNo is set in onClick and read by each later step, so the chain must start
 * there.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.databaseold.LanguageKey;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppButton;
import com.renvenix.britannia.farmerapp.view.AppEditText;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, first step: the farmer types the mobile number. The server tells whether the number is
 * on the old or the new system (GetAPI_URL), then sends the OTP, and Act_Auth_OTP opens.
 */
public class Act_Auth_Mobile extends BaseActivity implements View.OnClickListener, ApiKey, LanguageKey {

    /**
     * Request codes that route results in onSuccess and onFailed.
     */
    public static final int REQ_API_URL = 1;
    public static final int REQ_AUTHENTICATE_FARMER = 2;

    AppButton buttonNext;
    AppEditText editTextMobileNumber;
    AppText textView1, textViewNote;
    /**
     * Set by each valid tap on Next and read by requestOTP and showOTPPage; it stays null until
     * then.
     */
    String userMobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_auth_mobile);
        // Any exception in the setup steps is caught and printed, leaving the screen partly set
        // up; initView must run first because the other steps use the views it finds.
        try {
            initView();
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        buttonNext = (AppButton) findViewById(R.id.buttonNext);
        editTextMobileNumber = (AppEditText) findViewById(R.id.editTextMobileNumber);
        textView1 = (AppText) findViewById(R.id.textView1);
        textViewNote = (AppText) findViewById(R.id.textViewNote);
    }

    private void initText() {
        textView1.setText(getLocalizationText(LK_mobilenolabel));
        editTextMobileNumber.setHint(getLocalizationText(LK_entermobilenumberlabel));
        buttonNext.setText(getLocalizationText(LK_next));
        textViewNote.setText(getLocalizationText("ReceiveVerificationCode") + ".");
    }

    private void initFont() {
        setLocalizationFont(textView1);
        setLocalizationFont(editTextMobileNumber);
        setLocalizationFont(buttonNext);
        setLocalizationFont(textViewNote);
    }

    private void initOnClick() {
        // Back from the OTP screen brings the number that was typed.
        if (getIntent() != null && getIntent().hasExtra("MOB_FROM_OTP_PAGE")) {
            editTextMobileNumber.setText(getIntent().getStringExtra("MOB_FROM_OTP_PAGE"));
        }
        buttonNext.setOnClickListener(this);
        editTextMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // The Enter key or IME action id 6 runs the same checks as tapping Next; returning
                // false leaves the event unconsumed, so the keyboard's own handling still runs.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == 6)) {
                    onClick(buttonNext);
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.buttonNext) {
            // trim removes only leading and trailing spaces, so "98765 43210" keeps its inner
            // space and fails the next check.
            userMobileNo = editTextMobileNumber.getText().toString().trim();
            if (userMobileNo.length() == 0) {
                showMessage(getLocalizationText(LK_entermobilenumbermessage));
            } else if (!userMobileNo.matches("[0-9]{10}")) {
                showMessage(getLocalizationText(LK_invalidmobilenumbermessage));
            } else if (checkInternetConnection(this)) {
                // The number and device id are saved before the request, so they stay stored even
                // if GetAPI_URL fails; getDeviceId_2 gives "" when the platform has no ANDROID_ID.
                PreferenceHelper.putString("MobileNo", userMobileNo);
                PreferenceHelper.putString("DeviceId", GlobalUtils.getInstance().getDeviceId_2());
                Map<String, String> param = new HashMap<>();
                param.put("pMobileNo", userMobileNo);
                // The answer comes back to onSuccess or onFailed under REQ_API_URL.
                webApiHandler.GetAPI_URL(param, REQ_API_URL, this);
            }
        }
    }

    @Override
    public void onSuccess(String response, int request_code) {
        switch (request_code) {
            case REQ_API_URL:
                // A farmer on the new system gets the new API's URL; an old-system farmer none.
                PreferenceHelper.putString("PREF_API_URL", response);
                // requestOTP must follow the save: it calls isOldUser, which reads PREF_API_URL,
                // so an empty response sends the old-system request.
                requestOTP();
                break;
            case REQ_AUTHENTICATE_FARMER:
                showOTPPage();
                break;
        }
    }

    @Override
    public void onFailed(String message, int request_code) {
        // Failures of both requests land here and only show the message; the farmer stays on this
        // screen and can tap Next again.
        showMessage(message);
    }

    /**
     * Old users ask AuthenticateFarmer for the OTP, new users ValidateMobileNo, with the same
     * details Act_Auth_OTP sends when it asks again.
     */
    private void requestOTP() {
        // The resolution string is width then height in pixels, e.g. "1080 * 2400" for a display
        // 1080 wide and 2400 tall.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        String resolution = metrics.widthPixels + " * " + metrics.heightPixels;
        // When no push id has been saved, a fixed default goes out instead.
        String fcmId = PreferenceHelper.getString("fcmId", "XXXXXXXXXXXXXXXX");
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> param = new HashMap<>();
            param.put("pMobileNo", userMobileNo);
            param.put("pDeviceId", GlobalUtils.getInstance().getDeviceId_2());
            param.put("pFCMId", fcmId);
            param.put("pGCMId", "NULL");
            param.put("pOSVersion", "" + android.os.Build.VERSION.RELEASE);
            param.put("pOperator", "NA");
            param.put("pIMEI", "XXXXXXXXXXX");
            param.put("pModel", android.os.Build.MODEL);
            param.put("pScreenResolution", resolution);
            param.put("pAppVersion", param_AppVersion());
            param.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            param.put("pAppType", "" + GlobalUtils.getInstance().getAppType());
            webApiHandler.GetAuthenticateFarmer(param, REQ_AUTHENTICATE_FARMER, this);
            // Returning here keeps the old-system farmer off the ValidateMobileNo path below.
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("AppKey", "YOUR_APP_KEY");
            object.put("APPVerificationSecret", "YOUR_APP_VERIFICATION_SECRET");
            object.put("MobileNo", userMobileNo);
            object.put("DeviceId", GlobalUtils.getInstance().getDeviceId_2());
            object.put("CultureId", param_Culture());
            object.put("ApiVersion", "1.0.2");
            object.put("AppType", "10");
            object.put("APPPlatForm", "3");
            object.put("AppVersion", param_AppVersion());
            object.put("OSVersion", android.os.Build.VERSION.RELEASE);
            object.put("screenresolution", resolution);
            object.put("model", android.os.Build.MODEL);
            object.put("PushNotificationId", fcmId);
            // This call bypasses onSuccess; its listener stores the keys and opens the OTP screen
            // itself.
            postData(Constant.VALIDATE_MOB, object, "", false, new OnApiListener() {
                @Override
                public void onSucess(JSONObject object) throws JSONException {
                    // getJSONObject throws JSONException when Data is absent, so showOTPPage is
                    // not reached; optString gives "" for a missing key, and that "" is stored.
                    PreferenceHelper.putString("APIKey", object.getJSONObject(Constant.DATA).optString("APIKey"));
                    PreferenceHelper.putString("APISecret", object.getJSONObject(Constant.DATA).optString("APISecret"));
                    showOTPPage();
                }

                @Override
                public void onError() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the number on under MOB_FROM_AUTH_PAGE and finishes this activity, so this screen is
     * not left on the back stack behind the OTP screen.
     */
    private void showOTPPage() {
        Intent intent = new Intent(this, Act_Auth_OTP.class);
        intent.putExtra("MOB_FROM_AUTH_PAGE", userMobileNo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
    }

    private void showMessage(String message) {
        // A null negative text and listener give a single OK button that only closes the dialog;
        // cancelable lets the farmer dismiss it outside the button too.
        PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"), message,
                "" + getLocalizationText("ok"), null, true, null);
    }
}
