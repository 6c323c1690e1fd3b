/*
 * Each dashboard-area test runs twice through ParameterizedRobolectricTestRunner, once for each
 * row of users(), and the boolean old uses k() to choose between the two systems' API names and
 * JSON field names. A test signs in through openDashboard(), which also sets the shared main
 * field, so main is only valid after that call in the same test. It then drives the real activity
 * with clicks and drawer entries. The expected values come from two places: sent() reads the body
 * the app actually posted, and replay() posts that same body again and returns the server's
 * answer. These are compared with the text, weights and chart entries the views show.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.fragment.Frg_BarChart;
import com.renvenix.britannia.farmerapp.fragment.Frg_Dashboard;
import com.renvenix.britannia.farmerapp.fragment.Frg_MilkSlip;
import com.renvenix.britannia.farmerapp.fragment.Frg_Report;
import com.renvenix.britannia.farmerapp.fragment.Frg_ReportDetail;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Report;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import stubserver.FarmerServer;

/**
 * Issue 8: dashboard, milk-trend chart, milk slips, farmer switch and yearly report, for an old- and
 * a new-system farmer. What the screens should show is the stand-in's answer to the app's own
 * request, asked again (replay).
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class MilkScreensTest extends AppTestBase {

    /**
     * Month-day-year with dashes: the form the server's dashboard rows and the slip request carry
     * their dates in.
     */
    private static final DateTimeFormatter MDY = DateTimeFormatter.ofPattern("MM-dd-yyyy", Locale.US);
    /**
     * The chart's y-axis label as refetched() expects it, written one letter per line so it reads
     * vertically: QTY goes with Ydata 1 and AMOUNT with Ydata 2.
     */
    private static final String QTY = "q\nt\ny\n";
    private static final String AMOUNT = "a\nm\no\nu\nn\nt\n";

    /**
     * Each row is (system, mobile, first farmer id), and the pattern {0} names the two runs "old"
     * and "new".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> users() {
        return Arrays.asList(new Object[]{"old", OLD_MOBILE, "1001"}, new Object[]{"new", NEW_MOBILE, "2001"});
    }

    private final boolean old;
    private final String mobile;
    private final String farmerId;
    private Act_Main main;

    public MilkScreensTest(String system, String mobile, String farmerId) {
        // Any system value other than "old" is treated as the new system.
        this.old = system.equals("old");
        this.mobile = mobile;
        this.farmerId = farmerId;
    }

    @Test
    public void dashboardShowsTodaysSlipsRatesIncomeAndChart() throws Exception {
        openDashboard();
        String api = dashboardApi();
        // The dashboard request must carry the parameterised farmer id, as pSabhasadId in the old
        // body or as FarmerId inside RequestData in the new one.
        assertEquals(farmerId, sent(api).getString(k("pSabhasadId", "FarmerId")));
        // The old answer nests the dashboard in Data[0], and the new one in a Data object.
        JSONObject data = old ? data(replay(api)).getJSONObject(0) : replay(api).getJSONObject("Data");
        JSONArray rows = data.getJSONArray(k("DashBoardDetail", "DashboardData"));
        LocalDate today = LocalDate.now();
        // The first row must be today's, so the index-based checks below look at today's slips
        // first.
        assertEquals(today.format(MDY), rows.getJSONObject(0).getString(k("Date", "TransactionDate")));
        // The first child of linearDate is the first day's date row, and its first child is the
        // TextView that holds the label.
        ViewGroup firstDate = (ViewGroup) ((ViewGroup) main.findViewById(R.id.linearDate)).getChildAt(0);
        assertEquals(dateLabel(rows, 0, 0), ((TextView) firstDate.getChildAt(0)).getText().toString());
        // One row of view ids for each dashboard row: the animal letter, then morning litres,
        // morning rupees, evening litres and evening rupees, in the same order as the JSON fields
        // in keys.
        int[][] cells = {{R.id.type1, R.id.ltr1, R.id.rs1, R.id.ltr11, R.id.rs11}, {R.id.type2, R.id.ltr2, R.id.rs2, R.id.ltr22, R.id.rs22},
                {R.id.type3, R.id.ltr3, R.id.rs3, R.id.ltr33, R.id.rs33}, {R.id.type4, R.id.ltr4, R.id.rs4, R.id.ltr44, R.id.rs44}};
        String[] keys = old ? new String[]{"MQty", "MAmt", "EQty", "EAmt"} : new String[]{"LitreM", "AmountM", "LitreE", "AmountE"};
        // Exactly four rows are checked, so the seed must give the dashboard at least four rows,
        // or getJSONObject throws.
        for (int i = 0; i < 4; i++) {
            assertEquals(animal(rows.getJSONObject(i)), text(main, cells[i][0]));
            for (int c = 0; c < 4; c++) {
                assertEquals(rows.getJSONObject(i).getString(keys[c]), text(main, cells[i][c + 1]));
            }
        }
        JSONArray rates = data.getJSONArray(k("CurrentMilkRate", "MilkRate"));
        // The old server lists three current rates and the new one lists two.
        assertEquals(old ? 3 : 2, rates.length());
        for (int i = 0; i < rates.length(); i++) {
            // The animal letter picks the view: its index in "_BCM" (B 1, C 2, M 3) selects from
            // an array whose slot 0 is unused. For example, C gives 2, which gives tvDB_CowLtr. A
            // letter outside BCM gives -1 and fails the test with an index exception.
            int view = new int[]{0, R.id.tvDB_BuffaloLtr, R.id.tvDB_CowLtr, R.id.tvDB_MixLtr}["_BCM".indexOf(animal(rates.getJSONObject(i)))];
            // The shown rate is the server's rate, a newline, then the translated "kg/fat".
            assertEquals(rates.getJSONObject(i).getString(k("Rate", "MilkRate")) + "\n" + word("kg/fat"), text(main, view));
        }
        // Only the old answer has the three-month income history, and its container must be
        // visible.
        if (old) {
            JSONArray income = data.getJSONArray("FarmerIncomeHistoryList");
            int[] months = {R.id.tvMonth1, R.id.tvMonth2, R.id.tvMonth3};
            for (int i = 0; i < 3; i++) {
                assertEquals(income.getJSONObject(i).getString("FHMonth"), text(main, months[i]));
            }
            assertEquals(View.VISIBLE, main.findViewById(R.id.incomeHistoryContainer).getVisibility());
        } else {
            // The new system fetches the chart with a separate request, and the first one asks for
            // daily bars (Xdata 1) by quantity (Ydata 1).
            assertEquals("1", sent("GetChartData").getString("Xdata"));
            assertEquals("1", sent("GetChartData").getString("Ydata"));
        }
        // The old chart comes inside the dashboard answer as MilkTrends, and the new one comes
        // from the replayed chart answer; both are checked as daily.
        assertChart(old ? data.getJSONObject("MilkTrends") : trend(replay("GetChartData")), 1);

        // With every network marked disconnected, opening the dashboard again must show the
        // no-internet alert instead of loading.
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : net.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        menu(main, R.id.nav_dashboard);
        waitForAlert(word("checkinternetconnectionmessage"));
    }

    /** With a mix evening added, today has three slips: they share one date row, and yesterday keeps its own. */
    @Test
    public void dateColumnGivesEachDayOneRow() throws Exception {
        // server.data() is the seed the server answers from, so the extra evening mix slip
        // appended here reaches the app's dashboard request.
        JSONArray milk = server.data().getJSONArray("mobiles").getJSONObject(old ? 0 : 1)
                .getJSONArray("farmers").getJSONObject(0).getJSONArray("milk");
        milk.put(new JSONObject("{\"animal\":\"mix\",\"shift\":\"E\",\"litres\":2.0,\"fat\":5.0,\"snf\":8.8,\"skip\":[]}"));
        // The finally block removes the added slip even when an assertion fails, so later tests
        // see the seed unchanged.
        try {
            openDashboard();
            JSONArray rows = old ? data(replay(dashboardApi())).getJSONObject(0).getJSONArray("DashBoardDetail")
                    : replay(dashboardApi()).getJSONObject("Data").getJSONArray("DashboardData");
            // With the extra slip, rows 0 to 2 are today's and row 3 is yesterday's, which the
            // expected labels below rely on.
            assertEquals(LocalDate.now().format(MDY), rows.getJSONObject(2).getString(k("Date", "TransactionDate")));
            assertEquals(LocalDate.now().minusDays(1).format(MDY), rows.getJSONObject(3).getString(k("Date", "TransactionDate")));
            ViewGroup dates = main.findViewById(R.id.linearDate);
            StringBuilder shown = new StringBuilder();
            // Only every second child of linearDate is read as a date row; the children in between
            // are skipped.
            for (int i = 0; i < dates.getChildCount(); i += 2) {
                ViewGroup row = (ViewGroup) dates.getChildAt(i);
                shown.append(((android.widget.LinearLayout.LayoutParams) row.getLayoutParams()).weight).append(' ')
                        .append(((TextView) row.getChildAt(0)).getText()).append('|');
            }
            // Each day's row weight equals its number of slips: today spans three slips (3.0) and
            // yesterday one (1.0). The label of each row is taken from its first row.
            assertEquals("3.0 " + dateLabel(rows, 0, 0) + "|1.0 " + dateLabel(rows, 3, 1) + "|", shown.toString());
        } finally {
            milk.remove(milk.length() - 1);
        }
    }

    @Test
    public void chartFiltersRefetchAndRedrawOnDashboardAndEnlargedChart() throws Exception {
        openDashboard();
        // calls() counts requests to the chart API so far, and a later count above this one shows
        // that a new fetch happened.
        int before = calls(chartApi());
        click(main.findViewById(R.id.filterTop));
        // Item 1 of the top filter switches the y axis to amount (Ydata 2) and keeps daily bars
        // (Xdata 1), as refetched checks.
        shadowOf(latestAlert()).clickOnItem(1);
        refetched(before, 1, 2);
        before = calls(chartApi());
        click(main.findViewById(R.id.filterBottom));
        // Item 1 of the bottom filter switches the x axis to monthly (Xdata 2), and the amount
        // axis stays.
        shadowOf(latestAlert()).clickOnItem(1);
        JSONObject monthly = refetched(before, 2, 2);

        before = calls(chartApi());
        // Opening the enlarged chart must reuse the loaded monthly data: the request count stays
        // the same and the bars match the last answer.
        click(main.findViewById(R.id.lineChart));
        waitFor(Frg_BarChart.class);
        assertEquals(before, calls(chartApi()));
        assertChart(monthly, 2);
        click(main.findViewById(R.id.filterTop));
        // In the enlarged chart, the filters open an inline popup instead of an alert, and
        // choosing Qty must close the popup container.
        assertEquals(View.VISIBLE, main.findViewById(R.id.popupTop).getVisibility());
        click(main.findViewById(R.id.tvpupQty));
        assertEquals(View.GONE, main.findViewById(R.id.popupContainer).getVisibility());
        // Picking Qty refetches with x still monthly (2) and y quantity (1), and Daily then
        // returns x to 1.
        refetched(before, 2, 1);
        before = calls(chartApi());
        click(main.findViewById(R.id.filterBottom));
        click(main.findViewById(R.id.tvpupDaily));
        refetched(before, 1, 1);

        // Going back to the dashboard must send a new dashboard request, not only reuse the old
        // views.
        int dashboards = calls(dashboardApi());
        main.onBackPressed();
        waitFor(Frg_Dashboard.class);
        waitUntil("dashboard request", () -> calls(dashboardApi()) > dashboards);
    }

    @Test
    public void milkSlipFromDrawerFiltersPagesAndLeavesNoStalePages() throws Exception {
        openDashboard();
        menu(main, R.id.nav_milkslip);
        waitFor(Frg_MilkSlip.class);
        // The slip screen opens from the drawer with its filter dialog already showing, and the
        // dialog's date defaults to today as dd-MM-yyyy.
        Dialog filter = ShadowDialog.getLatestDialog();
        assertTrue(filter.isShowing());
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), ((TextView) filter.findViewById(R.id.tvDialogDate)).getText().toString());
        // The filter asks for yesterday, evening, buffalo, and the seed has exactly one such slip.
        JSONArray slips = filter(filter, 1);
        assertEquals(1, slips.length());
        JSONObject sent = sent(slipApi());
        assertEquals(LocalDate.now().minusDays(1).format(MDY), sent.getString(k("pDate", "Date")));
        // The old system sends the shift and animal as letters (E, B), and the new one sends
        // numeric codes (2, 1).
        assertEquals(k("E", "2"), sent.getString(k("pShift", "Shift")));
        assertEquals(k("B", "1"), sent.getString(k("pICode", "ItemId")));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(slips.length(), pager.getAdapter().getCount());
        // The title shows the page position and page count after the screen name, here 1 / 1.
        assertEquals(word("milkslip") + " 1 / 1", text(main, R.id.textViewDashboardTitle));
        View page = pager.getChildAt(0);
        assertEquals(slips.getJSONObject(0).getString(k("Qty", "Litre")), ((TextView) page.findViewById(R.id.tvQty1)).getText().toString());
        // The amount is shown with a rupee sign and a space in front of the server's value.
        assertEquals("\u20B9 " + slips.getJSONObject(0).getString("Amount"), ((TextView) page.findViewById(R.id.tvAmount1)).getText().toString());

        // seed.json: no evening buffalo slip 5 days ago for 1001, 2 days ago for 2001
        click(main.findViewById(R.id.lnBottomFilter));
        // The chosen day has no evening buffalo slip. Only the old system shows an alert, but both
        // must empty the pager and drop the counter from the title.
        filter(ShadowDialog.getLatestDialog(), old ? 5 : 2);
        if (old) {
            waitForAlert("No milk slip found");
        }
        waitUntil("no pages left", () -> pager.getAdapter().getCount() == 0 && pager.getChildCount() == 0);
        assertEquals(word("milkslip"), text(main, R.id.textViewDashboardTitle));
    }

    @Test
    public void milkSlipFromDashboardCellOpensThatSlipAndBackReturns() throws Exception {
        openDashboard();
        JSONObject row = (old ? data(replay(dashboardApi())).getJSONObject(0).getJSONArray("DashBoardDetail")
                : replay(dashboardApi()).getJSONObject("Data").getJSONArray("DashboardData")).getJSONObject(0);
        String litres = text(main, R.id.ltr1);
        // Tapping the first row's morning cell must request that row's date, the morning shift (M
        // or 1) and that row's animal.
        click(main.findViewById(R.id.lMorningSlip1));
        waitFor(Frg_MilkSlip.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        waitUntil("slip page", () -> pager.getChildCount() > 0);
        JSONObject sent = sent(slipApi());
        assertEquals(row.getString(k("Date", "TransactionDate")), sent.getString(k("pDate", "Date")));
        assertEquals(k("M", "1"), sent.getString(k("pShift", "Shift")));
        assertEquals(row.getString(k("ICode", "ItemId")), sent.getString(k("pICode", "ItemId")));
        // A slip opened from a dashboard cell hides the bottom filter bar, and its quantity must
        // equal the litres the cell showed.
        assertEquals(View.GONE, main.findViewById(R.id.lnBottomFilter).getVisibility());
        assertEquals(litres, ((TextView) pager.getChildAt(0).findViewById(R.id.tvQty1)).getText().toString());

        main.onBackPressed();
        waitFor(Frg_Dashboard.class);
    }

    @Test
    public void yearlyReportMonthRowOpensDayRowsAndBackKeepsTheYear() throws Exception {
        openDashboard();
        menu(main, R.id.nav_report);
        waitFor(Frg_Report.class);
        ListView list = main.findViewById(R.id.listViewNotification);
        waitUntil("month rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        JSONArray years = data(replay("GetFinYear"));
        Spinner yearSpinner = main.findViewById(R.id.spinnerYear);
        assertEquals(years.length(), yearSpinner.getCount());
        // The last financial year in the server's list must be preselected in the spinner and sent
        // with the summary request.
        String year = years.getJSONObject(years.length() - 1).getString(k("YearId", "FinYearId"));
        assertEquals(year, ((Report) yearSpinner.getSelectedItem()).yearId);
        assertEquals(year, sent("GetReportSummary").getString(k("pYearId", "FinYearId")));
        JSONArray months = data(replay("GetReportSummary"));
        // The list has one row for each month in the summary answer, and each row shows the month
        // name and animal letter.
        assertEquals(months.length(), list.getAdapter().getCount());
        JSONObject month = months.getJSONObject(0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(month.getString("Month"), ((TextView) row.findViewById(R.id.textViewMonth1)).getText().toString());
        assertEquals(animal(month), ((TextView) row.findViewById(R.id.textViewMonth)).getText().toString());

        // Clicking a month row opens the detail, which requests that row's year, month and animal
        // and lists one row for each day in the answer.
        list.performItemClick(row, 0, 0);
        waitFor(Frg_ReportDetail.class);
        ListView days = main.findViewById(R.id.listViewNotification);
        waitUntil("day rows", () -> days.getAdapter() != null);
        String detailApi = k("GetReportDetailV1_11", "GetReportDetail");
        JSONObject sent = sent(detailApi);
        assertEquals(year, sent.getString(k("pYearId", "FinYearId")));
        assertEquals(month.getString("MonthId"), sent.getString(k("pMonthId", "MonthId")));
        assertEquals(month.getString(k("ICode", "ItemId")), sent.getString(k("pICode", "ItemId")));
        assertEquals(data(replay(detailApi)).length(), days.getAdapter().getCount());
        // The detail header joins the month and the animal letter with " - ".
        assertEquals(month.getString("Month") + " - " + animal(month), text(main, R.id.textViewMonthLabel2));

        int summaries = calls("GetReportSummary");
        // The report's back button must reload the summary, and the reload must still use the year
        // chosen before.
        click(main.findViewById(R.id.reportBack));
        waitFor(Frg_Report.class);
        waitUntil("summary request", () -> calls("GetReportSummary") > summaries);
        assertEquals(year, sent("GetReportSummary").getString(k("pYearId", "FinYearId")));
    }

    @Test
    public void farmerSwitchReloadsTheOpenScreenForTheOtherFarmer() throws Exception {
        openDashboard();
        // The old mobile has a single farmer, so the switch spinner stays hidden and the title
        // shows that farmer's name.
        if (old) {
            assertFalse("one farmer: no switch", main.spinnerFarmerList.isShown());
            assertEquals(GlobalUtils.getInstance().getSelectedFarmer().getName(), text(main, R.id.textViewDashboardTitle));
            return;
        }
        int before = calls("GetDashboard");
        // Selecting the second farmer must set the global selected farmer to 2002 and reload the
        // dashboard for that id.
        main.spinnerFarmerList.setSelection(1);
        waitUntil("dashboard request", () -> calls("GetDashboard") > before);
        assertEquals("2002", sent("GetDashboard").getString("FarmerId"));
        assertEquals("2002", GlobalUtils.getInstance().getSelectedFarmer().getsId());
        JSONObject row = replay("GetDashboard").getJSONObject("Data").getJSONArray("DashboardData").getJSONObject(0);
        // The wait ends when the first morning amount shows 2002's value, so the check is against
        // fresh data and not the earlier farmer's views.
        waitUntil("2002's slips", () -> text(main, R.id.rs1).equals(row.optString("AmountM")));
        assertEquals(animal(row), text(main, R.id.type1));
    }

    // region helpers

    private String k(String oldName, String newName) {
        // Returns the old-system name when old is set and the new-system name otherwise.
        return old ? oldName : newName;
    }

    private String dashboardApi() {
        return k("GetNewDashBoardDataForBritanniaV1_11", "GetDashboard");
    }

    private String chartApi() {
        return k("GetChartDataV1_11", "GetChartData");
    }

    private String slipApi() {
        return k("GetMilkSlipsV1_11", "GetMilkSlips");
    }

    /** The date column's label of that dashboard row: old DateStr as sent, new day and month of daysAgo. */
    private String dateLabel(JSONArray rows, int row, int daysAgo) throws Exception {
        // The new label is built locally as the day over the abbreviated English month, so it only
        // depends on how many days ago the row is.
        return old ? rows.getJSONObject(row).getString("DateStr")
                : LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("dd\nMMM", Locale.ENGLISH));
    }

    /** The animal's initial as the screens show it: old ICode as sent, new ItemId 1 buffalo, 2 cow. */
    private String animal(JSONObject row) {
        // In the new system, the ItemId indexes "_BCM": 1 gives B, 2 gives C, 3 gives M, and a
        // missing ItemId gives "_".
        return old ? row.optString("ICode") : "_BCM".charAt(row.optInt("ItemId")) + "";
    }

    private void openDashboard() {
        main = signIn(mobile);
        waitFor(Frg_Dashboard.class);
        BarChart chart = main.findViewById(R.id.lineChart);
        // The wait lasts until both the chart data and the first amount cell are filled, so the
        // dashboard and chart loads have both finished.
        waitUntil("dashboard data", () -> chart.getData() != null && !text(main, R.id.rs1).isEmpty());
    }

    private <T extends Fragment> T waitFor(Class<T> type) {
        // Waits until the fragment current() reports has this type and its view has been created,
        // then idles 100 ms so its queued work can run.
        waitUntil(type.getSimpleName(), () -> type.isInstance(current(main)) && current(main).getView() != null);
        idleFor(100);
        return type.cast(current(main));
    }

    private JSONObject sent(String api) throws Exception {
        JSONObject body = new JSONObject(server.lastRequest(api).body);
        // New-system bodies wrap their parameters in a RequestData object, and old ones keep them
        // at the top level.
        return old ? body : body.getJSONObject("RequestData");
    }

    /** The stand-in's answer to the app's last request to the API, asked again. */
    private JSONObject replay(String api) throws Exception {
        // Posts the recorded body again to the recorded path, made by replacing "/farmer/" in the
        // base URL. The answer is only usable as the expected value if the server answers the same
        // body the same way each time.
        FarmerServer.Recorded r = server.lastRequest(api);
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl().replace("/farmer/", r.path)).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The recorded header map is looked up by its lowercase name, and the Authorization header
        // is copied only when the app sent one.
        if (r.headers.containsKey("authorization")) {
            c.setRequestProperty("Authorization", r.headers.get("authorization"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(r.body.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONArray data(JSONObject answer) throws Exception {
        return answer.getJSONArray("Data");
    }

    private JSONObject trend(JSONObject chartAnswer) throws Exception {
        // The old chart answer keeps the series in Data[0].MilkTrends, and the new one in
        // Data.chartSummary.
        return old ? data(chartAnswer).getJSONObject(0).getJSONObject("MilkTrends") : chartAnswer.getJSONObject("Data").getJSONObject("chartSummary");
    }

    /** Waits for the chart request with these filters and the redraw; checks the bars against the server's series. */
    private JSONObject refetched(int before, int x, int y) throws Exception {
        // Waits for the new request, checks that it carries the filter codes, then waits for the
        // redraw.
        waitUntil("chart request", () -> calls(chartApi()) > before);
        JSONObject sent = sent(chartApi());
        assertEquals(x + "", sent.getString(k("pXdata", "Xdata")));
        assertEquals(y + "", sent.getString(k("pYdata", "Ydata")));
        BarChart chart = main.findViewById(R.id.lineChart);
        // The redraw counts as done once the label count fits the x filter (25 daily, 2 monthly)
        // and the y-axis label fits the y filter.
        waitUntil("redraw", () -> chart.getData() != null && chart.getData().getXVals().size() == (x == 1 ? 25 : 2)
                && text(main, R.id.tvDB_YLabel).equals(y == 1 ? QTY : AMOUNT));
        JSONObject trend = trend(replay(chartApi()));
        assertChart(trend, x);
        return trend;
    }

    /**
     * The shown chart against the server's series: legends, today's (daily) or this month's (monthly)
     * current bar on the last label; daily, every bar sits on the label of its slot.
     */
    private void assertChart(JSONObject trend, int x) throws Exception {
        BarData data = ((BarChart) main.findViewById(R.id.lineChart)).getData();
        List<String> labels = data.getXVals();
        // Set 0 carries the LegendLineX legend, and set 1 the LegendLineY legend and the current
        // bars.
        assertEquals(x == 1 ? 25 : 2, labels.size());
        assertEquals(trend.getString("LegendLineX"), data.getDataSets().get(0).getLabel());
        BarDataSet current = data.getDataSets().get(1);
        assertEquals(trend.getString("LegendLineY"), current.getLabel());
        JSONArray points = trend.getJSONArray("ChartLineY");
        JSONObject last = points.getJSONObject(points.length() - 1);
        float shown = -1;
        // The loop keeps the value of the entry on the last label, for example index 24 of 25
        // daily labels. It stays -1 when no such bar exists, which then fails against YData.
        for (BarEntry bar : current.getYVals()) {
            shown = bar.getXIndex() == labels.size() - 1 ? bar.getVal() : shown;
        }
        assertEquals(Float.parseFloat(last.getString("YData")), shown, 0.001f);
        // For daily bars, the last label must be the last point's XData, and each entry's x index
        // must equal its position in its set, so bars and labels line up.
        if (x == 1) {
            assertEquals(last.getString("XData"), labels.get(24));
            for (BarDataSet set : data.getDataSets()) {
                for (int i = 0; i < set.getYVals().size(); i++) {
                    assertEquals("bar " + i + " of " + set.getLabel() + " on its label", i, set.getYVals().get(i).getXIndex());
                }
            }
        }
    }

    private static LocalDate localDate(long millis) {
        // Converts the picker's epoch millis to a local date in the system zone, the zone
        // LocalDate.now() also uses.
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /**
     * Picks the date daysAgo (the picker spans 1 April to the server date), evening, buffalo in the
     * filter dialog and taps Go; returns the server's slips.
     */
    private JSONArray filter(Dialog filter, int daysAgo) throws Exception {
        click(filter.findViewById(R.id.lvDateClick));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate day = LocalDate.now().minusDays(daysAgo);
        // The picker must end at today and start on 1 April. Only month and day are compared,
        // since the year of the start varies.
        assertEquals(LocalDate.now(), localDate(picker.getDatePicker().getMaxDate()));
        assertEquals("04-01", localDate(picker.getDatePicker().getMinDate()).format(DateTimeFormatter.ofPattern("MM-dd")));
        // DatePickerDialog months are zero-based, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        ((Spinner) filter.findViewById(R.id.spShift)).setSelection(1);
        ((Spinner) filter.findViewById(R.id.spAnimal)).setSelection(1);
        int before = calls(slipApi());
        click(filter.findViewById(R.id.rlDialogGo));
        waitUntil("slip request", () -> calls(slipApi()) > before);
        JSONObject answer = replay(slipApi());
        // Slip pages are only awaited when the answer's Data is a non-empty array; otherwise an
        // empty array is returned without waiting.
        if (answer.has("Data") && answer.get("Data") instanceof JSONArray && data(answer).length() > 0) {
            ViewPager pager = main.findViewById(R.id.viewpager);
            waitUntil("slip pages", () -> pager.getAdapter() != null && pager.getChildCount() > 0
                    && text(main, R.id.textViewDashboardTitle).contains("/"));
            return data(answer);
        }
        return new JSONArray();
    }

    // endregion
}
