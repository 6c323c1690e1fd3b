/*
 * Robolectric tests of Act_Main features that behave the same for every farmer: language choice,
 * the about-us page, the social link, drawer and back, the launcher badge and crash log, and the
 * failure paths of the profile photo upload and the user manual. Each test signs in as the old
 * farmer, then drives menu items through DrawerTestBase helpers. Results are checked through
 * started intents, alert and toast texts, shown dialogs and the server's request log.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.fragment.Frg_Dashboard;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.provider.BadgeProviderFactory;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The main screen's jobs that take one path for every farmer: language, about us, Facebook, back and
 * drawer, badge and crash log, and the error paths of the photo upload and the user manual.
 */
public class MainScreenTest extends DrawerTestBase {

    @Test
    public void sameLanguageReturnsToDashboardAndGujaratiRerunsLauncher() {
        Act_Main main = signIn(OLD_MOBILE);
        menu(main, R.id.nav_setting);
        // Next with the current language unchanged returns to the dashboard and starts nothing.
        click(main.findViewById(R.id.relativeNext));
        assertTrue(current(main) instanceof Frg_Dashboard);
        assertNull(nextStarted());

        menu(main, R.id.nav_setting);
        RecyclerView languages = main.findViewById(R.id.recyclerLanguage);
        // Position 1 is the second language in the list; choosing it and pressing Next reruns the
        // launcher, then opens a new main screen.
        languages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rbLanguage).performClick();
        click(main.findViewById(R.id.relativeNext));
        follow(Act_Launcher.class);
        Act_Main gujarati = follow(Act_Main.class);
        // The menu title, a label and a member id are compared with their Gujarati texts,
        // including Gujarati digits.
        assertEquals("ડેશબોર્ડ", nav(gujarati).getMenu().findItem(R.id.nav_dashboard).getTitle().toString());
        openMemberInfo(gujarati);
        assertEquals("નામ", text(gujarati, R.id.txtName));
        assertEquals("૦૭૧", text(gujarati, R.id.txtSabhasadIdValue));
    }

    @Test
    public void aboutUsLoadsPageWritesVersionAndAsksBeforeLink() {
        Act_Main main = signIn(OLD_MOBILE);
        menu(main, R.id.nav_aboutus);
        WebView web = main.findViewById(R.id.webViewAboutUs);
        ShadowWebView page = shadowOf(web);
        // The page comes from the server's base URL with JavaScript on, and a progress dialog
        // shows while it loads.
        assertEquals(server.baseUrl() + "aboutus.html", page.getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        WebViewClient client = page.getWebViewClient();
        // Finishing the page loads a javascript: URL that writes the app version into the
        // appVersion element and hides the progress dialog.
        client.onPageFinished(web, page.getLastLoadedUrl());
        assertEquals("javascript:(function(){ document.getElementById(\"appVersion\").innerHTML = \"Version : "
                + GlobalUtils.getInstance().getAppVersionName(main) + "\"})()", page.getLastLoadedUrl());
        assertFalse("progress hidden", ShadowDialog.getLatestDialog().isShowing());

        String site = "https://www.example.org/dairy";
        // Returning true means the WebView does not follow the link itself; the app asks first
        // with the redirect alert and opens the browser only after OK.
        assertTrue(client.shouldOverrideUrlLoading(web, link(site)));
        idle();
        assertEquals(word("redirect"), alertText());
        assertNull(nextStarted());
        clickAlertOk();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW + " " + site, browser.getAction() + " " + browser.getDataString());

        // A page that finishes after the farmer has left about us must not throw.
        menu(main, R.id.nav_dashboard);
        client.onPageFinished(web, server.baseUrl() + "aboutus.html");

        ConnectivityManager net = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, about us shows the connection alert, and no progress dialog may stay on screen.
        for (NetworkInfo info : net.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        menu(main, R.id.nav_aboutus);
        waitForAlert(word("checkinternetconnectionmessage"));
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("offline, no progress stays", dialog instanceof CustomProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void facebookOpensAppWhenInstalledElseBrowser() {
        Act_Main main = signIn(OLD_MOBILE);
        menu(main, R.id.nav_fblike);
        // With no app installed, the page opens by its web address.
        assertEquals("https://www.facebook.com/exampledairy", nextStarted().getDataString());
        String[] expected = {"fb://page/exampledairy/", "fb://page/exampledairy?referrer=app_link"};
        int[] versions = {3002849, 3002850};
        for (int i = 0; i < versions.length; i++) {
            PackageInfo fb = new PackageInfo();
            fb.packageName = "com.facebook.katana";
            fb.versionCode = versions[i];
            fb.applicationInfo = new ApplicationInfo();
            fb.applicationInfo.packageName = fb.packageName;
            shadowOf(main.getPackageManager()).installPackage(fb);
            menu(main, R.id.nav_fblike);
            Intent app = nextStarted();
            assertEquals(expected[i], app.getDataString());
            // Once the app can open the page, the web address is not opened as well.
            assertNull("only the app opens", nextStarted());
        }
    }

    @Test
    public void drawerToggleThenBackClosesDrawerThenConfirmsExit() {
        Act_Main main = signIn(OLD_MOBILE);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        click(main.findViewById(R.id.ivMenuIcon));
        // The drawer animates only while the window is drawn, so frames are drawn before each
        // check.
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        click(main.findViewById(R.id.ivMenuIcon));
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        click(main.findViewById(R.id.ivMenuIcon));
        frames(main);
        // The first back only closes the open drawer; the second asks whether to exit, and OK
        // finishes the activity.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull("no exit question while the drawer was open", alertText());
        main.onBackPressed();
        idle();
        assertEquals(word("wanttoexit"), alertText());
        clickAlertOk();
        assertTrue(main.isFinishing());
    }

    @Test
    public void launcherBadgeShowsCountAndCrashIsLogged() throws Exception {
        // The stored notification count of 4 must reach the badge broadcast.
        PreferenceHelper.putInt("NotiId", 4);
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passedOn = Collections.synchronizedList(new ArrayList<>());
        // The recorder is installed before sign-in, so the handler the app sets while starting is
        // expected to log the crash and then pass it on here.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            signIn(OLD_MOBILE);
            List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
            Intent badge = null;
            for (Intent intent : sent) {
                // Keeps the last badge broadcast sent, in case several were sent.
                badge = BadgeProviderFactory.ACTION_BADGE_COUNT_UPDATE.equals(intent.getAction()) ? intent : badge;
            }
            assertEquals(4, badge.getIntExtra("badge_count", -1));
            assertEquals(Act_Splash.class.getName(), badge.getStringExtra("badge_count_class_name"));

            IllegalStateException crash = new IllegalStateException("crash for the log");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            // The crash must produce exactly one log file under FarmerApp_Log holding the
            // exception's class and message.
            File[] logs = new File(Environment.getExternalStorageDirectory(), "FarmerApp_Log").listFiles();
            assertEquals(1, logs.length);
            assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("IllegalStateException: crash for the log"));
            assertEquals(Collections.singletonList(crash), passedOn);
        } finally {
            // Restores the previous handler so later tests do not record into this list.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void emptyPhotoShowsProblemInUpload() throws Exception {
        Act_Main main = signIn(OLD_MOBILE);
        long uploads = uploads();
        openMemberInfo(main);
        click(main.findViewById(R.id.imgViewProfile));
        // The first choice in the picker leads to a camera request for a result.
        shadowOf(latestAlert()).clickOnItem(0);
        idle();
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        // An empty temp_avatar.jpg stands for a camera that returned no image.
        assertTrue(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_avatar.jpg").createNewFile());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(word("tryagain") + "...", alertText());
        assertEquals(word("probleminupload"), shadowOf(latestAlert()).getTitle().toString());
        // The empty photo must fail before any upload request reaches the server.
        assertEquals("nothing sent", uploads, uploads());
    }

    /**
     * The download can't be saved (its temp file's place is taken); then, with the place free, no app
     * can show a PDF: the per-file callbacks must run on the UI thread for that toast to show.
     */
    @Test
    public void failedManualDownloadShowsFileMessageAndMissingViewerToasts() throws Exception {
        Act_Main main = signIn(OLD_MOBILE);
        // A directory at the temp file's path stops the download from being saved.
        File blocked = new File(Environment.getExternalStorageDirectory(), "FarmerAppManual/tempUserManual_English.pdf/x");
        assertTrue(blocked.mkdirs());
        menu(main, R.id.nav_usermannual);
        waitForAlert(word("file"));
        // The negative button closes the file message without starting a viewer.
        latestAlert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNull(nextStarted());

        assertTrue(blocked.delete() && blocked.getParentFile().delete());
        // With activity checks on, starting an intent that no activity can handle throws, as on a
        // device with no PDF viewer.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu(main, R.id.nav_usermannual);
        waitUntil("toast", () -> "Problem in loding user manual,Please try again.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Draws the window for half a second; the drawer slides only while it is drawn. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 25 frames of 20 ms cover half a second.
        for (int i = 0; i < 25; i++) {
            idleFor(20);
            root.draw(canvas);
        }
    }

    private static long uploads() {
        // Counts server requests whose path ends in /UploadImage.
        return server.requests().stream().filter(r -> r.path.endsWith("/UploadImage")).count();
    }

    private static WebResourceRequest link(String url) {
        // A main-frame GET link followed by a user gesture, so the WebView client treats it as a
        // tap on a page link.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
    }
}
