/*
 * Shows a bar chart of milk trends that compares a current series (ChartLineY, blue) with a
 * previous one (ChartLineX, yellow), by day or by month and by quantity or amount. Filter taps
 * toggle two popups. Their options write the static Constant.selectedX and Constant.selectedY and
 * then fetch data, through WebApiHandler and onSuccess/onFailed for old users, or through the
 * parent's postData for others. Both responses are parsed by handleChartJson into MilkTrends lists
 * stored in dashboardDetail, which showLineChart reads back to build the BarData, so
 * dashboardDetail must be set through newInstance before the view is created. Parse failures, and
 * draw failures from initView or handleChartJson, end in clearChartData, which empties both lists
 * and redraws.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.ChartData;
import com.renvenix.britannia.farmerapp.model.DashboardDetail;
import com.renvenix.britannia.farmerapp.model.MilkTrends;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the filter views and popup options, and receives old-API
 * results through onSuccess and onFailed, told apart by request code.
 */
public class Frg_BarChart extends Frg_Main implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, ApiKey {
    /**
     * Request code passed to WebApiHandler.GetChartData and checked in onSuccess and onFailed, so
     * only chart responses reach the chart handlers.
     */
    public static final int REQ_REQUEST_CHART_DATA = 1;

    BarChart lineChart;
    AppText tvDaily;
    AppText tvMonthly;
    AppText tvQty;
    AppText tvAmount;
    AppText tvYAxisLable;
    /**
     * Holds both chart series between fetch and draw; it is set by newInstance as a plain field
     * rather than through the argument bundle, and the parse and draw paths need it non-null.
     */
    public DashboardDetail dashboardDetail;
    private SeekBar mSeekBarX;
    private SeekBar mSeekBarY;
    RelativeLayout popupTop;
    RelativeLayout popupBottom;
    RelativeLayout popupContainer;
    RelativeLayout rlFilterTop;
    RelativeLayout rlFilterBottom;


    /**
     * Argument values for toggelFilterPopup; any value other than POPUP_TOP or POPUP_BOTTOM hides
     * both popups, just as POPUP_HIDE_BOTH does.
     */
    public static final int POPUP_TOP = 1;
    public static final int POPUP_BOTTOM = 2;
    public static final int POPUP_HIDE_BOTH = 3;
    /**
     * Month number for each x slot in monthly mode, kept parallel to the axis labels, so that
     * indexOf on a month number gives that month's bar position.
     */
    ArrayList<Integer> finacialMonth;

    public static Frg_BarChart newInstance(Bundle args, DashboardDetail mDashBoardDetails) {
        Frg_BarChart frg_barchart = new Frg_BarChart();
        frg_barchart.setArguments(args);
        frg_barchart.dashboardDetail = mDashBoardDetails;
        return frg_barchart;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_barchart, container, false);
        getParent().setTopbar(getString(R.string.app_name));
        // initView and initClick share one try, so a failing lookup or first draw is logged and
        // the layout is still returned; a failure inside initView also skips initClick, leaving
        // the filters without listeners.
        try {
            initView(view);
            initClick();
        } catch (Exception e) {
            Log.e("Frg_BarChart", e.getMessage());
        }
        return view;
    }

    @Override
    public boolean onFragmentBack() {
        // Back opens a new dashboard fragment built from an empty bundle.
        getParent().openFragment(Frg_Dashboard.newInstance(new Bundle()), Act_Main.DASHBOARD);
        return false;
    }

    // Download complete
    @Override
    public void onSuccess(String result, int requestCode) {
        // Only the chart request code is handled; other codes are ignored here.
        if (requestCode == REQ_REQUEST_CHART_DATA) {
            handleChartDataJSON(result);
        }
    }


    @Override
    public void onFailed(String result, int requestCode) {
        if (requestCode == REQ_REQUEST_CHART_DATA) {
            // A failed chart request empties both series and redraws, so bars from the previous
            // filter are not left on screen.
            clearChartData();
        }
    }

    private void getChartDataDetail() {
        // Without a connection nothing is requested and the chart keeps its current bars. Old
        // users post form parameters with the token stored in preferences; everyone else goes
        // through the JSON request in getNewChartData. Both read the filter values from Constant.
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            if (GlobalUtils.getInstance().isOldUser()) {
                Map<String, String> parameter = new HashMap<>();
                parameter.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
                parameter.put("pTokenNo", PreferenceHelper.getString("Token", ""));
                parameter.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                // The filter values travel as strings, e.g. "1" and "2" for a daily amount chart.
                parameter.put("pXdata", Constant.selectedX + "");
                parameter.put("pYdata", Constant.selectedY + "");
                WebApiHandler.getInstance().GetChartData(parameter, REQ_REQUEST_CHART_DATA, this);
            } else {
                getNewChartData();
            }
        }
    }

    //New Login Implementation
    private void getNewChartData() {
        // The farmer id and both filter values are nested under RequestData; an exception while
        // building or posting is only printed, and the chart is left as it is.
        if (checkInternetConnection(getParent())) {
            try {
                JSONObject inJson = new JSONObject();
                JSONObject requestDataJson = new JSONObject();
                requestDataJson.put("FarmerId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                requestDataJson.put("Xdata", Constant.selectedX + "");
                requestDataJson.put("Ydata", Constant.selectedY + "");
                inJson.put("RequestData", requestDataJson);
                // Posted through the parent activity; success hands the whole response to
                // handleNewChartData as a string, and an error clears the chart.
                getParent().postData("GetChartData", inJson, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject object) throws JSONException {
                        handleNewChartData(object.toString());
                    }

                    @Override
                    public void onError() {
                        clearChartData();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void handleNewChartData(String response) {
        try {
            // Both series are replaced with fresh ChartData first, so a later failure clears these
            // new objects rather than the previous filter's lists.
            dashboardDetail.setyCurrentChartData(new ChartData());
            dashboardDetail.setxPreviousChartData(new ChartData());
            JSONObject object = new JSONObject(response);
            // getJSONObject throws when the key is absent, which lands in the catch and clears the
            // chart, just as a missing or null chartSummary does.
            JSONObject data = object.getJSONObject(Constant.DATA);
            if (data != null) {
                if (isValidJson(data, "chartSummary")) {
                    JSONObject chartObj = data.getJSONObject("chartSummary");
                    handleChartJson(chartObj);
                } else {
                    clearChartData();
                }
            } else {
                clearChartData();
            }
        } catch (Exception e) {
            clearChartData();
        }
    }

    private void handleChartDataJSON(String result) {
        try {
            // The old API answers with an array, and only its first object is read, for the server
            // date and the MilkTrends block; when MilkTrends is absent or null, nothing is
            // redrawn.
            JSONArray data = new JSONArray(result);
            JSONObject object = data.getJSONObject(0);
            if (isValidJson(object, "Date")) {
                // Keeps the server's date string globally in Constant.server_Date.
                Constant.server_Date = object.optString("Date", "");
            }

            if (isValidJson(object, "MilkTrends")) {
                JSONObject trendsObj = object.getJSONObject("MilkTrends");
                handleChartJson(trendsObj);
            }
        } catch (Exception e) {
            e.printStackTrace();
            clearChartData();
        }
    }


    //show popup
    private void toggelFilterPopup(int type) {
        // The top and bottom popups are exclusive: opening one hides the other, tapping the same
        // filter again closes it, and popupContainer is visible while either popup is. Example:
        // with top open, tapping bottom hides top and shows bottom and the container.
        switch (type) {
            case POPUP_TOP:
                popupBottom.setVisibility(View.GONE);
                if (popupTop.getVisibility() == View.VISIBLE) {
                    popupTop.setVisibility(View.GONE);
                    popupContainer.setVisibility(View.GONE);
                } else {
                    popupContainer.setVisibility(View.VISIBLE);
                    popupTop.setVisibility(View.VISIBLE);
                }
                break;
            case POPUP_BOTTOM:
                popupTop.setVisibility(View.GONE);
                if (popupBottom.getVisibility() == View.VISIBLE) {
                    popupBottom.setVisibility(View.GONE);
                    popupContainer.setVisibility(View.GONE);
                } else {
                    popupContainer.setVisibility(View.VISIBLE);
                    popupBottom.setVisibility(View.VISIBLE);
                }
                break;
            case POPUP_HIDE_BOTH:
            default:
                popupBottom.setVisibility(View.GONE);
                popupTop.setVisibility(View.GONE);
                popupContainer.setVisibility(View.GONE);
                break;
        }
    }

    private void initClick() {
        rlFilterTop.setOnClickListener(this);
        rlFilterBottom.setOnClickListener(this);
        popupContainer.setOnClickListener(this);
        tvAmount.setOnClickListener(this);
        tvQty.setOnClickListener(this);
        tvDaily.setOnClickListener(this);
        tvMonthly.setOnClickListener(this);
    }

    /**
     * Builds both BarDataSets from the lists in dashboardDetail, placed in the x slots chosen by
     * Constant.selectedX, then replaces the chart's data and redraws.
     */
    private void showLineChart() throws Exception {

        ArrayList<MilkTrends> lineYList = dashboardDetail.getyCurrentChartData().getMilkTrendses();
        String currentChartLable = dashboardDetail.getyCurrentChartData().getLegend();

        ArrayList<MilkTrends> lineXList = dashboardDetail.getxPreviousChartData().getMilkTrendses();
        String pastChartLable = dashboardDetail.getxPreviousChartData().getLegend();

        // With both series empty, the chart is cleared, the axis title blanked and clicks
        // disabled, and the method returns before any axis setup.
        if ((lineYList == null && lineXList == null) || (lineYList.size() == 0 && lineXList.size() == 0)) {
            tvYAxisLable.setText("");
            lineChart.clear();
            lineChart.invalidate();
            lineChart.setClickable(false);
            return;
        } else {
            lineChart.setClickable(true);
        }

        lineChart.setDescription("");    // Hide the description
        lineChart.setPinchZoom(false);

        lineChart.setDrawBarShadow(false);
        lineChart.setDrawGridBackground(false);

        // Tap and drag highlighting are both off, so touches never highlight a bar.
        lineChart.setHighlightPerTapEnabled(false);
        lineChart.setHighlightPerDragEnabled(false);

        // Position, text size and entry space are set again further down before setData, and those
        // later values are the ones that stay.
        Legend l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART_INSIDE);
        l.setYOffset(0f);
        l.setYEntrySpace(0f);
        l.setTextSize(8f);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setDrawGridLines(false);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(true);
        leftAxis.setSpaceTop(30f);
        // The axis is pinned at zero, with 30 percent of the axis range kept as space above the
        // bars.
        leftAxis.setAxisMinValue(0f);

        setLabel(Constant.selectedY);

        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);


        xAxis.setTextColor(getParent().getResources().getColor(R.color.dbDarkTextColor));
        lineChart.setScaleEnabled(true);

        lineChart.getAxisLeft().setTextColor(getParent().getResources().getColor(R.color.dbDarkTextColor)); // left y-axis
        lineChart.getAxisRight().setEnabled(false);

        lineChart.setTouchEnabled(true);
        lineChart.setBackgroundColor(getParent().getResources().getColor(R.color.white));

        ArrayList<String> xAxisLable = new ArrayList<String>();
        ArrayList<BarEntry> yBarEntryList = new ArrayList<BarEntry>();
        ArrayList<BarEntry> xBarEntryList = new ArrayList<BarEntry>();

        // The monthly view shows the previous and current server month. When either series is
        // empty, blank slots are added before and after, widening the window from two slots to
        // four. Example: server month March gives keys [1,2,3,4] and labels ["", "Feb", "Mar",
        // ""].
        if (Constant.selectedX == 2) {//Financial Month
            finacialMonth = new ArrayList<>();

            Calendar calendar = new GregorianCalendar();
            calendar.setTime(PSDateUtil.getInstance().getServerDate());
            // Calendar months are zero-based, so one is added to get 1 to 12.
            int month = (calendar.get(Calendar.MONTH)) + 1;
            // pad with an empty slot before when either list is empty
            if (lineYList == null || lineYList.size() <= 0 || lineXList == null || lineXList.size() <= 0) {
                // In January the leading blank slot is keyed 11, then Dec (12), Jan (1) and a
                // trailing key 2.
                if (month == 1) {
                    xAxisLable.add("");
                    finacialMonth.add(11);
                } else {
                    xAxisLable.add("");
                    finacialMonth.add(month - 2);
                }
            }


            // January's previous month is December (12), not 0.
            if (month == 1) {//JAN month pre month dec
                xAxisLable.add(getMonthName(12));
                finacialMonth.add(12);
            } else {
                xAxisLable.add(getMonthName(month - 1));
                finacialMonth.add(month - 1);
            }
            xAxisLable.add(getMonthName(month));
            finacialMonth.add(month);

            // pad with an empty slot after when either list is empty
            if (lineYList == null || lineYList.size() <= 0 || lineXList == null || lineXList.size() <= 0) {
                xAxisLable.add("");
                finacialMonth.add(month + 1);
            }

            // Each point's XData is a month number, and its bar goes at that month's slot; e.g.
            // XData 3 with keys [1,2,3,4] gives x index 2, or index 1 with unpadded keys [2,3].
            for (int i = 0; i < lineYList.size(); i++) {
                MilkTrends trends = lineYList.get(i);
                int finincialMonth = trends.getxData();
                if (Constant.selectedX == 2) {
                    finincialMonth = finacialMonth.indexOf(finincialMonth);
                } else {
                    finincialMonth = (finincialMonth - 1);
                }
                BarEntry entry = new BarEntry(trends.getyData(), finincialMonth);
                yBarEntryList.add(entry);
            }
            for (int i = 0; i < lineXList.size(); i++) {
                MilkTrends trends = lineXList.get(i);
                int finincialMonth = trends.getxData();
                if (Constant.selectedX == 2) {
                    finincialMonth = finacialMonth.indexOf(finincialMonth);
                } else {
                    finincialMonth = (finincialMonth - 1);
                }
                BarEntry entry = new BarEntry(trends.getyData(), finincialMonth);
                xBarEntryList.add(entry);
            }
        } else if (Constant.selectedX == 1) { //Daily
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(PSDateUtil.getInstance().getServerDate());
            int daycount = calendar.getActualMaximum(Calendar.DATE);
            int month = (calendar.get(Calendar.MONTH) + 1);
            int year = (calendar.get(Calendar.YEAR));
            if (month == 1) {
                year -= 1;
                if ((year % 4) == 0) {
                    daycount += 1;
                }
            }
            for (int day = 1; day <= daycount; day++) {
                xAxisLable.add(day + "");
            }

            // The 25-day window is built from the server date: labels are filled newest first,
            // then reversed.
            calendar.setTime(PSDateUtil.getInstance().getServerDate());
            int currentDay = calendar.get((Calendar.DAY_OF_MONTH));
            xAxisLable.clear();
            // last 25 days, walking back across the month boundary
            for (int day = 1; day <= 25; day++) {
                xAxisLable.add(currentDay + "");
                // Every slot starts as a zero bar at its own index, so days without data still
                // draw at zero height, and the matching below only overwrites values.
                yBarEntryList.add(new BarEntry(0f, day - 1));
                xBarEntryList.add(new BarEntry(0f, day - 1));
                // Reaching day 1 moves the calendar back one month and continues from that month's
                // last day. E.g. server date 10 March gives 10 down to 1, then 28 down to 14 in a
                // 28-day February: 25 labels in all.
                if (currentDay == 1) {
                    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) == 0 ? 11 : (calendar.get(Calendar.MONTH) - 1));
                    currentDay = calendar.getActualMaximum(Calendar.DATE);
                } else {
                    currentDay--;
                }
            }
            // After reversal the labels run oldest to newest (14…28, 1…10 in that example),
            // matching the zero entries already indexed 0 to 24.
            Collections.reverse(xAxisLable);

            for (int currentDayPosition = 0; currentDayPosition < lineYList.size(); currentDayPosition++) {
                MilkTrends yTrend = lineYList.get(currentDayPosition);
                // A 25-day window is shorter than any month, so each day number appears once and
                // indexOf finds its one slot; points whose day lies outside the window are
                // dropped.
                int index = xAxisLable.indexOf("" + yTrend.getxData());
                if (index >= 0) {
                    BarEntry barEntry = yBarEntryList.get(index);
                    barEntry.setVal(yTrend.getyData());
                    barEntry.setXIndex(index);
                }
            }

            for (int currentDayPosition = 0; currentDayPosition < lineXList.size(); currentDayPosition++) {
                MilkTrends xTrend = lineXList.get(currentDayPosition);
                int index = xAxisLable.indexOf("" + xTrend.getxData());
                if (index >= 0) {
                    BarEntry barEntry = xBarEntryList.get(index);
                    barEntry.setVal(xTrend.getyData());
                    barEntry.setXIndex(index);
                }
            }

        }

        // The previous series is yellow and the current one blue. A data set is added only when
        // its source list is non-empty, with the previous series added first.
        BarDataSet xBarDataSet = new BarDataSet(xBarEntryList, pastChartLable);
        xBarDataSet.setColor(getParent().getResources().getColor(R.color.graph_yellow));

        BarDataSet yBarDataSet = new BarDataSet(yBarEntryList, currentChartLable);
        yBarDataSet.setColor(getParent().getResources().getColor(R.color.graph_blue));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        if (lineXList.size() != 0) {
            dataSets.add(xBarDataSet);
        }
        if (lineYList.size() != 0) {
            dataSets.add(yBarDataSet);
        }


        // Labels and data sets share the slot positions computed above; group space sets the gap
        // between day or month groups.
        BarData lineData = new BarData(xAxisLable, dataSets);
        lineData.setGroupSpace(80f);
        // Transparent value text hides the number drawn above each bar.
        lineData.setValueTextColor(Color.TRANSPARENT);

        // Both modes above always produce entries once the empty case has returned, so the data is
        // null only when selectedX is neither 1 nor 2, and the chart then gets no data.
        if (!(yBarEntryList.size() > 0 || xBarEntryList.size() > 0)) {
            lineData = null;
        }

        Legend xvals = lineChart.getLegend();
        xvals.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        xvals.setTextSize(13);
        xvals.setTextColor(getActivity().getResources().getColor(R.color.dbDarkTextColor));
        xvals.setXEntrySpace(7);
        xvals.setYEntrySpace(5);


        lineChart.setData(lineData);
        lineChart.invalidate();
    }


    /**
     * Writes the Y-axis title vertically. A value of 2 means amount and any other value means qty;
     * e.g. qty becomes q, t and y, each followed by a line break.
     */
    private void setLabel(int yLable) {

        String lableStr = yLable == 2 ? "amount" : "qty";

        // one character per line for the vertical axis label
        String newStr = "";
        for (int i = 0; i < lableStr.length(); i++) {
            String ch = lableStr.charAt(i) + "";

            ch += "\n";
            newStr += ch;

        }
        tvYAxisLable.setText(newStr);
    }

    /**
     * Parses ChartLineY into the current series and ChartLineX into the previous one. Each item's
     * XData (a day or month number) and YData (the value) arrive as strings and are parsed; a
     * missing or null array leaves that series empty. The results replace both ChartData objects
     * in dashboardDetail and are drawn at once, and a non-numeric value or a draw failure clears
     * the chart.
     */
    private void handleChartJson(JSONObject mainTrendJson) {
        try {
            JSONArray trendJSONArray;
            ArrayList<MilkTrends> lineYList = new ArrayList<>();
            ArrayList<MilkTrends> lineXList = new ArrayList<>();

            float graph_y_max_data = 0f;
            float graph_x_max_data = 0f;

            if (isValidJson(mainTrendJson, "ChartLineY")) {
                trendJSONArray = mainTrendJson.getJSONArray("ChartLineY");
                for (int i = 0; i < trendJSONArray.length(); i++) {
                    JSONObject object = trendJSONArray.getJSONObject(i);
                    // Integer.parseInt rejects decimal text such as 3.0 with a
                    // NumberFormatException, which ends in clearChartData.
                    int x_data = Integer.parseInt(object.getString("XData"));
                    float y_data = Float.parseFloat(object.getString("YData"));
                    if (x_data > graph_x_max_data) {
                        graph_x_max_data = x_data;
                    }
                    if (y_data > graph_y_max_data) {
                        graph_y_max_data = y_data;
                    }
                    lineYList.add(new MilkTrends(x_data, y_data));

                }
            }


            if (isValidJson(mainTrendJson, "ChartLineX")) {
                trendJSONArray = mainTrendJson.getJSONArray("ChartLineX");
                for (int i = 0; i < trendJSONArray.length(); i++) {
                    JSONObject object = trendJSONArray.getJSONObject(i);
                    int x_data = Integer.parseInt(object.getString("XData"));
                    float y_data = Float.parseFloat(object.getString("YData"));
                    if (x_data > graph_x_max_data) {
                        graph_x_max_data = x_data;
                    }
                    if (y_data > graph_y_max_data) {
                        graph_y_max_data = y_data;
                    }
                    lineXList.add(new MilkTrends(x_data, y_data));

                }
            }

            // Legend texts stay empty when their keys are absent or null.
            String char_y_label = "", char_x_label = "";
            if (isValidJson(mainTrendJson, "LegendLineY")) {
                char_y_label = mainTrendJson.getString("LegendLineY");
            }
            if (isValidJson(mainTrendJson, "LegendLineX")) {
                char_x_label = mainTrendJson.getString("LegendLineX");
            }

            dashboardDetail.setyCurrentChartData(new ChartData(lineYList, char_y_label));
            dashboardDetail.setxPreviousChartData(new ChartData(lineXList, char_x_label));

            showLineChart();
        } catch (Exception e) {
            clearChartData();
        }

    }

    /**
     * Empties both series in place and redraws, which takes the empty-chart branch of
     * showLineChart. Any exception is swallowed, so callers in catch blocks cannot fail again.
     * When dashboardDetail is null the lists are left alone, but the redraw is still attempted.
     */
    private void clearChartData() {
        try {
            if (dashboardDetail != null) {
                dashboardDetail.getxPreviousChartData().getMilkTrendses().clear();
                dashboardDetail.getyCurrentChartData().getMilkTrendses().clear();
            }
            showLineChart();
        } catch (Exception e) {

        }
    }

    /**
     * True only when the key exists and its value is not JSON null; JSONObject.isNull treats a
     * missing key and a null value alike.
     */
    protected boolean isValidJson(JSONObject jObj, String key) {
        return !jObj.isNull(key);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Binds the views and sets the header text from localization. It then draws whatever data
     * dashboardDetail already holds, falling back to clearChartData if that draw throws.
     */
    private void initView(View v) {
        lineChart = (BarChart) v.findViewById(R.id.lineChart);
        getParent().hideHeaderSpinner();
        getParent().setHeaderTextMsg(getLocalizationText("milktrend"));

        popupTop = (RelativeLayout) v.findViewById(R.id.popupTop);
        popupBottom = (RelativeLayout) v.findViewById(R.id.popupBottom);
        popupContainer = (RelativeLayout) v.findViewById(R.id.popupContainer);
        rlFilterTop = (RelativeLayout) v.findViewById(R.id.filterTop);
        rlFilterBottom = (RelativeLayout) v.findViewById(R.id.filterBottom);

        tvYAxisLable = (AppText) v.findViewById(R.id.tvDB_YLabel);

        tvAmount = (AppText) v.findViewById(R.id.tvpupAmount);
        tvQty = (AppText) v.findViewById(R.id.tvpupQty);
        tvDaily = (AppText) v.findViewById(R.id.tvpupDaily);
        tvMonthly = (AppText) v.findViewById(R.id.tvpupMonthly);

        mSeekBarX = (SeekBar) v.findViewById(R.id.seekBar1);
        mSeekBarX.setOnSeekBarChangeListener(new Frg_BarChart());

        mSeekBarY = (SeekBar) v.findViewById(R.id.seekBar2);
        mSeekBarY.setOnSeekBarChangeListener(new Frg_BarChart());

        mSeekBarX.setProgress(10);
        mSeekBarY.setProgress(100);


        lineChart.setDescription("");
        try {
            showLineChart();
        } catch (Exception e) {
            clearChartData();
        }
    }


    /**
     * Stores the filter globally before requesting, so the request and the later draw both read
     * the same values from Constant.
     */
    private void getChartData(int xData, int yData) {
        Constant.selectedX = xData;
        Constant.selectedY = yData;
        getChartDataDetail();
    }

    /**
     * Each popup option closes both popups, changes one filter value and refetches, keeping the
     * other value. Amount sets selectedY to 2 and Qty to 1; Daily sets selectedX to 1 and Monthly
     * to 2.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterTop:
                toggelFilterPopup(POPUP_TOP);
                break;
            case R.id.filterBottom:
                toggelFilterPopup(POPUP_BOTTOM);
                break;
            case R.id.popupContainer:
                toggelFilterPopup(POPUP_HIDE_BOTH);
                break;
            case R.id.tvpupAmount:
                toggelFilterPopup(POPUP_HIDE_BOTH);
                Constant.selectedY = 2;
                getChartData(Constant.selectedX, Constant.selectedY);
                break;
            case R.id.tvpupQty:
                toggelFilterPopup(POPUP_HIDE_BOTH);
                Constant.selectedY = 1;
                getChartData(Constant.selectedX, Constant.selectedY);
                break;
            case R.id.tvpupDaily:
                toggelFilterPopup(POPUP_HIDE_BOTH);
                Constant.selectedX = 1;
                getChartData(Constant.selectedX, Constant.selectedY);
                break;
            case R.id.tvpupMonthly:
                toggelFilterPopup(POPUP_HIDE_BOTH);
                Constant.selectedX = 2;
                getChartData(Constant.selectedX, Constant.selectedY);
                break;
        }

    }

    /**
     * Maps 1 to 12 onto English three-letter month names; any other number gives an empty string.
     */
    private String getMonthName(int month) {
        String m = "";

        if (month == 1)
            m = "Jan";
        else if (month == 2)
            m = "Feb";
        else if (month == 3)
            m = "Mar";
        else if (month == 4)
            m = "Apr";
        else if (month == 5)
            m = "May";
        else if (month == 6)
            m = "Jun";
        else if (month == 7)
            m = "Jul";
        else if (month == 8)
            m = "Aug";
        else if (month == 9)
            m = "Sep";
        else if (month == 10)
            m = "Oct";
        else if (month == 11)
            m = "Nov";
        else if (month == 12)
            m = "Dec";

        return m;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
