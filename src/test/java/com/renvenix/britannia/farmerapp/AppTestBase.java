/*
 * Base class for Robolectric tests that run the real app against a stub server on loopback,
 * started once per JVM. Before each test, setUpApp clears the app's static singletons and flags,
 * points the base-URL preference at the stub and grants media, camera and notification
 * permissions. The helpers drive the main looper: waitUntil polls a condition while idling, follow
 * takes the next started activity and launches it, and signIn chains these steps from the splash
 * screen to the dashboard. The alert helpers read Robolectric's list of shown dialogs.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.renvenix.britannia.farmerapp.activity.Act_Auth_Mobile;
import com.renvenix.britannia.farmerapp.activity.Act_Auth_OTP;
import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_SelectLanguage;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.activity.BaseActivity;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.FarmerServer;

/**
 * Runs the app under Robolectric against the server stand-in on loopback, as a fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Two mobiles that FarmerMenuTest runs with; its seedFarmer expects each of them in the stub's
     * data, and the old-system and new-system request paths are chosen by them.
     */
    public static final String OLD_MOBILE = "9876500001";
    public static final String NEW_MOBILE = "9876500002";
    /**
     * Static so that the server started in the first setUpApp serves every later test in the JVM;
     * nothing in this class stops it.
     */
    protected static FarmerServer server;

    /**
     * Thrown instead of ending the test JVM when the app calls System.exit.
     */
    public static class ExitCalled extends SecurityException {
        public ExitCalled() {
            super("System.exit");
        }
    }

    @Before
    public void setUpApp() throws Exception {
        // Only the first test starts the server and installs the security manager; later tests
        // reuse both.
        if (server == null) {
            FarmerServer.trustCertificate();
            server = FarmerServer.start();
            // System.exit becomes an ExitCalled exception only when a class in the app's activity
            // package is on the call stack; an exit from anywhere else goes ahead.
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkExit(int status) {
                    for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                        if (frame.getClassName().startsWith("com.renvenix.britannia.farmerapp.activity")) {
                            throw new ExitCalled();
                        }
                    }
                }

                // The empty override allows every other operation, so installing the manager
                // restricts nothing except exit.
                @Override
                public void checkPermission(java.security.Permission perm) {
                }
            });
        }
        // Runs before each test, because statics outlive the Robolectric application that each
        // test gets.
        resetStatics();
        // The app reads its server address from this preference, so all of its requests go to the
        // stub.
        PreferenceHelper.putString(GlobalUtils.PREF_BASE_URL, server.baseUrl());
        // Granted up front so that the app's runtime checks for these permissions pass without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS);
    }

    /**
     * The app keeps singletons in statics, which outlive one test's application.
     */
    private static void resetStatics() throws Exception {
        String p = "com.renvenix.britannia.farmerapp.";
        // Each pair is a class name, relative to the app package unless it starts with androidx,
        // and a static field that is set to null so that anything cached there must be created
        // again.
        String[][] fields = {
                {"webapi.WebApiHandler", "mInstance"}, {"webapi.WSHandler", "mInstance"},
                {"util.PSDialogUtils", "mInstance"}, {"databaseold.DatabaseHandler", "databaseHandler"},
                {"databaseold.PSDatabaseHandler", "psDatabaseHandler"},
                {"databasenewuser.DatabaseHandlerNew", "databaseHandler"},
                {"databasenewuser.PSDatabaseHandlerNew", "psDatabaseHandler"}, {"activity.Act_Main", "mInstance"},
                {"androidx.localbroadcastmanager.content.LocalBroadcastManager", "mInstance"}};
        for (String[] f : fields) {
            // A renamed class or field throws here and fails setup, rather than leaving state from
            // the last test.
            Field field = Class.forName(f[0].startsWith("androidx") ? f[0] : p + f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            // For a static field the receiver argument is ignored, so null is passed as the
            // receiver.
            field.set(null, null);
        }
        // FileProvider keeps its roots, and each test has another external storage directory.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        // Sets these flags and selections to fixed values so that no test inherits the previous
        // test's screen state.
        Act_Main.isMainActivityRunning = false;
        Act_Main.isNotificationPageOpen = false;
        BaseActivity.EXTRA_FOR_NOTI = false;
        BaseActivity.EXTRA_NOTI_MSG = "";
        Constant.selectedX = 1;
        Constant.selectedY = 1;
        Constant.server_Date = "";
    }

    /**
     * Runs every task that is due now on the main looper without moving its clock.
     */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the looper clock by the given time, running each delayed task that falls due on the
     * way.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds; network answers arrive on other threads.
     */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // The 20-second limit is wall-clock time, not looper time.
        long end = System.currentTimeMillis() + 20000;
        // Idles once before the first check so that work already posted counts.
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                // The short sleep lets network threads post their answers before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible, as the
        // system would.
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activityClass) {
        return launch(activityClass, new Intent(RuntimeEnvironment.getApplication(), activityClass));
    }

    protected static Intent nextStarted() {
        // Consumes the oldest intent the app started; each call returns the next one, or null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Waits for the app to start the next activity, checks which, and starts it as Android would.
     */
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent next = waitForStarted();
        // Compared by class name, so a wrong screen fails with both names in the message.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    protected static Intent waitForStarted() {
        // A one-element array, because the lambda can only capture an effectively final local
        // variable.
        Intent[] next = new Intent[1];
        waitUntil("an activity to start", () -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /**
     * The last alert shown; the progress dialog may have come after it.
     */
    protected static AlertDialog latestAlert() {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from newest to oldest and returns the first AlertDialog it finds, or null if none
        // was ever shown.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /**
     * The message of the last alert shown, while it shows.
     */
    protected static String alertText() {
        AlertDialog alert = latestAlert();
        // Null both when no alert was shown and when the latest alert has been dismissed.
        return alert == null || !alert.isShowing() ? null : String.valueOf(shadowOf(alert).getMessage());
    }

    /**
     * Waits for an alert with that message to show, whatever dialogs came after it.
     */
    protected static AlertDialog waitForAlert(String message) {
        AlertDialog[] found = new AlertDialog[1];
        waitUntil("alert \"" + message + "\"", () -> {
            // Checks every shown dialog, not only the newest; when several match, the last one in
            // the list is kept.
            for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    found[0] = (AlertDialog) dialog;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void clickAlertOk() {
        // Presses the positive button of the latest alert; with no alert shown this throws a
        // NullPointerException.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected static String word(String key) {
        // The app's text for the key in the chosen language, so the tests follow the app's
        // wording.
        return GlobalUtils.getInstance().getLangText(key);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /**
     * How many requests the server got for that API name.
     */
    protected static int calls(String api) {
        int n = 0;
        for (FarmerServer.Recorded request : server.requests()) {
            // Matches on a "/" + api suffix, so calls("GetPDFTime") does not count a request to
            // .../GetPDFTimeV1_11.
            n += request.path.endsWith("/" + api) ? 1 : 0;
        }
        return n;
    }

    protected static Fragment current(Act_Main main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A tap on a drawer item: its screen opens 300 ms later.
     */
    protected static void menu(Act_Main main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // The 300 ms of looper time lets the delayed screen change run.
        idleFor(300);
    }

    /**
     * A fresh install started from the launcher icon, signed in in English with the mobile's OTP,
     * up to the dashboard.
     */
    protected static Act_Main signIn(String mobile) {
        return signIn(mobile, 0);
    }

    /**
     * The same with the language at that position of the language screen.
     */
    protected static Act_Main signIn(String mobile, int language) {
        launch(Act_Splash.class);
        // Advances the looper 3 s so that any delayed step on the splash screen runs before follow
        // looks for the next activity.
        idleFor(3000);
        follow(Act_Launcher.class);
        Act_SelectLanguage select = follow(Act_SelectLanguage.class);
        androidx.recyclerview.widget.RecyclerView list = select.findViewById(R.id.recyclerLanguage);
        // Ticks the radio button in the list row at that position; the row must already be laid
        // out, or the view-holder lookup returns null.
        list.findViewHolderForAdapterPosition(language).itemView.findViewById(R.id.rbLanguage).performClick();
        click(select.findViewById(R.id.relativeNext));
        Act_Auth_Mobile mobileScreen = follow(Act_Auth_Mobile.class);
        type(mobileScreen, R.id.editTextMobileNumber, mobile);
        click(mobileScreen.findViewById(R.id.buttonNext));
        Act_Auth_OTP otp = follow(Act_Auth_OTP.class);
        // The OTP typed is the last one the stub recorded for this mobile.
        type(otp, R.id.editTextVerificationNumber, server.lastOtp(mobile));
        click(otp.findViewById(R.id.buttonVerify));
        // After verification the launcher runs again and then opens the dashboard.
        follow(Act_Launcher.class);
        return follow(Act_Main.class);
    }
}
