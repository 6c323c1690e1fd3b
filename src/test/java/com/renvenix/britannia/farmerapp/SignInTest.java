/*
 * Runs sign-in and sign-out flows from the splash screen against the test server, for an
 * old-system and a new-system mobile number. The helpers chain the screens: languageScreen
 * launches the splash, waits 3 s and follows the launcher to the language choice; mobileScreen
 * then picks the first language and reaches mobile entry. The checks read stored preferences, the
 * GlobalUtils token, the local farmer table and the requests the server received. oldApiStatus
 * skips the app and asks the server directly whether a token still works.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.renvenix.britannia.farmerapp.activity.Act_Auth_Mobile;
import com.renvenix.britannia.farmerapp.activity.Act_Auth_OTP;
import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_SelectLanguage;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

/**
 * Issue 7, jobs 4-9: language choice, mobile number, OTP verification and resend from a fresh
 * install; logout and an expired session.
 */
public class SignInTest extends AppTestBase {

    @Test
    public void languageListComesFromTheDatabaseAndNextNeedsAChoice() {
        Act_SelectLanguage select = languageScreen();
        List<Culture> cultures = PSDatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getLanguages();
        RecyclerView list = select.findViewById(R.id.recyclerLanguage);
        // The seeded database holds exactly two languages, and the list shows one row per
        // language.
        assertEquals(2, cultures.size());
        assertEquals(cultures.size(), list.getAdapter().getItemCount());
        assertEquals(cultures.get(1).getcName(),
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbLanguage)).getText().toString());

        // Next with no choice raises the Selectlang alert and starts no other screen.
        click(select.findViewById(R.id.relativeNext));
        waitForAlert(word("Selectlang"));
        assertNull(nextStarted());

        // Choosing position 1 stores that language's id, and the mobile screen labels its button
        // with that language's "next" string.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbLanguage).performClick();
        click(select.findViewById(R.id.relativeNext));
        Act_Auth_Mobile mobile = follow(Act_Auth_Mobile.class);
        assertEquals(cultures.get(1).getcId(), GlobalUtils.getInstance().getSelectedLanguageId());
        String next = PSDatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getLanguagesData(cultures.get(1)).get("next");
        assertEquals(next, text(mobile, R.id.buttonNext));
    }

    @Test
    public void mobileNumberIsCheckedStoredAndAsksTheRightApiForTheOtp() {
        // A fixed ANDROID_ID lets the test check the DeviceId preference stored on Next.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        Act_Auth_Mobile mobile = mobileScreen();
        // An empty number, a 5-digit number and an unknown ten-digit number give three different
        // alerts, the last one from the server's answer.
        click(mobile.findViewById(R.id.buttonNext));
        waitForAlert(word("entermobilenumbermessage"));
        type(mobile, R.id.editTextMobileNumber, "98765");
        click(mobile.findViewById(R.id.buttonNext));
        waitForAlert(word("invalidmobilenumbermessage"));
        type(mobile, R.id.editTextMobileNumber, "9876500999");
        click(mobile.findViewById(R.id.buttonNext));
        waitForAlert("This mobile number is not registered");

        // New first, so the old farmer's empty URL must replace the new one's.
        String[][] users = {{NEW_MOBILE, server.baseUrl() + "v2/", "v2/ValidateMobileNo"}, {OLD_MOBILE, "", "AuthenticateFarmer"}};
        for (String[] user : users) {
            // The count before the tap shows that each Next sends exactly one OTP request.
            int otpRequests = calls(user[2]);
            type(mobile, R.id.editTextMobileNumber, user[0]);
            click(mobile.findViewById(R.id.buttonNext));
            Act_Auth_OTP otp = follow(Act_Auth_OTP.class);
            assertEquals(user[0], otp.getIntent().getStringExtra("MOB_FROM_AUTH_PAGE"));
            assertEquals(user[0], PreferenceHelper.getString("MobileNo", null));
            assertEquals("device-7", PreferenceHelper.getString("DeviceId", null));
            // The new user stores the base URL plus "v2/", and the old user an empty string.
            assertEquals(user[1], PreferenceHelper.getString("PREF_API_URL", null));
            assertEquals(otpRequests + 1, calls(user[2]));
            assertTrue(server.lastRequest(user[2]).body.contains(user[0]));

            // Back returns to mobile entry with the number still filled in.
            otp.onBackPressed();
            mobile = follow(Act_Auth_Mobile.class);
            assertEquals(user[0], text(mobile, R.id.editTextMobileNumber));
        }
    }

    @Test
    public void oldFarmerVerifiesOtp() throws Exception {
        verifiesOtp(OLD_MOBILE);
    }

    @Test
    public void newFarmerVerifiesOtp() throws Exception {
        verifiesOtp(NEW_MOBILE);
    }

    /**
     * Resend waits 30 s with a counting label, then asks the server again; the old path waits
     * anew, the new one stores the new keys.
     */
    @Test
    public void resendWaitsThirtySecondsThenIssuesANewOtp() {
        Act_Auth_Mobile mobile = mobileScreen();
        for (String user : new String[]{OLD_MOBILE, NEW_MOBILE}) {
            type(mobile, R.id.editTextMobileNumber, user);
            click(mobile.findViewById(R.id.buttonNext));
            Act_Auth_OTP otp = follow(Act_Auth_OTP.class);
            View resend = otp.findViewById(R.id.buttonResend);
            // The resend button starts locked, with the label counting down from 30 once a second.
            assertFalse(resend.isClickable());
            assertEquals(word("resend") + " (30)", text(otp, R.id.buttonResend));
            idleFor(1000);
            assertEquals(word("resend") + " (29)", text(otp, R.id.buttonResend));
            // At 29 s the button is still locked; by 31 s the count is gone and the button is
            // clickable.
            idleFor(28000);
            assertFalse(resend.isClickable());
            idleFor(2000);
            assertEquals(word("resend"), text(otp, R.id.buttonResend));
            assertTrue(resend.isClickable());

            String api = user.equals(OLD_MOBILE) ? "AuthenticateFarmer" : "v2/ValidateMobileNo";
            int otpRequests = calls(api);
            // Taking the current key first lets the new path detect the change a resend stores.
            String apiKey = PreferenceHelper.getString("APIKey", "");
            if (user.equals(OLD_MOBILE)) {
                // Two taps before the first answer: each answer restarts the one 30 s wait.
                resend.performClick();
                click(resend);
                waitUntil("both answers", () -> calls(api) == otpRequests + 2 && !resend.isClickable());
                // Idles for half a second of wall time so that the handlers of both answers run
                // before the label is read.
                long end = System.currentTimeMillis() + 500;
                while (System.currentTimeMillis() < end) {
                    idle();
                }
                // The label is back at 30 because the later answer restarted the countdown.
                assertEquals(word("resend") + " (30)", text(otp, R.id.buttonResend));
                // The countdown ends after 31 s and is still ended 3 s later, so no second
                // countdown runs behind it.
                idleFor(31000);
                assertEquals(word("resend"), text(otp, R.id.buttonResend));
                idleFor(3000);
                assertEquals(word("resend"), text(otp, R.id.buttonResend));
            } else {
                click(resend);
                // The new path waits until the stored API key differs, then checks that exactly
                // one request went out.
                waitUntil("new keys", () -> !apiKey.equals(PreferenceHelper.getString("APIKey", "")));
                assertEquals(otpRequests + 1, calls(api));
            }
            otp.onBackPressed();
            mobile = follow(Act_Auth_Mobile.class);
        }
    }

    @Test
    public void logoutFromTheDrawerEndsTheSessionAndOpensSignIn() throws Exception {
        for (String user : new String[]{OLD_MOBILE, NEW_MOBILE}) {
            // The static flag keeps its value from the previous pass, so it is cleared before each
            // sign-in.
            Act_Main.isMainActivityRunning = false;
            Act_Main main = signIn(user);
            String token = GlobalUtils.getInstance().getToken();
            ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
            idleFor(300);
            // Confirms the logout dialog with its positive button.
            waitForAlert(word("logout1")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            follow(Act_SelectLanguage.class);
            assertSignedOut();
            // The token used before logout is sent straight to the server; the assertion message
            // names status 4 as the answer for an ended token.
            assertEquals("the server ends the token", 4, oldApiStatus("GetVersionDetail", token));
        }
    }

    /**
     * The session ends on the server (as by a sign-in elsewhere); the next start finds it expired.
     */
    @Test
    public void expiredSessionLeadsToSignIn() throws Exception {
        for (String user : new String[]{OLD_MOBILE, NEW_MOBILE}) {
            Act_Main.isMainActivityRunning = false;
            signIn(user);
            // Calling LogOut directly ends the session on the server without the app knowing, and
            // status 1 is expected.
            assertEquals(1, oldApiStatus("LogOut", GlobalUtils.getInstance().getToken()));
            Act_Main.isMainActivityRunning = false;
            launch(Act_Splash.class);
            idleFor(3000);
            follow(Act_Launcher.class);
            // Only the new system shows a Session expired alert; the old one goes straight to the
            // language screen.
            if (user.equals(NEW_MOBILE)) {
                waitForAlert("Session expired").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            follow(Act_SelectLanguage.class);
            assertSignedOut();
        }
    }

    private void verifiesOtp(String user) throws Exception {
        Act_Auth_Mobile mobile = mobileScreen();
        type(mobile, R.id.editTextMobileNumber, user);
        click(mobile.findViewById(R.id.buttonNext));
        Act_Auth_OTP otp = follow(Act_Auth_OTP.class);
        // A 3-digit code gives the verificationcodemessage alert.
        type(otp, R.id.editTextVerificationNumber, "123");
        click(otp.findViewById(R.id.buttonVerify));
        waitForAlert(word("verificationcodemessage"));

        String right = server.lastOtp(user);
        // The wrong code is picked to differ from the right one: "1111" if the right code is
        // "0000", else "0000".
        type(otp, R.id.editTextVerificationNumber, right.equals("0000") ? "1111" : "0000");
        click(otp.findViewById(R.id.buttonVerify));
        waitForAlert("Invalid OTP");
        // A rejected code must not leave a usable token.
        assertFalse(GlobalUtils.getInstance().isValidToken());

        type(otp, R.id.editTextVerificationNumber, right);
        click(otp.findViewById(R.id.buttonVerify));
        follow(Act_Launcher.class);
        assertTrue(GlobalUtils.getInstance().isValidToken());
        // Only the new system registers the device, and its request must carry a
        // PushNotificationId.
        if (user.equals(NEW_MOBILE)) {
            assertTrue(new JSONObject(server.lastRequest("v2/RegisterMobileNo").body).has("PushNotificationId"));
        }
    }

    private Act_SelectLanguage languageScreen() {
        launch(Act_Splash.class);
        idleFor(3000);
        follow(Act_Launcher.class);
        return follow(Act_SelectLanguage.class);
    }

    /** A fresh install up to the mobile number, in English. */
    private Act_Auth_Mobile mobileScreen() {
        Act_SelectLanguage select = languageScreen();
        RecyclerView list = select.findViewById(R.id.recyclerLanguage);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rbLanguage).performClick();
        click(select.findViewById(R.id.relativeNext));
        return follow(Act_Auth_Mobile.class);
    }

    private static void assertSignedOut() {
        assertFalse(GlobalUtils.getInstance().isValidToken());
        // Signed out means no valid token and an empty local farmer table.
        assertTrue(PSDatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getFarmerDetailList().isEmpty());
    }

    /** The old API's status code for a call with that token, straight to the server. */
    private static int oldApiStatus(String api, String token) throws Exception {
        // Setting doOutput makes the connection send {"pTokenNo": token} as a JSON body to the
        // base URL plus the API name, and the status code comes from Status.SC in the answer.
        HttpsURLConnection connection = (HttpsURLConnection) new URL(server.baseUrl() + api).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(new JSONObject().put("pTokenNo", token).toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("Status").getInt("SC");
        }
    }
}
