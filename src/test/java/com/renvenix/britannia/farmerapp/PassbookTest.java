/*
 * Drives the passbook screens of a signed-in app against the test server, once per parameter row
 * from NotificationTest.users(). The system string in each row picks the old or the new API's
 * request names and field names. Each test opens the passbook from the menu and compares the rows,
 * totals and requests with values worked out from the server's seed record for the selected
 * farmer. Each ledger check first takes a mark, the request count before a tap, so only detail
 * requests sent after it are matched. It then waits until the list holds the expected number of
 * rows.
 */
package com.renvenix.britannia.farmerapp;

import static com.renvenix.britannia.farmerapp.NotificationTest.digits;
import static com.renvenix.britannia.farmerapp.NotificationTest.pull;
import static com.renvenix.britannia.farmerapp.NotificationTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.fragment.Frg_Passbook;
import com.renvenix.britannia.farmerapp.fragment.Frg_Passbook_Detail;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Month;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Passbook summary and account ledger, for an old-system farmer (English) and a new-system one
 * (Gujarati).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PassbookTest extends AppTestBase {

    /**
     * Requests carry their dates month-first in this form, while the screens show them day-first
     * in the DMY form below.
     */
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy");
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    /**
     * Each run is labelled by its first parameter, the system string.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> users() {
        return NotificationTest.users();
    }

    /**
     * True only for the exact string "old"; any other value takes the new API's request names and
     * the RequestData wrapper.
     */
    private final boolean old;
    private final String mobile;
    private final int language;
    /**
     * Fixed once per test instance, so every range this test asks for and checks uses the same
     * day.
     */
    private final LocalDate today = LocalDate.now();

    public PassbookTest(String system, String mobile, int language) {
        this.old = system.equals("old");
        this.mobile = mobile;
        this.language = language;
    }

    @Test
    public void passbookShowsTheBalancesAndARowOpensThisWeeksLedger() throws Exception {
        Act_Main main = signIn(mobile, language);
        JSONArray accounts = farmer().getJSONArray("accounts");
        // Returns only after the list shows one row per account in the seed.
        ListView list = openPassbook(main, accounts.length());
        // Summed in paise, so the closing total stays an exact integer until money formats it.
        long closing = 0;
        for (int i = 0; i < accounts.length(); i++) {
            // A null convertView makes the adapter build a fresh row, so any position can be read
            // without scrolling the list.
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(accounts.getJSONObject(i).getString("name"), shown(row, R.id.item_txtAccounts));
            assertEquals(money(balance(accounts.getJSONObject(i))), shown(row, R.id.item_txtBalance));
            closing += balance(accounts.getJSONObject(i));
        }
        assertEquals("= " + money(closing), text(main, R.id.txtClosingBalanceAmount));
        // The header shows today's date in day-month-year form after the label.
        assertEquals(word("PassbookAsOn") + " : " + digits(today.format(DMY)), text(main, R.id.txtPassbookHeader));
        // The old API identifies the farmer by seed id in pSabhasadId, the new one by the
        // signed-in mobile number in MobileNo.
        JSONObject summary = new JSONObject(server.lastRequest(old ? "GetPassbookSummaryV1_11" : "GetPassbookSummary").body);
        assertEquals(old ? farmer().getString("id") : mobile, old ? summary.getString("pSabhasadId") : summary.getString("MobileNo"));

        JSONObject account = accounts.getJSONObject(0);
        ListView ledger = openLedger(main, list, account);
        assertEquals(account.getString("name"), text(main, R.id.txtAccountName));
        // On the ledger screen the same view id holds this account's balance, prefixed with ": "
        // instead of "= ".
        assertEquals(": " + money(balance(account)), text(main, R.id.txtClosingBalanceAmount));
        // The ledger always has one trailing footer row, so a count of 1 means this week has no
        // entries and the no-data alert must have been shown.
        if (ledger.getCount() == 1) {
            assertEquals(word("nodatamessage"), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }

        // Going back must rebuild the passbook with every account row again.
        main.onBackPressed();
        idle();
        passbookShown(main, accounts.length());
    }

    @Test
    public void filterRefetchesItsRangeAndTheFooterPullsPagesToTheEnd() throws Exception {
        Act_Main main = signIn(mobile, language);
        JSONArray accounts = farmer().getJSONArray("accounts");
        JSONObject account = accounts.getJSONObject(0);
        openLedger(main, openPassbook(main, accounts.length()), account);

        // The financial year starts on 1 April: on 15 February 2026 the month is 2, below 4,
        // giving 1 April 2025; on 10 May 2026 it gives 1 April 2026.
        LocalDate yearStart = LocalDate.of(today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1, 4, 1);
        // Index 0 pairs the month filter with the first of this month, and index 1 pairs the year
        // filter with yearStart.
        LocalDate[] starts = {today.withDayOfMonth(1), yearStart};
        int[] choices = {R.id.rbMonth, R.id.rbYear};
        ListView ledger = null;
        for (int f = 0; f < 2; f++) {
            // Requests sent before this filter tap are ignored by ledgerPage.
            int mark = server.requests().size();
            click(main.findViewById(R.id.btnPbDetailFilter));
            Dialog filter = ShadowDialog.getLatestDialog();
            ((RadioButton) filter.findViewById(choices[f])).setChecked(true);
            click(filter.findViewById(R.id.rlDialogGo));
            // The first page holds at most 10 rows, so a range with 23 entries shows 10.
            ledger = ledgerPage(main, mark, starts[f], 0, Math.min(10, entries(account, starts[f]).size()));
        }

        List<JSONObject> year = entries(account, yearStart);
        // The last adapter position is the footer, which stays visible while more pages remain.
        View footer = ledger.getAdapter().getView(ledger.getCount() - 1, null, ledger);
        // Each pull should load page n and bring the rows to min(10*(n+1), total): with 23
        // entries, page 1 gives 20 and page 2 gives 23, after which the footer should hide and end
        // the loop.
        for (int page = 1; footer.getVisibility() == View.VISIBLE; page++) {
            int mark = server.requests().size();
            pull(ledger);
            ledgerPage(main, mark, yearStart, page, Math.min(10 * (page + 1), year.size()));
        }
        // Every entry of the financial year is loaded; the extra count is the footer.
        assertEquals(year.size(), ledger.getCount() - 1);
        checkRows(ledger, year);
    }

    private ListView openPassbook(Act_Main main, int accounts) {
        menu(main, R.id.nav_passbook);
        return passbookShown(main, accounts);
    }

    private ListView passbookShown(Act_Main main, int accounts) {
        // The passbook and the ledger use the same list id, so the fragment type tells the two
        // screens apart.
        waitUntil("accounts", () -> current(main) instanceof Frg_Passbook && ((ListView) main.findViewById(R.id.listViewNotification)).getCount() == accounts);
        return main.findViewById(R.id.listViewNotification);
    }

    /** Taps the first account: its ledger asks for this week's entries (from Monday, within the financial year). */
    private ListView openLedger(Act_Main main, ListView passbook, JSONObject account) throws JSONException {
        // Monday of the current week: on Wednesday 2 April 2025 this is Monday 31 March 2025.
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        // When that Monday falls in March but today is in April, the week crosses the
        // financial-year start, so the range starts today instead: in the example, from is 2
        // April.
        LocalDate from = today.getMonth() == Month.APRIL && monday.getMonth() == Month.MARCH ? today : monday;
        int mark = server.requests().size();
        // Taps position 0, the first account, matching the account the callers pass in.
        passbook.performItemClick(passbook.getAdapter().getView(0, null, passbook), 0, 0);
        idle();
        // No 10-row cap is applied here, so the whole week's entries are expected on page 0.
        ListView ledger = ledgerPage(main, mark, from, 0, entries(account, from).size());
        assertTrue(current(main) instanceof Frg_Passbook_Detail);
        checkRows(ledger, entries(account, from));
        return ledger;
    }

    /**
     * Waits for the ledger page asked for since the request count was mark, checks that it asked for
     * from..today at that page, and for the rows in the list then.
     */
    private ListView ledgerPage(Act_Main main, int mark, LocalDate from, int page, int rows) throws JSONException {
        // Exactly one detail request must arrive after the mark; the wait keeps going until the
        // count equals 1.
        waitUntil("ledger page " + page, () -> NotificationTest.bodies(old ? "GetPassbookDetailV1_11" : "GetPassbookDetail", mark).size() == 1);
        JSONObject asked = NotificationTest.bodies(old ? "GetPassbookDetailV1_11" : "GetPassbookDetail", mark).get(0);
        // The new API nests its fields inside a RequestData object.
        if (!old) {
            asked = asked.getJSONObject("RequestData");
        }
        assertEquals(from.format(MDY), asked.getString(old ? "pFromDate" : "FromDate"));
        assertEquals(today.format(MDY), asked.getString(old ? "pToDate" : "ToDate"));
        // Pages are numbered from 0.
        assertEquals(page, asked.getInt(old ? "pStart" : "PageIndex"));
        ListView ledger = main.findViewById(R.id.listViewNotification);
        // The row count leaves out the footer, and an empty result also waits for the no-data
        // alert, since an empty list alone does not show that the answer was handled.
        waitUntil(rows + " rows", () -> ledger.getCount() - 1 == rows && (rows > 0 || ShadowAlertDialog.getLatestAlertDialog() != null));
        return ledger;
    }

    /** Date, description, and the amount in the credit or the debit column. */
    private static void checkRows(ListView ledger, List<JSONObject> entries) throws JSONException {
        // Only rows loaded so far are compared, so a partly loaded range is checked against the
        // first entries of the seed list, which relies on its newest-first order.
        for (int i = 0; i < Math.min(entries.size(), ledger.getCount() - 1); i++) {
            JSONObject entry = entries.get(i);
            View row = ledger.getAdapter().getView(i, null, ledger);
            // Only "C" counts as credit; any other value puts the amount in the debit column and
            // "-" in the credit one.
            boolean credit = entry.getString("dbcr").equals("C");
            // The amount is rounded to paise before formatting: 12.5 becomes 1250 and shows as
            // "12.50".
            String amount = money(Math.round(entry.getDouble("amount") * 100));
            // The method is static, so it reads LocalDate.now() rather than the today field.
            assertEquals(digits(LocalDate.now().minusDays(entry.getInt("daysAgo")).format(DMY)), shown(row, R.id.item_txtDate));
            assertEquals(entry.getString("text"), shown(row, R.id.item_txtDescription));
            assertEquals(credit ? amount : "-", shown(row, R.id.item_txtCredit));
            assertEquals(credit ? "-" : amount, shown(row, R.id.item_txtDebit));
        }
    }

    /** The seed's record of the farmer the app has selected. */
    private JSONObject farmer() throws JSONException {
        // Searches the farmers under every seeded mobile for the id the app holds as selected, and
        // fails the test if none matches.
        JSONArray mobiles = server.data().getJSONArray("mobiles");
        for (int i = 0; i < mobiles.length(); i++) {
            JSONArray farmers = mobiles.getJSONObject(i).getJSONArray("farmers");
            for (int f = 0; f < farmers.length(); f++) {
                if (farmers.getJSONObject(f).getString("id").equals(GlobalUtils.getInstance().getSelectedFarmer().getsId())) {
                    return farmers.getJSONObject(f);
                }
            }
        }
        throw new AssertionError("selected farmer not in the seed");
    }

    /** The account's entries from that day to today, newest first (the seed lists them so). */
    private List<JSONObject> entries(JSONObject account, LocalDate from) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray entries = account.getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            // An entry is kept when its date, today minus daysAgo, is on or after from: from 1
            // April, an entry dated 30 March is dropped and one dated 1 April is kept.
            if (!today.minusDays(entries.getJSONObject(i).getInt("daysAgo")).isBefore(from)) {
                list.add(entries.getJSONObject(i));
            }
        }
        return list;
    }

    /** Opening balance plus credits minus debits, in paise. */
    private static long balance(JSONObject account) throws JSONException {
        // The opening balance and each amount are rounded to paise on their own, so the sum stays
        // an integer: opening 100.10 plus a credit of 0.20 gives 10010 + 20 = 10030.
        long balance = Math.round(account.getDouble("opening") * 100);
        JSONArray entries = account.getJSONArray("entries");
        for (int i = 0; i < entries.length(); i++) {
            long amount = Math.round(entries.getJSONObject(i).getDouble("amount") * 100);
            balance += entries.getJSONObject(i).getString("dbcr").equals("C") ? amount : -amount;
        }
        return balance;
    }

    private static String money(long paise) {
        // Locale.US keeps the point as the decimal separator whatever the device locale is: 10030
        // paise becomes "100.30".
        return String.format(Locale.US, "%.2f", paise / 100.0);
    }
}
