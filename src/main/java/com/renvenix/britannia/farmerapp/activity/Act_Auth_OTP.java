/*
 * Runs the OTP screen of a login flow: the user enters a code, and it is checked through one of
 * two server paths, chosen by GlobalUtils.isOldUser(). Old users go through webApiHandler calls
 * tagged with REQ_* codes, whose results come back through onSuccess and onFailed. New users go
 * through postData with JSON bodies, handled in inline OnApiListener callbacks. A 30-second
 * countdown held in hnd, run and count gates the Resend button and is restarted after an old-user
 * resend succeeds. A static inst reference lets outside code reach the live screen, for example to
 * fill in the code with setVerificationCode.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.databaseold.LanguageKey;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppButton;
import com.renvenix.britannia.farmerapp.view.AppEditText;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Auth_OTP extends BaseActivity implements View.OnClickListener,ApiKey, LanguageKey
{
    private static final String TAG = Act_Auth_OTP.class.getSimpleName();
    /**
     * Request codes passed with webApiHandler calls; onSuccess and onFailed switch on them to
     * route each reply.
     */
    public static final int REQ_RESEND_AUTHENTICATE_FARMER      = 1;
    public static final int REQ_REGISTER_FARMER                 = 2;

    AppButton buttonVerify,buttonResend;
    AppEditText editTextVerificationNumber;
    AppText textViewResend,textView1,textViewNote;
    String verificationcode,userMobileNo,fcmId;
    /**
     * Set in onStart and cleared in onDestroy only when it still points at this activity.
     */
    private static Act_Auth_OTP inst;
    Handler hnd=null;
    Runnable run=null;
    /**
     * Seconds left on the resend countdown; reset to 30 by startResendTimer and decremented once
     * per tick.
     */
    int count= 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_authenticate);
        // initView must run first, because the later init steps dereference the views it finds.
        // Any exception is only printed, which leaves the screen partly set up.
        try {
            initView();
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initOnClick() {
        // Kept only so showBackPage can hand the number back to the mobile-entry screen.
        if(getIntent() != null && getIntent().hasExtra("MOB_FROM_AUTH_PAGE")) {
            userMobileNo = getIntent().getStringExtra("MOB_FROM_AUTH_PAGE");
        }

        buttonResend.setOnClickListener(this);
        buttonVerify.setOnClickListener(this);

        // Pressing Enter or Done submits the code directly, without the internet check the Verify
        // button makes.
        editTextVerificationNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Returning false keeps the keyboard's default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                        || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    GetRegisterFarmer();
                }
                return false;
            }
        });
        // The countdown starts as soon as the screen opens, so Resend is disabled for the first 30
        // seconds.
        startResendTimer();
    }

    private void initView() {
        buttonVerify            = (AppButton)findViewById(R.id.buttonVerify);
        buttonResend            = (AppButton)findViewById(R.id.buttonResend);
        editTextVerificationNumber = (AppEditText)findViewById(R.id.editTextVerificationNumber);
        textView1               = (AppText)findViewById(R.id.textView1);
        textViewResend          = (AppText)findViewById(R.id.textViewResend);
        textViewNote            = (AppText) findViewById(R.id.textViewNote);
    }

    private void initText() {
        textView1.setText(getLocalizationText("authenticateaccountlabel"));
        editTextVerificationNumber.setHint(getLocalizationText("verificationcodelabel"));
        buttonVerify.setText(getLocalizationText("verify"));
        buttonResend.setText(getLocalizationText("resend"));
        textViewResend.setText(getLocalizationText("verificationcodenotreceivedlabel") + "...");
        textViewNote.setText(getLocalizationText("ReceiveVerificationCode") +".");
    }

    private void initFont()
    {
        setLocalizationFont(textView1);
        setLocalizationFont(editTextVerificationNumber);
        setLocalizationFont(buttonVerify);
        setLocalizationFont(buttonResend);
        setLocalizationFont(textViewResend);
        setLocalizationFont(textViewNote);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buttonVerify:
                if(checkInternetConnection(this)) {
                    GetRegisterFarmer();
                }
                break;
            case R.id.buttonResend:
                // Clears any old code before a new one is requested, so a stale code is not
                // submitted.
                editTextVerificationNumber.setText("");
                if(checkInternetConnection(this)) {
                    GetResendAuthenticateFarmer();
                }
                break;
        }
    }

    @Override
    public void onSuccess(String response, int request_code) {
        switch (request_code) {
            case REQ_RESEND_AUTHENTICATE_FARMER:
                handleResendAuthenticateFarmerJSON(response);
                // Restarting here disables Resend again right after
                // handleResendAuthenticateFarmerJSON enabled it, so another resend waits out a new
                // 30-second countdown.
                startResendTimer();
                break;
            case REQ_REGISTER_FARMER:
                handleRegisterFarmerDetailJSON(response);
                break;
        }
    }

    @Override
    public void onFailed(String message, int request_code) {
        switch (request_code) {
            case REQ_RESEND_AUTHENTICATE_FARMER:
                // error
                PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"),message, "" + getLocalizationText("ok"), null, true, null);
                break;
            case REQ_REGISTER_FARMER:
                // error
                PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"),message, "" + getLocalizationText("ok"), null, true, null);
                break;
        }
    }

    private void handleResendAuthenticateFarmerJSON(String data) {
        // Any non-empty response body counts as success; the content is not parsed.
        if (!data.isEmpty()) {
            buttonResend.setClickable(true);
        }
    }

    private void handleRegisterFarmerDetailJSON(String data) {
        JSONArray mJsonArray  = null;
        try {
            // A non-empty array means the OTP was accepted and the app moves on. An empty array
            // shows the localized "getfarmer" alert, whose callbacks do nothing. A JSONException
            // is only printed, so the user sees no feedback.
            mJsonArray = new JSONArray(data);
            if (mJsonArray.length()>0) {
                GlobalUtils.getInstance().showLauncherFlow(this);
            } else {
                PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"),
                        "" + getLocalizationText("getfarmer"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                            @Override
                            public void onPositive() {

                            }

                            @Override
                            public void onNegative() {

                            }
                        });
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    // resend
    private void GetResendAuthenticateFarmer()
    {
        try {

            // New users resend through ReSendMobileNo. Its result goes to its own callback and
            // never reaches onSuccess, so no countdown restarts on that path.
            if (!GlobalUtils.getInstance().isOldUser()){
                ReSendMobileNo();
                return;
            }

            int width = 0;
            int height = 0;
             /*get screen resolution here for request*/
            if (android.os.Build.VERSION.SDK_INT >= 13) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                if (Build.VERSION.SDK_INT >= 17) {
                    display.getRealSize(size);
                } else {
                    display.getSize(size);
                }
                width = size.x;
                height = size.y;
            }

            // A fixed fallback is used if the stored push id can't be read, so the request always
            // carries a value.
            try{fcmId = PreferenceHelper.getString("fcmId","XXXXXXXXXXXXXXXX");
            }catch (Exception e){fcmId = "XXXXXXXXXXXXXXXX";}

            Map<String, String> param = new HashMap<>();

            param.put("pMobileNo", PreferenceHelper.getString("MobileNo", ""));
            param.put("pDeviceId", GlobalUtils.getInstance().getDeviceId_2());
            param.put("pFCMId", fcmId);
            param.put("pGCMId","NULL");
            param.put("pOSVersion",""+android.os.Build.VERSION.RELEASE);
            param.put("pOperator","NA");
            param.put("pIMEI","XXXXXXXXXXX");
            param.put("pModel",android.os.Build.MODEL);
            // Sent as width, spaced asterisk, height, e.g. a 1080x1920 screen gives "1080 * 1920".
            param.put("pScreenResolution",""+width +" * "+height);
            param.put("pAppVersion",""+ GlobalUtils.getInstance().getAppVersionName(this));
            param.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            param.put("pAppType",""+ GlobalUtils.getInstance().getAppType());



    // Rewrites MobileNo with its own current value. It also stores the DeviceId that
    // GetRegisterFarmer later reads back for the old-user OTP check.
    PreferenceHelper.putString("MobileNo", PreferenceHelper.getString("MobileNo", ""));
    PreferenceHelper.putString("DeviceId", GlobalUtils.getInstance().getDeviceId_2());



            // REQ_RESEND_AUTHENTICATE_FARMER routes the reply to onSuccess or onFailed in this
            // activity.
            webApiHandler.GetAuthenticateFarmer(param, REQ_RESEND_AUTHENTICATE_FARMER, this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Sends the entered OTP for a new user, and it only acts when a connection is available.
     * verificationcode must already be set by GetRegisterFarmer, which is the only caller.
     */
    private void RegisterMobileNo() {
        if (checkInternetConnection(this))
        {

            try
            {

                JSONObject object  = new JSONObject();
                object.put("AppKey", "YOUR_APP_KEY");
                object.put("APPVerificationSecret", "YOUR_APP_VERIFICATION_SECRET");
                object.put("MobileNo", param_MobileNo());
                object.put("DeviceId",""+ GlobalUtils.getInstance().getDeviceId_2());
                object.put("ApiVersion", "1.0.2");
                object.put("AppType", "10");
                object.put("CultureId",param_Culture());
                object.put("APPPlatForm","3");
                object.put("AppVersion",param_AppVersion());
                object.put("PushNotificationId", PreferenceHelper.getString("fcmId", "XXXXXXXXXXXXXXXX"));
                object.put("OTP", "" + verificationcode);


                postData(Constant.REGISTER_MOB, object, "", false, new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject object) throws JSONException {
                        // The DATA field of the reply is saved as the session token before the
                        // launcher flow starts. onError and any exception are ignored silently.
                        GlobalUtils.getInstance().setToken(object.getString(Constant.DATA));
                        GlobalUtils.getInstance().showLauncherFlow(Act_Auth_OTP.this);
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e1) {

            }

        }
    }

    /**
     * Asks the server for a new code for a new user, with the same device details as the old-user
     * request but as a JSON body.
     */
    private void ReSendMobileNo() {
        if (checkInternetConnection(this))
        {
            try
            {

                int width = 0;
                int height = 0;
             /*get screen resolution here for request*/
                if (android.os.Build.VERSION.SDK_INT >= 13) {
                    Display display = getWindowManager().getDefaultDisplay();
                    Point size = new Point();
                    if (Build.VERSION.SDK_INT >= 17) {
                        display.getRealSize(size);
                    } else {
                        display.getSize(size);
                    }
                    width = size.x;
                    height = size.y;
                }

                try{fcmId = PreferenceHelper.getString("fcmId","XXXXXXXXXXXXXXXX");
                }catch (Exception e){fcmId = "XXXXXXXXXXXXXXXX";}

                JSONObject object  = new JSONObject();
                object.put("AppKey", "YOUR_APP_KEY");
                object.put("APPVerificationSecret", "YOUR_APP_VERIFICATION_SECRET");
                object.put("MobileNo", PreferenceHelper.getString("MobileNo", ""));
                object.put("DeviceId", GlobalUtils.getInstance().getDeviceId_2());
                object.put("CultureId",param_Culture());
                object.put("ApiVersion", "1.0.2");
                object.put("AppType", "10");
                object.put("APPPlatForm","3");
                object.put("AppVersion",param_AppVersion());
                object.put("OSVersion",android.os.Build.VERSION.RELEASE);
                object.put("screenresolution",""+width +" * "+height);
                object.put("model",android.os.Build.MODEL);
                object.put("PushNotificationId", fcmId);


                postData(Constant.VALIDATE_MOB, object, "", false, new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject object) throws JSONException {
                        // Stores the APIKey and APISecret from the reply's DATA object. If DATA is
                        // missing, getJSONObject throws before the button is re-enabled.
                        PreferenceHelper.putString("APIKey", object.getJSONObject(Constant.DATA).optString("APIKey"));
                        PreferenceHelper.putString("APISecret", object.getJSONObject(Constant.DATA).optString("APISecret"));

                        if (!object.toString().isEmpty()) {
                            buttonResend.setClickable(true);
                        }
                    }

                    @Override
                    public void onError() {

                    }
                });
            } catch (Exception e1) {

            }

        }
    }

    private void GetRegisterFarmer() {
        try {
            // Blocks Verify for 500 ms so a quick double tap does not send two requests.
            buttonVerify.setClickable(false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    buttonVerify.setClickable(true);
                }
            }, 500);
        } catch (Exception e) {
        }
        verificationcode = editTextVerificationNumber.getText().toString();
        // Codes shorter than 4 characters are rejected locally with an alert, and no request is
        // made. getText() on an EditText does not return null, so in practice only the length
        // check applies.
        if (verificationcode == null || verificationcode.length() < 4) {
            PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("getfarmer"),
                    "" + getLocalizationText("verificationcodemessage"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        } else {
            if (GlobalUtils.getInstance().isOldUser()) {
                Map<String, String> param = new HashMap<>();
                param.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
                param.put("pMobileNo", PreferenceHelper.getString("MobileNo", ""));
                // Reads the DeviceId that GetResendAuthenticateFarmer saves, not a fresh device
                // id.
                param.put("pDeviceId", PreferenceHelper.getString("DeviceId", ""));
                param.put("pOTP", verificationcode);
                webApiHandler.GetOTPRegisterFarmer(param, REQ_REGISTER_FARMER, this);
            } else {

                RegisterMobileNo();
            }
        }
    }

    /**
     * Disables Resend and counts down from 30, one tick per second, so the button is usable again
     * about 30 seconds later. Each tick reposts the runnable held in run until count reaches 0. A
     * countdown still running is stopped first, so a restart never leaves two of them ticking.
     */
    private void startResendTimer()
    {
        try
        {
            // Cancels the pending tick of any earlier countdown before count is reset.
            if (hnd != null) hnd.removeCallbacks(run);
            count = 30;
            buttonResend.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
            buttonResend.setClickable(false);
            buttonResend.setText(getLocalizationText("resend")+" ("+ getLocalizeNumber(""+ count)+")");

            hnd = new Handler();
            run = new Runnable()
            {
                public void run()
                {
                    // The first tick fires one second after start and shows 29; after 30 ticks
                    // count hits 0 and the loop stops reposting.
                    count--;
                    buttonResend.setText(getLocalizationText("resend")+" ("+ getLocalizeNumber(""+ count)+")");

                    if (count == 0) {
                        buttonResend.setText(""+getLocalizationText("resend"));
                        buttonResend.setClickable(true);
                        // Re-attaches this activity as the click listener when the countdown ends.
                        buttonResend.setOnClickListener(Act_Auth_OTP.this);
                        buttonResend.setTextColor(getApplicationContext().getResources().getColor(R.color.white));
                    }
                    else
                    {
                        hnd.postDelayed(run, 1000);
                    }
                }
            };
            hnd.postDelayed(run, 1000);
        } catch (Exception e) {
            // If setup fails, Resend is left usable so the user is not locked out.
            buttonResend.setClickable(true);
            buttonResend.setAlpha(1f);
        }
    }

    /**
     * Returns the activity that most recently ran onStart, or null if none has yet or it has been
     * destroyed.
     */
    public static Act_Auth_OTP instance() {
        return inst;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Updated on every start, so after a restart it again points to the visible activity.
        inst = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending tick so the runnable does not update the button after the activity is
        // gone.
        if (hnd != null) hnd.removeCallbacks(run);
        // The identity check stops a newer instance's reference from being wiped by an older one
        // being destroyed.
        if (inst == this) inst = null;
    }

    @Override
    public void onBackPressed()
    {
        // Back always goes to the mobile-number screen instead of popping the back stack.
        showBackPage();
    }

    private void showBackPage()
    {
        Intent intent     = new Intent(this, Act_Auth_Mobile.class);
        intent.putExtra("MOB_FROM_OTP_PAGE", userMobileNo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        // Finishing removes this screen, so returning from the mobile page does not land on a
        // stale OTP screen.
        finish();
    }


    /**
     * Fills the code field from outside, for example through instance(). The null check covers
     * calls made before initView has found the view.
     */
    public void setVerificationCode(String code){
        if(editTextVerificationNumber != null){
            editTextVerificationNumber.setText(code);
        }
    }
}
