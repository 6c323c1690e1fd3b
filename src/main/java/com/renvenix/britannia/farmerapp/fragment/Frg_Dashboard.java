/*
 * Shows a farmer's dashboard: the last few milk slips with dates, current milk rates, a
 * three-month income history table and a bar chart comparing two milk trend series. Old users are
 * served through WebApiHandler, whose replies come back to onSuccess/onFailed by request code;
 * other users go through JSON posts on the parent activity with inline listeners. Every reply
 * handler first replaces or resets the shared dashboardDetail holder, fills it, and only then
 * calls the view setters, which read from that holder alone. Chart axis choices live in the static
 * Constant.selectedX/selectedY and are sent with every chart and old-style dashboard request.
 * Tapping a slip cell stores its date, item code and shift in public fields and opens the milk
 * slip screen; tapping the chart opens a chart screen built from the same dashboardDetail.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.renvenix.britannia.farmerapp.adapter.IncomeHistoryAdapter;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onPermissionChecked;
import com.renvenix.britannia.farmerapp.model.ChartData;
import com.renvenix.britannia.farmerapp.model.CurrentMilkRate;
import com.renvenix.britannia.farmerapp.model.DashboardDetail;
import com.renvenix.britannia.farmerapp.model.IncomeHistoryItem;
import com.renvenix.britannia.farmerapp.model.MilkSlipDetail;
import com.renvenix.britannia.farmerapp.model.MilkTrends;
import com.renvenix.britannia.farmerapp.util.PSAnimalType;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PSLanguage;
import com.renvenix.britannia.farmerapp.util.PSShift;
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
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen fragment built on Frg_Main, which supplies the request callbacks, localization helpers
 * and access to the parent activity used throughout. It also serves as the click listener for the
 * two chart filter areas and the chart itself.
 */
public class Frg_Dashboard extends Frg_Main implements View.OnClickListener, ApiKey {

    /**
     * Request codes handed to WebApiHandler; the same code comes back to onSuccess or onFailed and
     * selects which handler parses the reply.
     */
    public static final int REQ_REQUEST_DASHBOARD_DETAIL = 1;
    public static final int REQ_REQUEST_CHART_DATA = 2;

    /**
     * Tap targets for the four slip rows, one for each shift. Suffix 1 to 4 maps to positions 0 to
     * 3 of the slip list once setMilkSlipDataToView has padded it to four entries.
     */
    LinearLayout lMorningSlip1, lMorningSlip2, lMorningSlip3, lMorningSlip4;
    LinearLayout lEveningSlip1, lEveningSlip2, lEveningSlip3, lEveningSlip4;

    /**
     * Litre values per row: a single-digit suffix holds the morning quantity and a doubled suffix
     * (ltr11, ltr22, …) holds the evening quantity of the same row.
     */
    AppText ltr1, ltr2, ltr3, ltr4, ltr11, ltr22, ltr33, ltr44;

    /**
     * Amounts per row, using the same suffix scheme as the litre views: single digit for morning,
     * doubled digit for evening.
     */
    AppText rs1, rs2, rs3, rs4, rs11, rs22, rs33, rs44;
    LinearLayout linearDate;
    Bundle mBundle;

    /**
     * Unit label views; initText gives all eight the same short litre label and nothing else
     * writes to them.
     */
    AppText lt1, lt2, lt3, lt4, lt5, lt6, lt7, lt8;

    TableRow trGraph, trFat, tableMainRow, tbl1, tbl2, tbl3, tbl4;

    FrameLayout flGraph;
    BarChart lineChart;
    RelativeLayout rlFilterTop, rlFilterBottom;

    public static final int POPUP_TOP = 1;
    public static final int POPUP_BOTTOM = 2;
    public static final int POPUP_HIDE_BOTH = 3;

    /**
     * type1 to type4 show the animal type of each slip row; tvYAxisLable receives the stacked
     * letters built by setLabel; the three rate views show the current milk rates.
     */
    AppText type1, type2, type3, type4, tvDB_MPT, tvYAxisLable, tvMixLtr, tvCowLtr, tvBuffLtr;
    AppText tvTitleDate, tvTitleMilk, tvTitleMorning, tvTitleEvening;


    /**
     * Month numbers backing the monthly chart's x slots, rebuilt on each monthly draw; a bar's x
     * index is the position of its month number in this list.
     */
    ArrayList<Integer> finacialMonth;
    String tag = "";
    /**
     * Inputs for getMilkSlip. The slip click listeners overwrite all three right before deciding
     * whether to open the slip screen.
     */
    public String date_p = "", icode_p = "", shift_p = "";
    public boolean isMorning, isRefreshing;
    /**
     * Last chart JSON passed to handleChartJson, stored before parsing, so it is kept even when
     * parsing that object fails.
     */
    public JSONObject milkTrendsChart;


    TextView tvTitleMilkCollection, tvTitleIncomeHistory, tvTitleMilkTrends, tvTotal;
    /**
     * The three month header views of the income history table, in column order;
     * setFarmerIncomeHistoryToView fills them left to right.
     */
    ArrayList<TextView> monthTextViewList;
    TextView tvEmptyIncomeHistory;
    private RecyclerView recyclerIncomeHistory;
    LinearLayout incomeHistoryContainer;
    /**
     * Shared holder for everything shown: slips, rates, income history and both chart series.
     * Reply handlers replace it and the view setters and chart code read it.
     */
    private DashboardDetail dashboardDetail;

    private boolean isBackFromBarChartFrg = false;

    public Frg_Dashboard() {
        // Required empty public constructor
    }

    /**
     * Factory for the normal entry; the arguments bundle is attached before the fragment is shown.
     */
    public static Frg_Dashboard newInstance(Bundle args) {
        Frg_Dashboard frg_dashboard = new Frg_Dashboard();
        frg_dashboard.setArguments(args);
        frg_dashboard.isBackFromBarChartFrg=false;
        return frg_dashboard;
    }

    /**
     * Factory that also carries an already loaded DashboardDetail and sets the back-from-chart
     * flag before the fragment is shown.
     */
    public static Frg_Dashboard newInstance(Bundle args, DashboardDetail dashboardDetail) {
        Frg_Dashboard frg_dashboard = new Frg_Dashboard();
        frg_dashboard.setArguments(args);
        frg_dashboard.dashboardDetail = dashboardDetail;
        frg_dashboard.isBackFromBarChartFrg=true;
        return frg_dashboard;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_dashboard, null);


        getParent().setTopbar(getString(R.string.app_name));

        try {
            initView(view);
            initText();
            initFont();
            initVariable();
            initOnClick();
        } catch (Exception ex) {
            Log.e("Frg_Dashboard", ex.getMessage());
            ex.printStackTrace();
        }

        // The notification permission is requested only on Android 13 (TIRAMISU) and later, where
        // it is a runtime permission; the result is not used here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getParent().checkRunTimePermission(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    new onPermissionChecked() {
                        @Override
                        public void onChecked(boolean isAllGranted) {
                        }
                    });
        }

        return view;
    }

    @Override
    public void onFarmerChanged() {
        getDashboardDetail();
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case REQ_REQUEST_DASHBOARD_DETAIL:
                handleDashboardDetailJSON(response);
                break;
            case REQ_REQUEST_CHART_DATA:
                handleChartData(response);
                break;
        }
    }

    @Override
    public void onFailed(String message, int requestCode) {
        switch (requestCode) {
            case REQ_REQUEST_DASHBOARD_DETAIL:
                showFailedMsg(message);
                break;
            case REQ_REQUEST_CHART_DATA:
                clearChartData();
                break;
        }
    }

    /**
     * Builds the milk slip arguments from date_p, shift_p and icode_p plus the current farmer id,
     * with a fixed notification id of 0, slip number "0" and entry type 0, then opens the slip
     * screen marked as coming from the dashboard. Without an internet connection nothing happens.
     */
    private void getMilkSlip() {
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            Bundle args = new Bundle();
            args.putString("pDate", date_p + "");
            args.putString("pShift", shift_p + "");
            args.putString("pICode", icode_p + "");
            args.putInt("pAppNotificationId", 0);
            args.putString("pSabhasadId", getParent().param_FarmerId() + "");
            args.putString("pSlipNo", "0");
            args.putInt("pEntryType", 0);
            getParent().openFragment(Frg_MilkSlip.newInstance(args, Frg_MilkSlip.FROM_DASHBORD), Act_Main.MILKSLIP);
        }
    }


    /**
     * Picks the back end by user type. Old users send form parameters (language code, stored
     * token, farmer id and both current chart filters) and get the reply in onSuccess under
     * REQ_REQUEST_DASHBOARD_DETAIL; other users go through the JSON post in
     * getNewDashboardDeatail.
     */
    private void getDashboardDetail() {
        if (GlobalUtils.getInstance().isOldUser()) {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                Map<String, String> param = new HashMap<>();
                param.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
                param.put("pTokenNo", PreferenceHelper.getString("Token", ""));
                param.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                param.put("pXdata", Constant.selectedX + "");
                param.put("pYdata", Constant.selectedY + "");
                WebApiHandler.getInstance().GetDashboardDetail(param, REQ_REQUEST_DASHBOARD_DETAIL, this);
            }
        } else {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                getNewDashboardDeatail();
            }
        }

    }

    /**
     * Posts the farmer id wrapped in RequestData together with the culture id to
     * Constant.DASHBOARD_DETAIL. On success the reply object is turned back into a string for
     * handleNewDashboardDetailJSON; an error empties the chart. Exceptions while building the
     * request or handling the reply are swallowed, so the screen simply keeps its previous
     * content.
     */
    private void getNewDashboardDeatail() {
        if (checkInternetConnection(getParent())) {
            try {
                JSONObject innerJsonParam = new JSONObject();
                innerJsonParam.put("FarmerId", GlobalUtils.getInstance().getSelectedFarmer().getsId());

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("RequestData", innerJsonParam);
                jsonParam.put("CultureId", getParent().param_Culture());

                getParent().postData(Constant.DASHBOARD_DETAIL, jsonParam, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject obj) {
                        try {
                            handleNewDashboardDetailJSON(obj.toString());
                        } catch (Exception ex) {

                        }
                    }

                    @Override
                    public void onError() {
                        clearChartData();
                    }
                });
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Same old/new split as getDashboardDetail. An old-user reply reaches onSuccess under
     * REQ_REQUEST_CHART_DATA, and the new path posts through getNewChartData.
     */
    private void getChartData() {
        if (GlobalUtils.getInstance().isOldUser()) {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                Map<String, String> param = new HashMap<>();
                param.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
                param.put("pTokenNo", PreferenceHelper.getString("Token", ""));
                param.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                param.put("pXdata", Constant.selectedX + "");
                param.put("pYdata", Constant.selectedY + "");
                WebApiHandler.getInstance().GetChartData(param, REQ_REQUEST_CHART_DATA, this);
            }
        } else {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                getNewChartData();
            }
        }
    }

    /**
     * The new chart request sends the farmer id and both filter values as strings inside
     * RequestData, with no culture id, to the "GetChartData" endpoint. The reply goes to
     * handleNewChartData and an error empties the chart.
     */
    private void getNewChartData() {
        if (checkInternetConnection(getParent())) {
            try {
                JSONObject innerJsonParam = new JSONObject();
                innerJsonParam.put("FarmerId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                innerJsonParam.put("Xdata", Constant.selectedX + "");
                innerJsonParam.put("Ydata", Constant.selectedY + "");

                JSONObject jsonParam = new JSONObject();
                jsonParam.put("RequestData", innerJsonParam);

                getParent().postData("GetChartData", jsonParam, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject obj) throws JSONException {
                        handleNewChartData(obj.toString());
                    }

                    @Override
                    public void onError() {
                        clearChartData();
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses the old-format reply into a brand-new DashboardDetail, so nothing from an earlier
     * reply survives. Slips with income history, the embedded chart and the milk rates sit in
     * three separate try blocks, so a failure in one does not stop the others. If the text is not
     * JSON, json stays null and isValidJson throws inside each block, so none of the three
     * sections updates.
     */
    private void handleDashboardDetailJSON(String response) {
        dashboardDetail = new DashboardDetail();

        JSONObject json = null;
        try {
            json = new JSONObject(response);
        } catch (Exception ex) {
        }

        try {
            // One MilkSlipDetail per array element, in server order. Missing fields become empty
            // strings and missing hasMQty/hasEQty flags become false, which later blocks opening
            // that shift's slip.
            if (isValidJson(json, "DashBoardDetail")) {
                JSONArray jsonArray = json.getJSONArray("DashBoardDetail");
                ArrayList<MilkSlipDetail> milkSlipDetailsList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MilkSlipDetail milkSlipDetail = new MilkSlipDetail();
                    milkSlipDetail.setDate(jsonObject.optString("Date", ""));
                    milkSlipDetail.setDateStr(jsonObject.optString("DateStr", ""));
                    milkSlipDetail.setICode(jsonObject.optString("ICode", ""));
                    milkSlipDetail.setMorningQty(jsonObject.optString("MQty", ""));
                    milkSlipDetail.setEveningQty(jsonObject.optString("EQty", ""));
                    milkSlipDetail.setMorningAmt(jsonObject.optString("MAmt", ""));
                    milkSlipDetail.setEveningAmt(jsonObject.optString("EAmt", ""));
                    milkSlipDetail.setHasEQty(jsonObject.optBoolean("hasEQty", false));
                    milkSlipDetail.setHasMQty(jsonObject.optBoolean("hasMQty", false));
                    milkSlipDetailsList.add(milkSlipDetail);
                }
                dashboardDetail.setMilkSlipDetailsList(milkSlipDetailsList);
            }


            JSONArray jsonArrayTmp = new JSONArray("[\n" +
                    "                {\n" +
                    "                    \"FHMonth\": \"February\",\n" +
                    "                    \"FHQty\": 110,\n" +
                    "                    \"FHAmount\": 1140.21,\n" +
                    "                    \"FHTotalMilkyCattle\": 14,\n" +
                    "                    \"FHTotalPourdays\": 6,\n" +
                    "                    \"FHPerDay\": 18.33,\n" +
                    "                    \"FHPerCattle\": 0.71\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"FHMonth\": \"January\",\n" +
                    "                    \"FHQty\": 25,\n" +
                    "                    \"FHAmount\": 356,\n" +
                    "                    \"FHTotalMilkyCattle\": 14,\n" +
                    "                    \"FHTotalPourdays\": 3,\n" +
                    "                    \"FHPerDay\": 8.33,\n" +
                    "                    \"FHPerCattle\": 0.6\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"FHMonth\": \"May\",\n" +
                    "                    \"FHQty\": 24,\n" +
                    "                    \"FHAmount\": 252.08,\n" +
                    "                    \"FHTotalMilkyCattle\": 14,\n" +
                    "                    \"FHTotalPourdays\": 1,\n" +
                    "                    \"FHPerDay\": 24,\n" +
                    "                    \"FHPerCattle\": 0.86\n" +
                    "                },\n" +
                    "                {\n" +
                    "                    \"FHMonth\": \"April\",\n" +
                    "                    \"FHQty\": 30,\n" +
                    "                    \"FHAmount\": 312.07,\n" +
                    "                    \"FHTotalMilkyCattle\": 14,\n" +
                    "                    \"FHTotalPourdays\": 2,\n" +
                    "                    \"FHPerDay\": 15,\n" +
                    "                    \"FHPerCattle\": 0.71\n" +
                    "                }\n" +
                    "            ]");


            // Only the first three months are used, matching the three header views; for example,
            // five months in the reply keep just the first three. Each of the six row items
            // collects one value per month in array order. A missing FHMonth makes getString
            // throw, which also skips the view updates at the end of this block.
            if (isValidJson(json, "FarmerIncomeHistoryList")) {
                JSONArray jsonArray = json.getJSONArray("FarmerIncomeHistoryList");
                ArrayList<String> monthList = new ArrayList<>();
                ArrayList<IncomeHistoryItem> incomeHistoryList = new ArrayList<>();
                IncomeHistoryItem itemQty = new IncomeHistoryItem();
                itemQty.setItemName(getLocalizationText("ih_qty"));

                IncomeHistoryItem itemAmount = new IncomeHistoryItem();
                itemAmount.setItemName(getLocalizationText("ih_amount"));

                IncomeHistoryItem itemTotalCattle = new IncomeHistoryItem();
                itemTotalCattle.setItemName(getLocalizationText("ih_total_milky_cattle"));

                IncomeHistoryItem itemPouringDays = new IncomeHistoryItem();
                itemPouringDays.setItemName(getLocalizationText("ih_no_of_pouring_days"));

                IncomeHistoryItem itemPerDay = new IncomeHistoryItem();
                itemPerDay.setItemName(getLocalizationText("ih_per_day"));

                IncomeHistoryItem itemPerCattle = new IncomeHistoryItem();
                itemPerCattle.setItemName(getLocalizationText("ih_per_cattle_qty"));

                for (int i = 0; i < Math.min(jsonArray.length(), 3); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    monthList.add(jsonObject.getString("FHMonth"));

                    itemQty.addMonthValue(jsonObject.optDouble("FHQty", 0));
                    itemAmount.addMonthValue(jsonObject.optDouble("FHAmount", 0));
                    itemTotalCattle.addMonthValue(jsonObject.optInt("FHTotalMilkyCattle", 0));
                    itemPouringDays.addMonthValue(jsonObject.optInt("FHTotalPourdays", 0));
                    itemPerDay.addMonthValue(jsonObject.optDouble("FHPerDay", 0));
                    itemPerCattle.addMonthValue(jsonObject.optDouble("FHPerCattle", 0));
                }

                // The two lists are stored only when at least one month was read; otherwise the
                // fresh holder's lists are left as they are and the view shows the empty state.
                if (monthList.size() > 0) {
                    incomeHistoryList.add(itemQty);
                    incomeHistoryList.add(itemAmount);
                    incomeHistoryList.add(itemTotalCattle);
                    incomeHistoryList.add(itemPouringDays);
                    incomeHistoryList.add(itemPerDay);
                    incomeHistoryList.add(itemPerCattle);

                    dashboardDetail.setIncomeHistoryMonthList(monthList);
                    dashboardDetail.setIncomeHistoryDetailList(incomeHistoryList);
                }
            }
            // Order matters: setMilkSlipDataToView pads the slip list to four entries, and both
            // the date column and the click listeners read that padded list.
            setMilkSlipDataToView();
            setDisplayMilkSlipDateToView();
            initMilkSlipClick();
            setFarmerIncomeHistoryToView();
        } catch (Exception ex) {
        }


        try {
            // Old users get the trend chart inside the dashboard reply itself, so no separate
            // chart request is sent on this path.
            if (isValidJson(json, "MilkTrends")) {
                JSONObject jObjMilkTrends = json.getJSONObject("MilkTrends");
                handleChartJson(jObjMilkTrends);
            }
        } catch (Exception ex) {
        }


        // Rates are reset to empty objects first, so setMilkRateToView has something to read when
        // the key is absent. Item codes B, C and M match case-insensitively, and a later entry
        // with the same code overwrites an earlier one; a code missing from the array keeps a
        // fresh, unset CurrentMilkRate.
        try {
            dashboardDetail.setBuffRate(CurrentMilkRate.empty());
            dashboardDetail.setCowRate(CurrentMilkRate.empty());
            dashboardDetail.setMixRate(CurrentMilkRate.empty());
            if (isValidJson(json, "CurrentMilkRate")) {
                JSONArray jArrRate = json.getJSONArray("CurrentMilkRate");
                CurrentMilkRate buffRate = new CurrentMilkRate();
                CurrentMilkRate cowRate = new CurrentMilkRate();
                CurrentMilkRate mixRate = new CurrentMilkRate();
                for (int j = 0; j < jArrRate.length(); j++) {
                    JSONObject jObjRate = jArrRate.getJSONObject(j);
                    if (jObjRate.optString("ICode", "").equalsIgnoreCase("B")) {
                        buffRate.setiCode("B");
                        buffRate.setMilkRate(jObjRate.optString("Rate", "0"));
                    }
                    if (jObjRate.optString("ICode", "").equalsIgnoreCase("C")) {
                        cowRate.setiCode("C");
                        cowRate.setMilkRate(jObjRate.optString("Rate", "0"));
                    }
                    if (jObjRate.optString("ICode", "").equalsIgnoreCase("M")) {
                        mixRate.setiCode("M");
                        mixRate.setMilkRate(jObjRate.optString("Rate", "0"));
                    }
                }
                dashboardDetail.setBuffRate(buffRate);
                dashboardDetail.setCowRate(cowRate);
                dashboardDetail.setMixRate(mixRate);
            }
            setMilkRateToView();
        } catch (Exception ex) {
        }

    }

    /**
     * Parses the new-format reply, whose payload sits under Constant.DATA, into a new
     * DashboardDetail. Unlike the old path it carries no income history or chart, so the income
     * section keeps its earlier state and the chart is fetched afterwards by getChartData.
     */
    private void handleNewDashboardDetailJSON(String response) {
        dashboardDetail = new DashboardDetail();

        JSONObject json = null;
        try {
            JSONObject root = new JSONObject(response);
            json = root.getJSONObject(Constant.DATA);
        } catch (Exception ex) {
        }

        try {
            if (isValidJson(json, "DashboardData")) {
                JSONArray jsonArray = json.getJSONArray("DashboardData");
                ArrayList<MilkSlipDetail> milkSlipDetailsList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    MilkSlipDetail milkSlipDetail = new MilkSlipDetail();
                    String dateStr = jsonObject.optString("TransactionDate", "");
                    milkSlipDetail.setDate(dateStr);
                    // TransactionDate arrives as MM-dd-yyyy and is reformatted to day and full
                    // month name separated by "-". The display string becomes the localized day, a
                    // line break, and the localized month name. For English the month is cut to
                    // its first three characters, so a full month name shows as its three-letter
                    // form. If reformatting gives no "-", DateStr is not set.
                    dateStr = PSDateUtil.getInstance().getFormatedDateFromString(dateStr, "MM-dd-yyyy", "dd-MMMM");

                    if (dateStr != null && dateStr.contains("-")) {
                        String day = dateStr.split("-")[0];
                        String month = dateStr.split("-")[1];

                        day = getLocalizeNumber(day);
                        month = getLocalizationText(month);

                        if (GlobalUtils.getInstance().getSelectedLanguage().getcId() == Integer.parseInt(PSLanguage.ENGLISH.getId())) {
                            if (month != null && month.length() > 3) {
                                month = month.substring(0, 3);
                            }
                        }

                        dateStr = day + "\n" + month;
                        milkSlipDetail.setDateStr(dateStr);
                    }

                    // ICode holds the numeric ItemId as text, "0" when absent, instead of the
                    // letter codes used on the old path.
                    milkSlipDetail.setICode(jsonObject.optInt("ItemId", 0) + "");
                    milkSlipDetail.setMorningQty(jsonObject.optString("LitreM", ""));
                    milkSlipDetail.setEveningQty(jsonObject.optString("LitreE", ""));
                    milkSlipDetail.setMorningAmt(jsonObject.optString("AmountM", ""));
                    milkSlipDetail.setEveningAmt(jsonObject.optString("AmountE", ""));
                    milkSlipDetail.setHasEQty(jsonObject.optBoolean("HasELitre", false));
                    milkSlipDetail.setHasMQty(jsonObject.optBoolean("HasMLitre", false));
                    milkSlipDetailsList.add(milkSlipDetail);
                }
                dashboardDetail.setMilkSlipDetailsList(milkSlipDetailsList);
            }

            setMilkSlipDataToView();
            setDisplayMilkSlipDateToView();
            initMilkSlipClick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Only buffalo and cow rates are read, matched by PSAnimalType ids; no mix rate is set,
        // and setMilkRateToView does not read it for new users. The chart request is sent only
        // after the rates, so an exception here also stops the chart from being fetched.
        try {
            dashboardDetail.setBuffRate(CurrentMilkRate.empty());
            dashboardDetail.setCowRate(CurrentMilkRate.empty());
            if (isValidJson(json, "MilkRate")) {
                JSONArray jArrRate = json.getJSONArray("MilkRate");
                CurrentMilkRate buffRate = new CurrentMilkRate();
                CurrentMilkRate cowRate = new CurrentMilkRate();
                for (int j = 0; j < jArrRate.length(); j++) {
                    JSONObject jObjRate = jArrRate.getJSONObject(j);
                    if (jObjRate.optInt("ItemId", 0) == PSAnimalType.BUFFALO.getId()) {
                        buffRate.setiCode("B");
                        buffRate.setMilkRate(jObjRate.optString("MilkRate", "0"));
                    }

                    if (jObjRate.optInt("ItemId", 0) == PSAnimalType.COW.getId()) {
                        cowRate.setiCode("C");
                        cowRate.setMilkRate(jObjRate.optString("MilkRate", "0"));
                    }
                }
                dashboardDetail.setBuffRate(buffRate);
                dashboardDetail.setCowRate(cowRate);
            }
            setMilkRateToView();
            getChartData();
        } catch (Exception ex) {
        }

    }

    /**
     * Attaches one shared listener to the four morning cells and another to the four evening
     * cells. Each maps the tapped cell to slip position 0 to 3, records date, item code and shift
     * (letters "M"/"E" for old users, PSShift ids otherwise), and opens the slip only when that
     * shift has a quantity. Positions 0 to 3 exist because setMilkSlipDataToView has already
     * padded the list to four.
     */
    private void initMilkSlipClick() throws Exception {
        View.OnClickListener myMSClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (GlobalUtils.getInstance().isOldUser()) {
                        shift_p = "M";
                    } else {
                        shift_p = PSShift.Morning.getId() + "";
                    }

                    MilkSlipDetail milkSlipDetail = null;
                    switch (v.getId()) {
                        case R.id.lMorningSlip1: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(0);
                        }
                        break;
                        case R.id.lMorningSlip2: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(1);
                        }
                        break;
                        case R.id.lMorningSlip3: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(2);
                        }
                        break;
                        case R.id.lMorningSlip4: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(3);
                        }
                        break;
                    }

                    // date_p and icode_p are overwritten on every tap, even when the slip screen
                    // is not opened afterwards.
                    date_p = milkSlipDetail.getDate();
                    icode_p = milkSlipDetail.getICode();
                    if (isValidMilkSlip(milkSlipDetail, true)) {
                        getMilkSlip();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        lMorningSlip1.setOnClickListener(myMSClickListener);
        lMorningSlip2.setOnClickListener(myMSClickListener);
        lMorningSlip3.setOnClickListener(myMSClickListener);
        lMorningSlip4.setOnClickListener(myMSClickListener);


        View.OnClickListener myESClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (GlobalUtils.getInstance().isOldUser()) {
                        shift_p = "E";
                    } else {
                        shift_p = PSShift.Evening.getId() + "";
                    }

                    MilkSlipDetail milkSlipDetail = null;
                    switch (v.getId()) {
                        case R.id.lEveningSlip1: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(0);
                        }
                        break;
                        case R.id.lEveningSlip2: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(1);
                        }
                        break;
                        case R.id.lEveningSlip3: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(2);
                        }
                        break;
                        case R.id.lEveningSlip4: {
                            milkSlipDetail = dashboardDetail.getMilkSlipDetailsList().get(3);
                        }
                        break;
                    }

                    date_p = milkSlipDetail.getDate();
                    icode_p = milkSlipDetail.getICode();
                    if (isValidMilkSlip(milkSlipDetail, false)) {
                        getMilkSlip();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        lEveningSlip1.setOnClickListener(myESClickListener);
        lEveningSlip2.setOnClickListener(myESClickListener);
        lEveningSlip3.setOnClickListener(myESClickListener);
        lEveningSlip4.setOnClickListener(myESClickListener);
    }

    /**
     * Returns the slip's morning or evening quantity flag. Any exception, such as a null slip,
     * gives false, so the tap does nothing.
     */
    private boolean isValidMilkSlip(MilkSlipDetail milkSlipDetail, boolean isMorning) {
        boolean isValid = false;
        try {
            if (isMorning) {
                isValid = milkSlipDetail.isHasMQty();
            } else {
                isValid = milkSlipDetail.isHasEQty();
            }
        } catch (Exception ex) {
        }

        return isValid;
    }

    /**
     * Normalises the slip list to exactly four entries: extra entries are dropped and missing ones
     * are filled with MilkSlipDetail.empty(). For example, two slips become [s0, s1, empty, empty]
     * and six slips keep only the first four. The padded list is written back so the date column
     * and click listeners see the same four rows, and row i then fills its type, amount and litre
     * views for both shifts.
     */
    private void setMilkSlipDataToView() throws Exception {
        try {
            ArrayList<MilkSlipDetail> tmpList = dashboardDetail.getMilkSlipDetailsList();
            ArrayList<MilkSlipDetail> milkSlipDetails = new ArrayList<>();

            if (tmpList == null) {
                tmpList = new ArrayList<>();
            }

            for (int i = 0; i < 4; i++) {
                if (i < tmpList.size()) {
                    milkSlipDetails.add(tmpList.get(i));
                } else {
                    milkSlipDetails.add(MilkSlipDetail.empty());
                }
            }

            dashboardDetail.setMilkSlipDetailsList(milkSlipDetails);

            for (int i = 0; i < milkSlipDetails.size(); i++) {
                MilkSlipDetail milkSlipDetail = milkSlipDetails.get(i);
                if (i == 0) {
                    type1.setText(getAnimalTypeKey(milkSlipDetail.getICode()));
                    rs1.setText(milkSlipDetail.getMorningAmt());
                    ltr1.setText(milkSlipDetail.getMorningQty());

                    rs11.setText(milkSlipDetail.getEveningAmt());
                    ltr11.setText(milkSlipDetail.getEveningQty());
                } else if (i == 1) {
                    type2.setText(getAnimalTypeKey(milkSlipDetail.getICode()));
                    rs2.setText(milkSlipDetail.getMorningAmt());
                    ltr2.setText(milkSlipDetail.getMorningQty());

                    rs22.setText(milkSlipDetail.getEveningAmt());
                    ltr22.setText(milkSlipDetail.getEveningQty());
                } else if (i == 2) {
                    type3.setText(getAnimalTypeKey(milkSlipDetail.getICode()));
                    rs3.setText(milkSlipDetail.getMorningAmt());
                    ltr3.setText(milkSlipDetail.getMorningQty());

                    rs33.setText(milkSlipDetail.getEveningAmt());
                    ltr33.setText(milkSlipDetail.getEveningQty());
                } else if (i == 3) {
                    type4.setText(getAnimalTypeKey(milkSlipDetail.getICode()));
                    rs4.setText(milkSlipDetail.getMorningAmt());
                    ltr4.setText(milkSlipDetail.getMorningQty());
                    rs44.setText(milkSlipDetail.getEveningAmt());
                    ltr44.setText(milkSlipDetail.getEveningQty());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the date column beside the slip table. Adjacent slips that share a DateStr (one date
     * with several animal types) share one row, weighted by their number; the rest get weight 1.
     */
    private void setDisplayMilkSlipDateToView() {
        try {
            linearDate.removeAllViews();

            ArrayList<MilkSlipDetail> milkSlipDetails = dashboardDetail.getMilkSlipDetailsList();
            // Starts at 1 for every slip; the pairwise scan sets it to 0 for both slips whenever
            // two share a DateStr, ignoring case.
            int[] isSingleRow = new int[milkSlipDetails.size()];

            for (int i = 0; i < isSingleRow.length; i++) {
                isSingleRow[i] = 1;
            }


            for (int i = 0; i < milkSlipDetails.size(); i++) {
                MilkSlipDetail iObj = milkSlipDetails.get(i);
                for (int j = 0; j < milkSlipDetails.size(); j++) {
                    MilkSlipDetail jObj = milkSlipDetails.get(j);
                    if (i != j && iObj.getDateStr().equalsIgnoreCase(jObj.getDateStr())) {
                        isSingleRow[i] = 0;
                        isSingleRow[j] = 0;
                    }
                }
            }

            for (int i = 0; i < milkSlipDetails.size(); i++) {
                TableRow.LayoutParams lpRow = null;
                // Equal dates are adjacent. Example: dates A, A, A, B give rows A (weight 3) and B
                // (weight 1); i++ skips the other slips of A.
                if (isSingleRow[i] == 0) {
                    lpRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            0);
                    lpRow.weight = 1;
                    while (i + 1 < milkSlipDetails.size() && milkSlipDetails.get(i + 1).getDateStr().equalsIgnoreCase(milkSlipDetails.get(i).getDateStr())) {
                        lpRow.weight++;
                        i++;
                    }
                } else {
                    lpRow = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                            0);
                    lpRow.weight = 1;
                }
                TableRow.LayoutParams paramsST = new TableRow.LayoutParams(
                        TableRow.LayoutParams.MATCH_PARENT,
                        TableRow.LayoutParams.MATCH_PARENT);
                TextView tt = new AppText(getParent());
                tt.setLayoutParams(paramsST);

                TableRow tl = new TableRow(getParent());
                tl.setLayoutParams(lpRow);


                linearDate.addView(tl);
                tl.addView(tt);

                View view = new View(getParent());

                // No divider follows the last row. Because i has already skipped to the end of a
                // group, a group that ends the list also gets none; with dates A, A, A, B a
                // divider follows group A but not B.
                if (i != milkSlipDetails.size() - 1) {
                    LinearLayout.LayoutParams paramsVIEW = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            2);
                    paramsVIEW.setMargins(0, 0, 0, 1);
                    view.setLayoutParams(paramsVIEW);
                    view.setBackgroundColor(Color.parseColor("#a1c651"));
                    linearDate.addView(view);
                }


                // Inside a merged group i points at its last slip, whose DateStr equals the others
                // in the group. An exception here, such as a null DateStr, leaves the column as
                // built so far.
                tt.setText(milkSlipDetails.get(i).getDateStr());
                tt.setGravity(Gravity.CENTER);
                tt.setTextColor(Color.parseColor("#0D6298"));
                tt.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tt.setTextSize(15);

                setLocalizationFont(tt);

            }
        } catch (Exception ex) {

        }
    }

    /**
     * Shows the empty text when there are no months; otherwise fills up to three month headers in
     * order and hides unused ones with INVISIBLE, which keeps their space. The adapter is rebuilt
     * from the holder's row items on each call. A null month list throws, and the catch shows the
     * empty state.
     */
    private void setFarmerIncomeHistoryToView() {
        try {
            ArrayList<String> incomeHistoryMonthList = dashboardDetail.getIncomeHistoryMonthList();

            if (incomeHistoryMonthList.size() == 0) {
                incomeHistoryContainer.setVisibility(View.GONE);
                tvEmptyIncomeHistory.setVisibility(View.VISIBLE);
            } else {
                incomeHistoryContainer.setVisibility(View.VISIBLE);
                tvEmptyIncomeHistory.setVisibility(View.GONE);
                int i = 0;
                Iterator<String> iterator = incomeHistoryMonthList.iterator();
                while (i < monthTextViewList.size() && iterator.hasNext()) {
                    monthTextViewList.get(i).setVisibility(View.VISIBLE);
                    setLocalizationFont(monthTextViewList.get(i));
                    monthTextViewList.get(i).setText(iterator.next());
                    i++;
                }

                while (i < monthTextViewList.size()) {
                    monthTextViewList.get(i).setVisibility(View.INVISIBLE);
                    i++;
                }

                IncomeHistoryAdapter incomeHistoryAdapter = new IncomeHistoryAdapter(getParent(), dashboardDetail.getIncomeHistoryDetailList());
                recyclerIncomeHistory.setAdapter(incomeHistoryAdapter);
                recyclerIncomeHistory.setLayoutManager(new LinearLayoutManager(getParent()));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            incomeHistoryContainer.setVisibility(View.GONE);
            tvEmptyIncomeHistory.setVisibility(View.VISIBLE);
        }
    }

    private void setMilkRateToView() throws Exception {
        // Every rate line is the rate, a line break, then the localized "kg/fat" label.
        String fatString = "\n" + getLocalizationText("kg/fat");

        try {
            tvCowLtr.setText(dashboardDetail.getCowRate().getMilkRate() + fatString);
            tvBuffLtr.setText(dashboardDetail.getBuffRate().getMilkRate() + fatString);
            // The mix rate is shown only for old users outside the Amul app. Otherwise the rate
            // row's weight sum is set to 2 and the mix text is left as it was. Any exception sets
            // all three rate lines to the localized "0".
            if (GlobalUtils.getInstance().isAmulApp() || !GlobalUtils.getInstance().isOldUser()) {
                trFat.setWeightSum(2);
            } else {
                tvMixLtr.setText(dashboardDetail.getMixRate().getMilkRate() + fatString);
            }
        } catch (Exception ex) {
            tvBuffLtr.setText(getLocalizationText("0") + fatString);
            tvCowLtr.setText(getLocalizationText("0") + fatString);
            tvMixLtr.setText(getLocalizationText("0") + fatString);
        }
    }

    /**
     * The old chart reply is a JSON array whose first element holds MilkTrends. Both series are
     * reset first, so that clearChartData has lists to empty if anything fails; a missing key, bad
     * JSON or an empty array all end in an empty chart.
     */
    private void handleChartData(String response) {
        try {
            dashboardDetail.setyCurrentChartData(new ChartData());
            dashboardDetail.setxPreviousChartData(new ChartData());
            JSONArray jsonArray = new JSONArray(response);
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            if (isValidJson(jsonObject, "MilkTrends")) {
                JSONObject jsonObjectGraph = jsonObject.getJSONObject("MilkTrends");
                handleChartJson(jsonObjectGraph);
            } else {
                clearChartData();
            }
        } catch (Exception ex) {
            clearChartData();
        }
    }

    /**
     * Reads ChartLineY into the current series and ChartLineX into the previous series, then the
     * two legends, which default to empty strings. XData and YData are read as strings and parsed,
     * so a non-numeric value throws and the whole chart is emptied instead of drawn partly.
     */
    private void handleChartJson(JSONObject jsonObjectGraph) {
        this.milkTrendsChart = jsonObjectGraph;
        try {
            ArrayList<MilkTrends> xMilkTrendsList = new ArrayList<>();
            ArrayList<MilkTrends> yMilkTrendsList = new ArrayList<>();
            float maxX = 0, maxY = 0;

            if (isValidJson(jsonObjectGraph, "ChartLineY")) {
                JSONArray jArrGraphY = jsonObjectGraph.getJSONArray("ChartLineY");
                for (int j = 0; j < jArrGraphY.length(); j++) {
                    JSONObject jObjGraphY = jArrGraphY.getJSONObject(j);
                    int XData = Integer.parseInt(jObjGraphY.getString("XData"));
                    float YData = Float.parseFloat(jObjGraphY.getString("YData"));

                    if (XData > maxX) {
                        maxX = XData;
                    }
                    if (YData > maxY) {
                        maxY = YData;
                    }

                    yMilkTrendsList.add(new MilkTrends(XData, YData));
                }
            }

            if (isValidJson(jsonObjectGraph, "ChartLineX")) {
                JSONArray jArrGraphX = jsonObjectGraph.getJSONArray("ChartLineX");
                for (int j = 0; j < jArrGraphX.length(); j++) {
                    JSONObject jObjGraphX = jArrGraphX.getJSONObject(j);
                    int XData = Integer.parseInt(jObjGraphX.getString("XData"));
                    float YData = Float.parseFloat(jObjGraphX.getString("YData"));

                    if (XData > maxX) {
                        maxX = XData;
                    }
                    if (YData > maxY) {
                        maxY = YData;
                    }

                    xMilkTrendsList.add(new MilkTrends(XData, YData));
                }
            }

            String legendY = "";
            String legendX = "";

            if (isValidJson(jsonObjectGraph, "LegendLineY")) {
                legendY = jsonObjectGraph.getString("LegendLineY");
            }

            if (isValidJson(jsonObjectGraph, "LegendLineX")) {
                legendX = jsonObjectGraph.getString("LegendLineX");
            }

            dashboardDetail.setyCurrentChartData(new ChartData(yMilkTrendsList, legendY));
            dashboardDetail.setxPreviousChartData(new ChartData(xMilkTrendsList, legendX));

            showLineChart();
        } catch (Exception ex) {
            clearChartData();
        }
    }

    /**
     * The new chart reply holds its payload under Constant.DATA and the trend object under
     * chartSummary, which then goes through the same handleChartJson as the old path; any missing
     * part or parse failure empties the chart.
     */
    private void handleNewChartData(String response) {
        try {
            dashboardDetail.setyCurrentChartData(new ChartData());
            dashboardDetail.setxPreviousChartData(new ChartData());
            JSONObject json = new JSONObject(response);
            JSONObject data = json.getJSONObject(Constant.DATA);
            if (data != null) {
                if (isValidJson(data, "chartSummary")) {
                    handleChartJson(data.getJSONObject("chartSummary"));
                } else {
                    clearChartData();
                }
            } else {
                clearChartData();
            }
        } catch (Exception ex) {
            clearChartData();
        }
    }

    /**
     * Starts with an empty holder so that view setters and chart code can read it before any reply
     * has arrived.
     */
    private void initVariable() {
        dashboardDetail = new DashboardDetail();
    }

    private void initView(View view) {
        tbl1 = view.findViewById(R.id.tbl1);
        tbl2 = view.findViewById(R.id.tbl2);
        tbl3 = view.findViewById(R.id.tbl3);
        tbl4 = view.findViewById(R.id.tbl4);

        type1 = view.findViewById(R.id.type1);
        type2 = view.findViewById(R.id.type2);
        type3 = view.findViewById(R.id.type3);
        type4 = view.findViewById(R.id.type4);

        tvDB_MPT = view.findViewById(R.id.tvDB_MPT);

        ltr1 = view.findViewById(R.id.ltr1);
        ltr11 = view.findViewById(R.id.ltr11);
        ltr2 = view.findViewById(R.id.ltr2);
        ltr22 = view.findViewById(R.id.ltr22);
        ltr3 = view.findViewById(R.id.ltr3);
        ltr33 = view.findViewById(R.id.ltr33);
        ltr4 = view.findViewById(R.id.ltr4);
        ltr44 = view.findViewById(R.id.ltr44);

        lt1 = view.findViewById(R.id.lt1);
        lt2 = view.findViewById(R.id.lt2);
        lt3 = view.findViewById(R.id.lt3);
        lt4 = view.findViewById(R.id.lt4);
        lt5 = view.findViewById(R.id.lt5);
        lt6 = view.findViewById(R.id.lt6);
        lt7 = view.findViewById(R.id.lt7);
        lt8 = view.findViewById(R.id.lt8);

        rs1 = view.findViewById(R.id.rs1);
        rs11 = view.findViewById(R.id.rs11);
        rs2 = view.findViewById(R.id.rs2);
        rs22 = view.findViewById(R.id.rs22);
        rs3 = view.findViewById(R.id.rs3);
        rs33 = view.findViewById(R.id.rs33);
        rs4 = view.findViewById(R.id.rs4);
        rs44 = view.findViewById(R.id.rs44);

        lMorningSlip1 = view.findViewById(R.id.lMorningSlip1);
        lMorningSlip1 = view.findViewById(R.id.lMorningSlip1);
        lMorningSlip2 = view.findViewById(R.id.lMorningSlip2);
        lMorningSlip3 = view.findViewById(R.id.lMorningSlip3);
        lMorningSlip4 = view.findViewById(R.id.lMorningSlip4);

        lEveningSlip1 = view.findViewById(R.id.lEveningSlip1);
        lEveningSlip2 = view.findViewById(R.id.lEveningSlip2);
        lEveningSlip3 = view.findViewById(R.id.lEveningSlip3);
        lEveningSlip4 = view.findViewById(R.id.lEveningSlip4);


        linearDate = view.findViewById(R.id.linearDate);

        tableMainRow = view.findViewById(R.id.tableMainRow);
        trGraph = view.findViewById(R.id.trGraph);
        trFat = view.findViewById(R.id.trFat);
        flGraph = view.findViewById(R.id.flGraph);
        lineChart = (BarChart) view.findViewById(R.id.lineChart);
        rlFilterTop = (RelativeLayout) view.findViewById(R.id.filterTop);
        rlFilterBottom = (RelativeLayout) view.findViewById(R.id.filterBottom);
        tvMixLtr = view.findViewById(R.id.tvDB_MixLtr);
        tvCowLtr = view.findViewById(R.id.tvDB_CowLtr);

        tvTitleDate = view.findViewById(R.id.tvTitleDate);
        tvTitleMilk = view.findViewById(R.id.tvTitleMilk);
        tvTitleMorning = view.findViewById(R.id.tvTitleMorning);
        tvTitleEvening = view.findViewById(R.id.tvTitleEvening);
        tvBuffLtr = view.findViewById(R.id.tvDB_BuffaloLtr);
        tvYAxisLable = view.findViewById(R.id.tvDB_YLabel);


        tvTitleMilkCollection = view.findViewById(R.id.tvTitleMilkCollection);
        tvTitleIncomeHistory = view.findViewById(R.id.tvTitleFarmerIncomeHistory);
        tvTitleMilkTrends = view.findViewById(R.id.tvTitleMilkTrends);
        tvTotal = view.findViewById(R.id.tvTotals);

        tvEmptyIncomeHistory = view.findViewById(R.id.tvFarmerIncomeHistoryEmpty);
        incomeHistoryContainer = view.findViewById(R.id.incomeHistoryContainer);
        recyclerIncomeHistory = view.findViewById(R.id.recyclerIncomeHistory);
        // Header order here sets the column order in which setFarmerIncomeHistoryToView writes
        // month names.
        monthTextViewList = new ArrayList<>();
        monthTextViewList.add((TextView) view.findViewById(R.id.tvMonth1));
        monthTextViewList.add((TextView) view.findViewById(R.id.tvMonth2));
        monthTextViewList.add((TextView) view.findViewById(R.id.tvMonth3));

        // The first dashboard request is started only after every view reference above is bound.
        getDashboardDetail();
    }

    /**
     * Section titles, table headers and units all come from localization keys.
     */
    private void initText() {
        setLocalizationFontAndText(tvTitleMilkCollection, "db_milk_collection");
        setLocalizationFontAndText(tvTitleIncomeHistory, "db_income_history");
        setLocalizationFontAndText(tvTitleMilkTrends, "db_milk_trens");
        setLocalizationFontAndText(tvTotal, "db_total");
        setLocalizationFontAndText(tvEmptyIncomeHistory, "NO_DATA");


        setLocalizationFontAndText(tvTitleDate, "date");
        setLocalizationFontAndText(tvTitleMilk, "milk");
        setLocalizationFontAndText(tvTitleMorning, "morning");
        setLocalizationFontAndText(tvTitleEvening, "evening");
        setLocalizationFontAndText(tvDB_MPT, "milktrend");

        setLocalizationFontAndText(lt1, "litershortlabel");
        setLocalizationFontAndText(lt2, "litershortlabel");
        setLocalizationFontAndText(lt3, "litershortlabel");
        setLocalizationFontAndText(lt4, "litershortlabel");
        setLocalizationFontAndText(lt5, "litershortlabel");
        setLocalizationFontAndText(lt6, "litershortlabel");
        setLocalizationFontAndText(lt7, "litershortlabel");
        setLocalizationFontAndText(lt8, "litershortlabel");
    }

    /**
     * Only the font is applied here; the text of these views is set when data arrives.
     */
    private void initFont() {
        setLocalizationFont(type1);
        setLocalizationFont(type2);
        setLocalizationFont(type3);
        setLocalizationFont(type4);

        setLocalizationFont(ltr1);
        setLocalizationFont(ltr11);
        setLocalizationFont(ltr2);
        setLocalizationFont(ltr22);
        setLocalizationFont(ltr3);
        setLocalizationFont(ltr33);
        setLocalizationFont(ltr4);
        setLocalizationFont(ltr44);

        setLocalizationFont(rs1);
        setLocalizationFont(rs11);
        setLocalizationFont(rs2);
        setLocalizationFont(rs22);
        setLocalizationFont(rs3);
        setLocalizationFont(rs33);
        setLocalizationFont(rs4);
        setLocalizationFont(rs44);

        setLocalizationFont(tvBuffLtr);
        setLocalizationFont(tvCowLtr);
        setLocalizationFont(tvMixLtr);
    }

    /**
     * The two filter areas and the chart are handled by this fragment's onClick.
     */
    private void initOnClick() {
        rlFilterTop.setOnClickListener(this);
        rlFilterBottom.setOnClickListener(this);
        lineChart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.filterTop: {
                filterY();
            }
            break;
            case R.id.filterBottom: {
                filterX();
            }
            break;
            case R.id.lineChart: {
                getParent().openFragment(Frg_BarChart.newInstance(new Bundle(), dashboardDetail), Act_Main.DASHBOARD);
            }
            break;
        }
    }

    /**
     * Item 0 (Daily) sets selectedX to 1 and item 1 (Monthly) to 2, then the chart is requested
     * again. The value is global in Constant, so later dashboard and chart requests also carry it.
     */
    private void filterX() {
        if (checkInternetConnection(getActivity())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setTitle("X - Axis");
            CharSequence[] charSequenceItems = {"Daily", "Monthly"};
            builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Constant.selectedX = 1;
                            break;
                        case 1:
                            Constant.selectedX = 2;
                            break;
                    }
                    getChartData(Constant.selectedX, Constant.selectedY);
                }
            });
            builder.show();
        }
    }

    /**
     * Item 0 (Qty) sets selectedY to 1 and item 1 (Amount) to 2; the new value also picks the
     * vertical axis label.
     */
    private void filterY() {
        if (checkInternetConnection(getActivity())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setTitle("Y - Axis");
            CharSequence[] charSequenceItems = {"Qty", "Amount"};
            builder.setItems(charSequenceItems, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Constant.selectedY = 1;
                            break;
                        case 1:
                            Constant.selectedY = 2;
                            break;
                    }
                    getChartData(Constant.selectedX, Constant.selectedY);
                }
            });
            builder.show();
        }
    }

    /**
     * True only when the key exists and is not JSON null. A null object throws
     * NullPointerException here, which the callers' try blocks catch.
     */
    protected boolean isValidJson(JSONObject json, String objname) {
        return !json.isNull(objname);
    }


    @Override
    public void onResume() {
        super.onResume();
        isMorning = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stacks the label one letter per line for the vertical axis view: 2 gives "amount", anything
     * else "qty", which becomes "q\nt\ny\n". The words are not localized.
     */
    private void setLabel(int selectedY) {
        String tmpYLabel;
        if (selectedY == 2) {
            tmpYLabel = "amount";
        } else {
            tmpYLabel = "qty";
        }
        String vertical = "";
        for (int i = 0; i < tmpYLabel.length(); i++) {
            vertical += tmpYLabel.charAt(i) + "\n";
        }
        tvYAxisLable.setText(vertical);
    }

    /**
     * Empties both series in place and redraws, which takes the empty branch of showLineChart: no
     * label, no data and no click. Drawing errors are swallowed.
     */
    private void clearChartData() {
        dashboardDetail.getxPreviousChartData().getMilkTrendses().clear();
        dashboardDetail.getyCurrentChartData().getMilkTrendses().clear();
        try {
            showLineChart();
        } catch (Exception ex) {
        }
    }

    /**
     * Draws the previous series (X) and the current series (Y) as grouped bars. With no points in
     * either series the chart is cleared and made unclickable; otherwise the axes are styled, x
     * slots and entries are built for the monthly or daily mode, and only series with points are
     * added.
     */
    private void showLineChart() throws Exception {
        ArrayList<MilkTrends> yMilkTrendsList = dashboardDetail.getyCurrentChartData().getMilkTrendses();
        String yLegend = dashboardDetail.getyCurrentChartData().getLegend();
        ArrayList<MilkTrends> xMilkTrendsList = dashboardDetail.getxPreviousChartData().getMilkTrendses();
        String xLegend = dashboardDetail.getxPreviousChartData().getLegend();

        if ((yMilkTrendsList == null && xMilkTrendsList == null) || ((yMilkTrendsList.size() == 0 && xMilkTrendsList.size() == 0))) {
            tvYAxisLable.setText("");
            lineChart.clear();
            lineChart.invalidate();
            lineChart.setClickable(false);
            return;
        }

        lineChart.setClickable(true);

        lineChart.setDescription("");
        lineChart.setPinchZoom(false);
        lineChart.setDrawBarShadow(false);
        lineChart.setDrawGridBackground(false);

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
        // The left axis starts at zero and leaves 30 percent headroom above the top value;
        // LargeValueFormatter shortens large axis numbers.
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMinValue(0f);

        setLabel(Constant.selectedY);


        xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        xAxis.setTextColor(getParent().getResources().getColor(R.color.dbDarkTextColor));
        lineChart.setScaleEnabled(true);

        lineChart.getAxisLeft().setTextColor(getParent().getResources().getColor(R.color.dbDarkTextColor));
        lineChart.getAxisRight().setEnabled(false);

        lineChart.setTouchEnabled(true);

        lineChart.setBackgroundColor(getParent().getResources().getColor(R.color.white));


        ArrayList<String> xLabels = new ArrayList<>();
        ArrayList<BarEntry> yEntries = new ArrayList<>();
        ArrayList<BarEntry> xEntries = new ArrayList<>();
        int tmpDate = 0;

        // Monthly mode. When both series have points the slots are just the previous and current
        // month; otherwise one blank slot is added on each side. With a server month of 3, both
        // series give months [2, 3] labelled Feb, Mar, and one empty series gives [1, 2, 3, 4]
        // labelled "", Feb, Mar, "". In January the previous month is 12 and the one before it 11.
        if (Constant.selectedX == 2) {
            finacialMonth = new ArrayList<>();
            Calendar cal = new GregorianCalendar();
            cal.setTime(PSDateUtil.getInstance().getServerDate());
            int tmpMonth = cal.get(Calendar.MONTH) + 1;

            if ((yMilkTrendsList != null && yMilkTrendsList.size() > 0) && (xMilkTrendsList != null && xMilkTrendsList.size() > 0)) {
                //No need manage empty value
            } else {
                if (tmpMonth == 1) {
                    tmpDate = 11;
                    xLabels.add("");
                    finacialMonth.add(tmpDate);
                } else {
                    tmpDate = tmpMonth - 2;
                    xLabels.add("");
                    finacialMonth.add(tmpDate);
                }
            }

            if (tmpMonth == 1) {
                tmpDate = 12;
                xLabels.add(getMonthName(tmpDate));
                finacialMonth.add(tmpDate);
            } else {
                tmpDate = tmpMonth - 1;
                xLabels.add(getMonthName(tmpDate));
                finacialMonth.add(tmpDate);
            }

            xLabels.add(getMonthName(tmpMonth));
            finacialMonth.add(tmpMonth);

            if ((yMilkTrendsList != null && yMilkTrendsList.size() > 0) && (xMilkTrendsList != null && xMilkTrendsList.size() > 0)) {
                //No need manage empty value
            } else {
                tmpDate = tmpMonth + 1;
                xLabels.add("");
                finacialMonth.add(tmpDate);
            }

            // Each bar's x index is the position of its month number in finacialMonth; a month
            // outside the slots gives -1.
            for (int i = 0; i < yMilkTrendsList.size(); i++) {
                MilkTrends yObj = yMilkTrendsList.get(i);
                int xValue = yObj.getxData();
                if (Constant.selectedX == 2) {
                    tmpDate = finacialMonth.indexOf(xValue);
                } else {
                    tmpDate = xValue - 1;
                }
                yEntries.add(new BarEntry(yObj.getyData(), tmpDate));
            }
            for (int i = 0; i < xMilkTrendsList.size(); i++) {
                MilkTrends xObj = xMilkTrendsList.get(i);
                int xValue = xObj.getxData();
                if (Constant.selectedX == 2) {
                    tmpDate = finacialMonth.indexOf(xValue);
                } else {
                    tmpDate = xValue - 1;
                }
                xEntries.add(new BarEntry(xObj.getyData(), tmpDate));
            }

        } else if (Constant.selectedX == 1) {

            Calendar cal = new GregorianCalendar();
            cal.setTime(PSDateUtil.getInstance().getServerDate());
            int tmpMAxDay = cal.getActualMaximum(Calendar.DATE);
            int tmpMonth = cal.get(Calendar.MONTH) + 1;
            int tmpYear = cal.get(Calendar.YEAR);
            if (tmpMonth == 1) {
                tmpYear -= 1;
                if ((tmpYear % 4) == 0) {
                    tmpMAxDay += 1;
                }
            }

            for (int i = tmpDate + 1; i <= tmpMAxDay; i++) {
                xLabels.add("" + i);
            }
            // Daily mode. The labels are rebuilt as the 25 day numbers ending at the server date,
            // counting back into the previous month from its last day. With server day 3 and a
            // 31-day previous month the list is 3, 2, 1, 31 … 10, reversed to 10 … 31, 1, 2, 3.
            cal.setTime(PSDateUtil.getInstance().getServerDate());
            tmpDate = cal.get(Calendar.DATE);
            xLabels.clear();
            // Last 25 days, counting back from the server date
            for (int i = 1; i <= 25; i++) {
                xLabels.add("" + tmpDate);
                // A zero bar is made for every slot of both series, so each day has an entry;
                // matched data points then overwrite the value.
                yEntries.add(new BarEntry(0, i - 1));
                xEntries.add(new BarEntry(0, i - 1));
                if (tmpDate == 1) {
                    int month = cal.get(Calendar.MONTH);
                    cal.set(Calendar.MONTH, month == 0 ? 11 : month - 1);
                    tmpDate = cal.getActualMaximum(Calendar.DATE);
                } else tmpDate--;

            }
            Collections.reverse(xLabels);

            // Points are matched to slots by their day number as text. Within 25 days each day
            // number occurs once, and points for days outside the window are dropped.
            for (int i = 0; i < yMilkTrendsList.size(); i++) {
                MilkTrends yObj = yMilkTrendsList.get(i);
                int index = xLabels.indexOf("" + yObj.getxData());
                if (index >= 0) {
                    BarEntry tmp = yEntries.get(index);
                    tmp.setVal(yObj.getyData());
                    tmp.setXIndex(index);
                }
            }
            for (int i = 0; i < xMilkTrendsList.size(); i++) {
                MilkTrends xObj = xMilkTrendsList.get(i);
                int index = xLabels.indexOf("" + xObj.getxData());
                if (index >= 0) {
                    BarEntry tmp = xEntries.get(index);
                    tmp.setVal(xObj.getyData());
                    tmp.setXIndex(index);
                }
            }
        }

        // The previous series is drawn in yellow and the current series in blue. A series is added
        // only if it has points, and the previous one is added first. Value labels are set to a
        // transparent colour, so no numbers show on the bars.
        BarDataSet xBarDataSet = new BarDataSet(xEntries, xLegend);
        xBarDataSet.setColor(getParent().getResources().getColor(R.color.graph_yellow));

        BarDataSet yBarDataSet = new BarDataSet(yEntries, yLegend);
        yBarDataSet.setColor(getParent().getResources().getColor(R.color.graph_blue));

        ArrayList<BarDataSet> dataSets = new ArrayList<>();

        if (xMilkTrendsList.size() != 0) {
            dataSets.add(xBarDataSet);
        }

        if (yMilkTrendsList.size() != 0) {
            dataSets.add(yBarDataSet);
        }

        BarData data = new BarData(xLabels, dataSets);
        data.setGroupSpace(80f);
        data.setValueTextColor(Color.TRANSPARENT);

        BarData tempData = data;
        // With no entries in either list the chart gets null data; in daily mode both lists always
        // hold 25 placeholders, so this does not happen there.
        if (xEntries.size() <= 0 && yEntries.size() <= 0) {
            tempData = null;
        }

        // The legend is moved above the chart on the left, replacing the inside-right position set
        // at the start of this method.
        l = lineChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setTextSize(13f);
        l.setTextColor(getParent().getResources().getColor(R.color.dbDarkTextColor));
        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);

        lineChart.setData(tempData);
        lineChart.invalidate();
    }

    /**
     * Stores both filters globally before refetching, so the choice persists across screens and
     * for every later request.
     */
    private void getChartData(int x, int y) {
        Constant.selectedX = x;
        Constant.selectedY = y;
        if (checkInternetConnection(getParent())) {
            getChartData();
        }
    }

    /**
     * Maps month numbers 1 to 12 to English three-letter names and anything else to an empty
     * string; the names are not localized.
     */
    private String getMonthName(int month) {
        if (month == 1) {
            return "Jan";
        } else if (month == 2) {
            return "Feb";
        } else if (month == 3) {
            return "Mar";
        } else if (month == 4) {
            return "Apr";
        } else if (month == 5) {
            return "May";
        } else if (month == 6) {
            return "Jun";
        } else if (month == 7) {
            return "Jul";
        } else if (month == 8) {
            return "Aug";
        } else if (month == 9) {
            return "Sep";
        } else if (month == 10) {
            return "Oct";
        } else if (month == 11) {
            return "Nov";
        } else if (month == 12) {
            return "Dec";
        }
        return "";
    }
}
