/*
 * Runs like the milk tests, once for each system, with a language index (0 old, 1 new) passed to
 * signIn. The @Before method records every seed notification's read flag by object identity, and
 * @After writes the flags back, because tests mark notes read on the live seed. Expected values
 * come from the seed (unread, note) or from posting to the server with the app's token (post,
 * serverNotes). They are compared with the badge, list rows, slip page, posted system
 * notifications and preferences. Push tests build MyFirebaseMessagingService with Robolectric and
 * feed it RemoteMessage bundles in each system's payload format.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.renvenix.britannia.farmerapp.activity.Act_Launcher;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.activity.Act_Splash;
import com.renvenix.britannia.farmerapp.fcm.MyFirebaseMessagingService;
import com.renvenix.britannia.farmerapp.fragment.Frg_MilkSlip;
import com.renvenix.britannia.farmerapp.fragment.Frg_Notification;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unread badge, notification list, slip from a row, subscription switch and push messages, for an
 * old-system farmer (English) and a new-system one (Gujarati). Static helpers serve PassbookTest too.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NotificationTest extends AppTestBase {

    /**
     * These turn the new system's numeric SS and SIC codes into translation keys, with slot 0
     * unused since codes start at 1.
     */
    private static final String[] SHIFT = {"", "morning", "evening"};
    private static final String[] ANIMAL = {"", "buffalo", "cow", "mix"};
    /**
     * An unread row's ColorDrawable background must be this colour int, and a read row's must not.
     */
    private static final int UNREAD = 0xFFCECECD;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> users() {
        // The third value is the app language index passed to signIn.
        return Arrays.asList(new Object[]{"old", OLD_MOBILE, 0}, new Object[]{"new", NEW_MOBILE, 1});
    }

    private final boolean old;
    private final String mobile;
    private final int language;
    /**
     * Identity keys make each live seed object get back its own flag, however its content
     * compares.
     */
    private final Map<JSONObject, Boolean> readMarks = new IdentityHashMap<>();

    public NotificationTest(String system, String mobile, int language) {
        this.old = system.equals("old");
        this.mobile = mobile;
        this.language = language;
    }

    @Before
    public void keepReadMarks() throws Exception {
        // notes(null) covers every mobile, so a read mark set on any farmer's note is restored.
        for (JSONObject note : notes(null)) {
            readMarks.put(note, note.optBoolean("read"));
        }
    }

    @After
    public void restoreReadMarks() throws JSONException {
        for (Map.Entry<JSONObject, Boolean> mark : readMarks.entrySet()) {
            mark.getKey().put("read", mark.getValue());
        }
    }

    @Test
    public void badgeShowsTheServersUnreadCount() {
        Act_Main main = signIn(mobile, language);
        waitUntil("badge", () -> badge(main).getVisibility() == View.VISIBLE);
        // The badge shows the seed's unread count, written in the chosen language's digits.
        assertEquals(digits(unread(mobile)), badge(main).getText().toString());
    }

    @Test
    public void listPagesToTheEndWithUnreadRowsHighlighted() throws Exception {
        Act_Main main = signIn(mobile, language);
        JSONArray expected = serverNotes();
        // The request count before the list opens, so bodies() sees only this test's list
        // requests.
        int mark = server.requests().size();
        ListView list = openList(main);
        // The first page brings 10 notes, plus one footer row that count - 1 leaves out.
        assertEquals(10, list.getCount() - 1);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        // While the footer is visible more pages may follow; each pull reaches the end and should
        // load a page. The wait also stops on an alert, which ends the old system's paging.
        while (footer.getVisibility() == View.VISIBLE) {
            int rows = list.getCount();
            pull(list);
            waitUntil("next page", () -> list.getCount() > rows || ShadowAlertDialog.getLatestAlertDialog() != null);
        }
        assertEquals(expected.length(), list.getCount() - 1);
        List<JSONObject> pages = bodies(listApi(), mark);
        for (int i = 0; i < pages.size(); i++) {
            // Old pages ask by pstart 0, 1, 2 and so on. New pages send an empty Date first, then
            // the Date of the last row of the page before, for example row 9 for the second page.
            assertEquals(old ? "" + i : i == 0 ? "" : expected.getJSONObject(10 * i - 1).getString("Date"),
                    old ? pages.get(i).getString("pstart") : pages.get(i).getJSONObject("RequestData").getString("Date"));
        }
        // One request for each ten notes, rounded up: 23 notes give (23 + 9) / 10 = 3 pages.
        assertEquals((expected.length() + 9) / 10, pages.size());
        if (old) {
            assertEquals(word("nodatamessage"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } else {
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        pull(list);
        // A pull after the last page must not send another list request.
        assertEquals(pages.size(), bodies(listApi(), mark).size());
        for (int i = 0; i < expected.length(); i++) {
            JSONObject note = expected.getJSONObject(i);
            // A row's fields come from a JSON string inside the note: NotificationMessage in the
            // old system, Param in the new.
            JSONObject m = new JSONObject(note.getString(old ? "NotificationMessage" : "Param"));
            boolean normal = m.getString("ST").equals("1");
            String shift = old ? m.getString("SS") : SHIFT[m.getInt("SS")];
            String animal = old ? m.getString("SIC") : ANIMAL[m.getInt("SIC")];
            View row = list.getAdapter().getView(i, null, list);
            // For ST 1, the text starts with "no - SSR, ". It then has the part of SD before the
            // first space, the translated shift in parentheses, the animal and SID, with every
            // digit localised.
            assertEquals((normal ? word("no_") + " - " + digits(m.get("SSR")) + ", " : "") + digits(m.getString("SD").split(" ")[0])
                    + " (" + word(shift) + ") " + word(animal) + " " + digits(m.get("SID")), shown(row, R.id.textViewMessage));
            // Any ST other than 1 puts " * " before the translated status STN.
            assertEquals((normal ? " " : " * ") + word(m.getString("STN")), shown(row, R.id.textViewDateTime));
            // A row is highlighted exactly when the server lists its note as unread.
            assertEquals(!isRead(note), ((ColorDrawable) row.getBackground()).getColor() == UNREAD);
        }
    }

    @Test
    public void tappingARowOpensItsSlipMarksItReadAndBackReturnsToTheList() throws Exception {
        // The id of a seed note for this mobile that carries an "old" object of pre-edit slip
        // values.
        int id = old ? 105 : 203;
        Act_Main main = signIn(mobile, language);
        int unread = unread(mobile);
        waitUntil("badge", () -> badge(main).getText().toString().equals(digits(unread)));
        int position = indexOf(serverNotes(), id);
        ListView list = openList(main);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        idle();
        // The view tvQty1OLD is awaited as the sign that the slip page showing old against new
        // values is in place.
        waitUntil("edited slip", () -> main.findViewById(R.id.tvQty1OLD) != null);
        assertTrue(current(main) instanceof Frg_MilkSlip);
        JSONObject slipRequest = new JSONObject(server.lastRequest(old ? "GetMilkSlipsV1_11" : "GetMilkSlips").body);
        // The slip request carries the tapped note's id, as pAppNotificationId in the old body or
        // PushNotificationId in RequestData.
        assertEquals(id, old ? slipRequest.getInt("pAppNotificationId") : slipRequest.getJSONObject("RequestData").getInt("PushNotificationId"));
        // Opening the slip marks the seed note read and lowers the badge by one.
        assertTrue(note(id).getBoolean("read"));
        assertEquals(digits(unread - 1), badge(main).getText().toString());

        View page = ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(0);
        JSONObject before = note(id).getJSONObject("old");
        assertEquals(before.getString("litres"), shown(page, R.id.tvQty1OLD));
        assertEquals(before.getString("fat"), shown(page, R.id.tvFat1OLD));
        checkArrow(page, R.id.tvQty1OLD, R.id.tvQty1NEW);
        checkArrow(page, R.id.tvFat1OLD, R.id.tvFat1NEW);
        checkArrow(page, R.id.tvAmount1OLD, R.id.tvAmount1NEW);
        // Only the old system shows SNF, so only there is the old SNF and its arrow checked.
        if (old) {
            assertEquals(before.getString("snf"), shown(page, R.id.tvSnf1OLD));
            checkArrow(page, R.id.tvSnf1OLD, R.id.tvSnf1NEW);
        }

        main.onBackPressed();
        idle();
        ListView again = openedList(main);
        assertTrue(current(main) instanceof Frg_Notification);
        // Back returns to the list, where the opened row is no longer highlighted.
        assertFalse(((ColorDrawable) again.getAdapter().getView(position, null, again).getBackground()).getColor() == UNREAD);
    }

    @Test
    public void subscriptionSwitchPersistsReachesTheServerAndSilencesPushes() throws Exception {
        Act_Main main = signIn(mobile, language);
        openList(main);
        Switch sw = main.findViewById(R.id.sw_notification);
        if (old) {
            assertFalse("the switch is for new-system farmers", sw.isShown());
            return;
        }
        // The switch starts on; turning it off sends IsSubScribeNotification as the string
        // "false".
        assertTrue(sw.isShown() && sw.isChecked());
        click(sw);
        waitUntil("subscribe request", () -> server.lastRequest("SubscribeNotification") != null);
        assertEquals("false", new JSONObject(server.lastRequest("SubscribeNotification").body)
                .getJSONObject("RequestData").getString("IsSubScribeNotification"));
        menu(main, R.id.nav_dashboard);
        // The switch is only shown on the notification screen, and it must keep its off state when
        // that screen is opened again.
        assertFalse(sw.isShown());
        openList(main);
        assertTrue(sw.isShown() && !sw.isChecked());

        menu(main, R.id.nav_dashboard);
        String badge = badge(main).getText().toString();
        // With the subscription off, a push must post no system notification and leave the badge
        // text as it was.
        service().onMessageReceived(push("Slip edited", "{\"ST\":\"2\"}"));
        idle();
        assertEquals(0, notifications().size());
        assertEquals(badge, badge(main).getText().toString());
    }

    @Test
    public void pushShowsANotificationRaisesTheBadgeAndReloadsAnOpenList() throws Exception {
        Act_Main main = signIn(mobile, language);
        int unread = unread(mobile);
        waitUntil("badge", () -> badge(main).getText().toString().equals(digits(unread)));
        MyFirebaseMessagingService service = service();
        service.onMessageReceived(push("Slip edited", "{\"ST\":\"2\"}"));
        idle();
        // A push posts one notification whose title is the bundle's title and whose text is its
        // message.
        assertEquals(1, notifications().size());
        Bundle shown = notifications().get(0).extras;
        assertEquals("Milk slip", shown.getString(Notification.EXTRA_TITLE));
        assertEquals("Slip edited", shown.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The badge rises by one on the push alone.
        assertEquals(digits(unread + 1), badge(main).getText().toString());

        ListView list = openList(main);
        int mark = server.requests().size();
        // With the list open, a push must reload the list with exactly one request and leave the
        // NotiId preference unchanged, while the badge still rises.
        int shownBefore = PreferenceHelper.getInt("NotiId", 0);
        service.onMessageReceived(push("Slip edited again", "{\"ST\":\"2\"}"));
        idle();
        waitUntil("list reload", () -> bodies(listApi(), mark).size() == 1 && list.getCount() > 1);
        assertEquals(shownBefore, PreferenceHelper.getInt("NotiId", 0));
        assertEquals(digits(unread + 2), badge(main).getText().toString());

        // A new FCM token is stored under the fcmId preference.
        service.onNewToken("token-from-fcm");
        assertEquals("token-from-fcm", PreferenceHelper.getString("fcmId", ""));
    }

    @Test
    public void tappingThePushOpensTheAppAtTheNotificationsWithItsMessage() throws Exception {
        Act_Main main = signIn(mobile, language);
        // The param names the farmer, and the old payload carries it as its body text too.
        String param = "{\"ST\":\"2\",\"SID\":\"" + (old ? "1001" : "2001") + "\"}";
        service().onMessageReceived(push(old ? param : "Slip edited", param));
        idle();
        // The notification's tap intent must target Act_Splash.
        Intent tap = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Act_Splash.class.getName(), tap.getComponent().getClassName());
        // Pausing, stopping and destroying the running activity lets the tap start the app afresh.
        Instrumentation system = ActivityThread.currentActivityThread().getInstrumentation();
        system.callActivityOnPause(main);
        system.callActivityOnStop(main);
        system.callActivityOnDestroy(main);

        launch(Act_Splash.class, tap);
        // The 3000 ms idle lets the splash screen hand over to Act_Launcher, which then opens
        // Act_Main.
        idleFor(3000);
        follow(Act_Launcher.class);
        Act_Main opened = follow(Act_Main.class);
        openedList(opened);
        assertTrue(current(opened) instanceof Frg_Notification);
        // The opened notification screen receives the push's param unchanged under
        // EXTRA_FROM_NOTI_MSG.
        assertEquals(param, current(opened).getArguments().getString(Act_Main.EXTRA_FROM_NOTI_MSG));
    }

    // region steps

    private static ListView openList(Act_Main main) {
        menu(main, R.id.nav_notification);
        return openedList(main);
    }

    /** The list of the screen shown, once its first rows are in. */
    static ListView openedList(Act_Main main) {
        // The wait needs more than one adapter item, meaning at least one note besides the footer
        // row.
        waitUntil("rows", () -> {
            ListView list = main.findViewById(R.id.listViewNotification);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 1;
        });
        idle();
        return main.findViewById(R.id.listViewNotification);
    }

    static TextView badge(Act_Main main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notification)
                .getActionView().findViewById(R.id.textViewNotiCounter2);
    }

    /** Drags the list upward until its end is in view, as a finger would (slowly, so it doesn't fling). */
    static void pull(ListView list) {
        boolean atEnd;
        do {
            long t = SystemClock.uptimeMillis();
            // Each drag starts 5 px above the bottom and moves in ten steps, one second apart, to
            // y 5, so the list scrolls without flinging.
            float x = list.getWidth() / 2f, y = list.getHeight() - 5;
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 10; i++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000, MotionEvent.ACTION_MOVE, x, y - i * (y - 5) / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 11000, MotionEvent.ACTION_UP, x, 5, 0));
            // Repeats until the last visible position reaches the last item, the footer, then
            // idles so a page load can start.
            atEnd = list.getLastVisiblePosition() >= list.getCount() - 1;
            idle();
        } while (!atEnd);
    }

    static String shown(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A number as the chosen language writes it. */
    static String digits(Object number) {
        StringBuilder sb = new StringBuilder();
        for (char c : String.valueOf(number).toCharArray()) {
            // Each digit character is replaced by its translation from word(), and other
            // characters are kept. For example, 12 becomes word("1") followed by word("2").
            sb.append(Character.isDigit(c) ? word(String.valueOf(c)) : String.valueOf(c));
        }
        return sb.toString();
    }

    /** Bodies of the requests to that API since the request count was mark. */
    static List<JSONObject> bodies(String api, int mark) {
        List<JSONObject> list = new ArrayList<>();
        List<stubserver.FarmerServer.Recorded> all = server.requests();
        for (int i = mark; i < all.size(); i++) {
            // A match requires "/" plus the name at the end of the path, so GetAllNotification
            // does not match GetAllNotificationsV1_12.
            if (all.get(i).path.endsWith("/" + api)) {
                try {
                    list.add(new JSONObject(all.get(i).body));
                } catch (JSONException e) {
                    // An unparseable body fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
        }
        return list;
    }

    /** The server's answer to a request sent with the app's token: the expected side of a check. */
    static JSONObject post(String api, JSONObject body) throws Exception {
        // The app's stored token goes both into a Bearer header and into the body as pTokenNo. The
        // put changes the JSONObject passed in.
        String token = PreferenceHelper.getString("Token", "");
        // The API name is appended to the base URL, so a name like "v2/GetAllNotification" reaches
        // a sub-path.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + api).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        c.getOutputStream().write(body.put("pTokenNo", token).toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    // endregion

    private String listApi() {
        return old ? "GetAllNotificationsV1_12" : "GetAllNotification";
    }

    /** All the farmer's notifications as the server lists them, newest first. */
    private JSONArray serverNotes() throws Exception {
        // A page size of 100 asks for the whole list in one answer.
        return old ? post("GetAllNotificationsV1_12", new JSONObject().put("preccount", "100"))
                .getJSONArray("Data").getJSONObject(0).getJSONArray("AppNotificationData")
                : post("v2/GetAllNotification", new JSONObject().put("RequestData", new JSONObject().put("PageSize", "100")))
                .getJSONObject("Data").getJSONArray("pushNotification");
    }

    private boolean isRead(JSONObject note) {
        // The old system marks read notes with a boolean, and the new one with the int 1.
        return old ? note.optBoolean("IsRead") : note.optInt("IsRead") == 1;
    }

    private int indexOf(JSONArray notes, int id) throws JSONException {
        for (int i = 0; i < notes.length(); i++) {
            if (notes.getJSONObject(i).getInt(old ? "AppNotificationsId" : "PushNotificationId") == id) {
                return i;
            }
        }
        // Throws when the server lists no note with this id.
        throw new AssertionError("no notification " + id);
    }

    /** The seed's notifications of a mobile's farmers (all mobiles for null), live. */
    private static List<JSONObject> notes(String mobile) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray mobiles = server.data().optJSONArray("mobiles");
        for (int i = 0; i < mobiles.length(); i++) {
            JSONArray farmers = mobiles.optJSONObject(i).optJSONArray("farmers");
            // The mobile test sits in the loop condition, so farmers of other mobiles are skipped
            // when a mobile is given.
            for (int f = 0; (mobile == null || mobile.equals(mobiles.optJSONObject(i).optString("mobile"))) && f < farmers.length(); f++) {
                JSONArray notes = farmers.optJSONObject(f).optJSONArray("notes");
                for (int n = 0; n < notes.length(); n++) {
                    // The seed's own objects are returned, so writing to them changes what the
                    // server serves.
                    list.add(notes.optJSONObject(n));
                }
            }
        }
        return list;
    }

    private static JSONObject note(int id) {
        for (JSONObject note : notes(null)) {
            if (note.optInt("id") == id) {
                return note;
            }
        }
        throw new AssertionError("no notification " + id);
    }

    private static int unread(String mobile) {
        int count = 0;
        for (JSONObject note : notes(mobile)) {
            // A note without a read field counts as unread.
            count += note.optBoolean("read") ? 0 : 1;
        }
        return count;
    }

    /** New above old: up arrow; below: down arrow; same: none. */
    private static void checkArrow(View page, int oldId, int newId) {
        // The rupee sign is stripped so the amount text parses as a number.
        double before = Double.parseDouble(shown(page, oldId).replace("\u20B9", "").trim());
        double now = Double.parseDouble(shown(page, newId).replace("\u20B9", "").trim());
        // Index 2 of the compound drawables is the one after the text. The expected resource id is
        // up, down or 0 for no arrow.
        Drawable arrow = ((TextView) page.findViewById(newId)).getCompoundDrawables()[2];
        int expected = now > before ? R.drawable.up : now < before ? R.drawable.down : 0;
        assertEquals("arrow of " + before + " -> " + now, expected, arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId());
    }

    private MyFirebaseMessagingService service() {
        // Each call builds and creates a new service instance.
        return Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    /** A data message in the payload format of the farmer's system. */
    private RemoteMessage push(String text, String param) {
        Bundle data = new Bundle();
        data.putString("title", "Milk slip");
        data.putString("type", "2");
        // The old payload carries the text as body; the new one carries it as message, with param
        // alongside.
        if (old) {
            data.putString("body", text);
        } else {
            data.putString("message", text);
            data.putString("param", param);
        }
        return new RemoteMessage(data);
    }

    private static List<Notification> notifications() {
        ShadowNotificationManager manager = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
        return manager.getAllNotifications();
    }
}
