/*
 * Robolectric tests of the start chain from Act_Splash through Act_Launcher to Act_Main, for a
 * farmer on the old API and one on the new API, plus offline start, an unreachable server and the
 * update prompt. The tests drive the app through AppTestBase helpers and a local server whose data
 * holds an "app" object with a version and a mandatory flag. restartWithServerVersion edits that
 * object, clears the running flag and the queue of started intents, then launches from the splash
 * again. Update dialogs are found in ShadowDialog's shown list, after a count taken before the
 * restart, by their tvLater view. Because the server data persists from test to test, it is reset
 * after each one.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.fragment.Frg_Dashboard;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.model.FarmerImageInfo;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Issue 7, jobs 1-3: the start chain, offline at start and the update prompt with its version rule.
 */
public class LauncherTest extends AppTestBase {

    /** The server stand-in outlives the test: give back seed.json's app version. */
    @After
    public void restoreServerVersion() throws Exception {
        // @After runs even when a test fails, so later tests never see a changed version or
        // mandatory flag.
        server.data().getJSONObject("app").put("version", "2.0").put("mandatory", false);
    }

    @Test
    public void oldFarmerStartsToDashboardAndStartsAgainSignedIn() throws Exception {
        // The old farmer has the single id 1001; the new farmer has 2001 and 2002, expected in
        // that order.
        startsToDashboardAndAgain(OLD_MOBILE, "1001");
    }

    @Test
    public void newFarmerStartsToDashboardAndStartsAgainSignedIn() throws Exception {
        startsToDashboardAndAgain(NEW_MOBILE, "2001", "2002");
    }

    @Test
    public void offlineAtStartAlertsAndOkEndsTheApp() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network is marked disconnected so the connectivity check at start reports offline.
        for (NetworkInfo network : cm.getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        int before = server.requests().size();
        launch(Act_Splash.class);
        // Moves the clock three seconds so the splash hands over to the launcher before follow
        // looks for it.
        idleFor(3000);
        follow(Act_Launcher.class);
        waitForAlert("Please Check Internet Connection...");
        // Clicking OK ends the app, which the test base turns into ExitCalled.
        assertThrows(ExitCalled.class, AppTestBase::clickAlertOk);
        // An unchanged request count shows that no server call was made while offline.
        assertEquals(before, server.requests().size());
    }

    /** An old-API call that fails in transport alerts on the launcher instead of stalling. */
    @Test
    public void oldFarmerSeesAnAlertWhenTheServerIsUnreachable() throws Exception {
        signIn(OLD_MOBILE);
        // Port 1 on localhost refuses the connection, so the next old-API call fails in transport.
        PreferenceHelper.putString(GlobalUtils.PREF_BASE_URL, "https://127.0.0.1:1/farmer/");
        int dialogs = ShadowDialog.getShownDialogs().size();
        restartWithServerVersion("2.0", false);
        waitUntil("an alert", () -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            // Passes only once a new AlertDialog is the latest shown dialog and is still showing.
            return shown.size() > dialogs && shown.get(shown.size() - 1) instanceof AlertDialog
                    && shown.get(shown.size() - 1).isShowing();
        });
    }

    @Test
    public void oldFarmerUpdatePrompt() throws Exception {
        updatePrompt(OLD_MOBILE);
    }

    @Test
    public void newFarmerUpdatePrompt() throws Exception {
        updatePrompt(NEW_MOBILE);
    }

    /**
     * Dotted versions compare segment by segment: {app version, server version, update expected}.
     */
    @Test
    public void updateIsOfferedOnlyForANewerServerVersion() throws Exception {
        signIn(OLD_MOBILE);
        // 2.0 against 1.9.9: 2 beats 1 in the first segment, so no update. 1.3 against 1.2.10: 3
        // beats 2 in the second segment, although 10 is larger than 3 as a number. 2.0 against
        // 2.0.1: the first two segments tie and the extra 1 makes the server newer.
        String[][] cases = {{"2.0", "1.9.9", "false"}, {"1.3", "1.2.10", "false"}, {"2.0", "2.0.1", "true"}};
        for (String[] c : cases) {
            // Sets the installed versionName, the app-side half of the comparison.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = c[0];
            // Counting first means only dialogs shown after this restart are searched.
            int dialogs = ShadowDialog.getShownDialogs().size();
            Act_Launcher launcher = restartWithServerVersion(c[1], false);
            if (Boolean.parseBoolean(c[2])) {
                updateDialog(dialogs);
            } else {
                // Waiting until Act_Main starts proves the launcher finished without a prompt
                // before its absence is asserted.
                follow(Act_Main.class);
                assertNull(c[0] + " against " + c[1], updateDialogAfter(dialogs));
            }
            // Finishing the launcher keeps one case's screen from carrying into the next.
            launcher.finish();
        }
    }

    private void startsToDashboardAndAgain(String mobile, String... farmerIds) throws Exception {
        Act_Main main = signIn(mobile);
        // Sign-in returns before the dashboard fragment is attached, so the test waits for it.
        waitUntil("dashboard", () -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof Frg_Dashboard);
        PSDatabaseHandler db = PSDatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(2, db.getLanguages().size());
        List<String> ids = new ArrayList<>();
        for (FarmerDetail farmer : db.getFarmerDetailList()) {
            ids.add(farmer.getsId());
            // Each stored farmer carries the society name from the server data as its mandli name.
            assertEquals(server.data().getJSONObject("society").getString("SocietyName"), farmer.getMandliName());
            assertTrue("profile image of " + farmer.getsId(),
                    new FarmerImageInfo(farmer.getImagePath(), RuntimeEnvironment.getApplication()).isImageExist());
        }
        // Farmers are stored in the order the server gives them.
        assertEquals(List.of(farmerIds), ids);
        // The first farmer in that list is the selected one.
        assertEquals(farmerIds[0], GlobalUtils.getInstance().getSelectedFarmer().getsId());

        // Keeping the same token across a restart shows the farmer is still signed in and no new
        // sign-in took place.
        String token = GlobalUtils.getInstance().getToken();
        restartWithServerVersion("2.0", false);
        follow(Act_Main.class);
        assertEquals(token, GlobalUtils.getInstance().getToken());
    }

    private void updatePrompt(String mobile) throws Exception {
        signIn(mobile);
        restartWithServerVersion("2.1", false);
        Dialog optional = updateDialog(0);
        // Later dismisses an optional prompt, and the start goes on to Act_Main.
        optional.findViewById(R.id.tvLater).performClick();
        follow(Act_Main.class);

        int dialogs = ShadowDialog.getShownDialogs().size();
        Act_Launcher launcher = restartWithServerVersion("2.1", true);
        Dialog mandatory = updateDialog(dialogs);
        // On a mandatory prompt Later is dimmed to half alpha; clicking it leaves the dialog
        // showing and starts nothing.
        assertEquals(0.5f, mandatory.findViewById(R.id.tvLater).getAlpha(), 0f);
        click(mandatory.findViewById(R.id.tvLater));
        assertTrue(mandatory.isShowing());
        assertNull(nextStarted());
        click(mandatory.findViewById(R.id.tvUpdate));
        // Update opens the store page for this package with request code 101.
        ShadowActivity.IntentForResult store = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(101, store.requestCode);
        assertEquals("market://details?id=" + launcher.getPackageName(), store.intent.getDataString());
        // Returning from the store without updating brings up the exit alert, whose OK ends the
        // app.
        shadowOf(launcher).receiveResult(store.intent, Activity.RESULT_CANCELED, null);
        waitForAlert(word("exitapp") + ".");
        assertThrows(ExitCalled.class, AppTestBase::clickAlertOk);
    }

    /**
     * The server's app version as given; then the app is started again from its icon, as after
     * its process ended.
     */
    private Act_Launcher restartWithServerVersion(String version, boolean mandatory) throws Exception {
        JSONObject app = server.data().getJSONObject("app");
        app.put("version", version).put("mandatory", mandatory);
        // The static flag outlives the activity inside one test process; clearing it mimics a
        // start after the process ended.
        Act_Main.isMainActivityRunning = false;
        // Drains the intents already queued so follow sees only those from this launch.
        while (nextStarted() != null) {
            // drop what the last screens started
        }
        launch(Act_Splash.class);
        idleFor(3000);
        return follow(Act_Launcher.class);
    }

    private static Dialog updateDialog(int shownBefore) {
        waitUntil("update dialog", () -> updateDialogAfter(shownBefore) != null);
        Dialog dialog = updateDialogAfter(shownBefore);
        assertEquals(word("newversionmessage"), text(dialog, R.id.tvMessage));
        return dialog;
    }

    private static Dialog updateDialogAfter(int shownBefore) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shownBefore; i < shown.size(); i++) {
            // A dialog counts as the update dialog only while showing and only if it holds a
            // tvLater view; dismissed ones are skipped.
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tvLater) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        // The id must name a TextView, or the cast throws.
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }
}
