/*
 * Checks the helpers and the widget that the screens rely on, without signing in. Each test builds
 * or fetches one object directly and asserts its output for chosen inputs. The objects are the
 * date utility, an anonymous Frg_Main subclass, the models, both response parsers, the HTTP
 * compressor, the token holder and the pull-to-load list. Some steps write shared state: the
 * PREF_API_URL preference, the server date kept by PSDateUtil, and the token on the GlobalUtils
 * singleton.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.renvenix.britannia.farmerapp.fragment.Frg_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.IncomeHistoryItem;
import com.renvenix.britannia.farmerapp.model.MilkSlipDetail;
import com.renvenix.britannia.farmerapp.model.UserManaulPaths;
import com.renvenix.britannia.farmerapp.networking.HttpOperation;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.webapi.ResponseParser;
import com.renvenix.britannia.farmerapp.webapi_new.ResponseParserNew;
import com.renvenix.britannia.farmerapp.widget.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The rules the screens rest on: in the classes that were missing from the first commit, and in the
 * models and parsers.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void datesParseWithoutThrowingAndServerDateFallsBackToToday() {
        PSDateUtil dates = PSDateUtil.getInstance();
        // "02-05-2026" is read month-first as 5 February and rendered with "dd-MMMM".
        assertEquals("05-February", dates.getFormatedDateFromString("02-05-2026", "MM-dd-yyyy", "dd-MMMM"));
        // An empty input comes back as an empty string rather than an exception.
        assertEquals("", dates.getFormatedDateFromString("", "dd-MM-yyyy", "MM-dd-yyyy"));
        // Month 31 does not parse under MM-dd-yyyy, and the failure is returned as null.
        assertNull(dates.convertStringToDate("31-12-2026", "MM-dd-yyyy"));

        // Before any response supplies a server date, getServerDate falls back to the device's
        // day; only the day of the year is compared.
        Calendar today = Calendar.getInstance();
        Calendar server = Calendar.getInstance();
        server.setTime(dates.getServerDate());
        assertEquals(today.get(Calendar.DAY_OF_YEAR), server.get(Calendar.DAY_OF_YEAR));

        // Building a parser from a response that has ServerDate changes what getServerDate
        // returns; the date arrives month-first and is read back day-first.
        new ResponseParser("{\"Status\":{\"SC\":1,\"SM\":\"Success\"},\"Data\":[1],\"ServerDate\":\"03-31-2026\"}", 1);
        assertEquals("31-03-2026", dates.convertDateToString(dates.getServerDate(), "dd-MM-yyyy"));
    }

    @Test
    public void newUsersGetShiftAndAnimalIdsByPrefixOldUsersTheirLetters() {
        // The anonymous subclass makes the two name-to-id lookups callable from the test.
        var screen = new Frg_Main() {
            String animal(String name) {
                return getAnimalIdFromName(name);
            }

            String shift(String name) {
                return getShiftIdFromName(name);
            }
        };
        // With no v2 API URL stored, the animal name comes back unchanged.
        assertEquals("C", screen.animal("C"));
        // A stored URL ending in "v2/" switches to new-system ids: animals C, b and M give 2, 1
        // and 3, and shifts M and E give 1 and 2, so lowercase "b" still maps.
        PreferenceHelper.putString("PREF_API_URL", server.baseUrl() + "v2/");
        assertEquals(Arrays.asList("2", "1", "3", "1", "2"), Arrays.asList(screen.animal("C"), screen.animal("b"),
                screen.animal("M"), screen.shift("M"), screen.shift("E")));
    }

    /** Averages, manual paths, empty slips, new-parser answers and unpacked text keep every value. */
    @Test
    public void modelsAndParsersKeepEveryValue() throws Exception {
        IncomeHistoryItem income = new IncomeHistoryItem();
        income.addMonthValue(3);
        income.addMonthValue(2.5);
        // The getter gives the mean of the added values: (3 + 2.5) / 2 = 2.75.
        assertEquals("2.75", income.getTotal());

        UserManaulPaths manual = new UserManaulPaths().setDirectoryName("FarmerAppManual").setGujaratiFileName("gu.pdf");
        // Two calls must return equal paths.
        assertEquals(manual.getGujaratiFilePath(), manual.getGujaratiFilePath());

        MilkSlipDetail padding = MilkSlipDetail.empty();
        padding.setDateStr("18\nDec");
        // A second call to empty() must leave the date set on the earlier instance as it was.
        MilkSlipDetail.empty();
        assertEquals("18\nDec", padding.getDateStr());

        ResponseParserNew parser = new ResponseParserNew("{\"Status\":{\"SC\":1,\"SM\":\"Success\"},\"Data\":[{\"Id\":7}]}",
                ResponseParserNew.JSON_ARARY);
        assertFalse(parser.isError());
        // In array mode the Data field comes back as its raw JSON text.
        assertEquals("[{\"Id\":7}]", parser.getData());

        // 300 repeats of multi-byte Gujarati text must survive compress then decompress unchanged.
        String gujarati = "દૂધ ".repeat(300);
        assertEquals(gujarati, HttpOperation.decompress(HttpOperation.compress(gujarati)));
    }

    @Test
    public void onlyARealTokenIsValid() {
        GlobalUtils app = GlobalUtils.getInstance();
        assertFalse(app.isValidToken());
        // A blank GUID counts as no token, the same as an unset one.
        app.setToken(Constant.BLANK_GUID);
        assertFalse(app.isValidToken());
        app.setToken("a1b2");
        assertTrue(app.isValidToken());
        // The authorization value is the token exactly as set.
        assertEquals("a1b2", app.getAuthorization());
    }

    @Test
    public void listAsksForTheNextPageOncePerPull() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XListView list = new XListView(activity);
        activity.setContentView(list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b", "c")));
        // A one-element array lets the anonymous listener count pulls.
        int[] pulls = new int[1];
        list.setXListViewListener(new XListView.OnPullListner() {
            @Override
            public void onPrevious() {
            }

            @Override
            public void onNext() {
                pulls[0]++;
            }
        });
        list.setPullToNextEnable(true);
        idle();

        // A drag of 0 is a down and an up at the same point, and it must not ask for a page.
        drag(list, 0);
        assertEquals("a tap is no pull", 0, pulls[0]);
        drag(list, 200);
        // After one pull, further drags do nothing until setPullToNextEnable(true) is called
        // again.
        drag(list, 200);
        assertEquals("no second request while the first is on its way", 1, pulls[0]);
        list.setPullToNextEnable(true);
        drag(list, 200);
        assertEquals(2, pulls[0]);
        // With pulling disabled, a full drag asks for nothing.
        list.setPullToNextEnable(false);
        drag(list, 200);
        assertEquals(2, pulls[0]);
    }

    /**
     * Sends down at y=250, a move halfway up, and an up at 250 minus up, spaced 50 ms apart, then
     * idles so posted work runs.
     */
    private static void drag(XListView list, int up) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 250, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 50, 250 - up / 2f, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 50, 250 - up, 0));
        idle();
    }
}
