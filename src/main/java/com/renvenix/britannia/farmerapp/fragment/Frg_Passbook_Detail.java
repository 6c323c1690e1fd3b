/*
 * Shows the transactions of one passbook account as a paged list. The rows are filtered by a date
 * range taken from the server date: the current week, the current month, or the financial year
 * from April to today. initView fills the header from the fragment arguments, applies the week
 * filter and requests page zero. getPassbookDetail picks one of two backends: older users go
 * through WebApiHandler with flat parameters and get the reply in onSuccess, while newer users
 * post a JSON body through the parent activity and get the reply in an inline listener. Each
 * parser appends rows to listData, advances pageIndex and keeps pull-to-next on while pages
 * remain. The filter dialog and onNext share pageIndex, recordCount and the formatted date
 * strings, so applying a filter must reset pageIndex and clear the list before the request goes
 * out.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.model.PassbookAccountDetail;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppButton;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;
import com.renvenix.britannia.farmerapp.widget.XListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The click handler, the pull listener and the old-API reply callbacks are all implemented by this
 * one fragment.
 */
public class Frg_Passbook_Detail extends Frg_Main implements OnClickListener, ApiKey, XListView.OnPullListner {
    public static final String TAG = Frg_Passbook_Detail.class.getSimpleName();
    /**
     * Request code passed to WebApiHandler and checked in onSuccess and onFailed, so that only
     * passbook-detail replies are handled here.
     */
    public static final int REQ_REQUEST_PASSBOOK_DETAIL = 1;
    /**
     * Static, so every instance shares it; each call of the two-argument newInstance overwrites
     * it, and the one-argument factory leaves it as it was.
     */
    static FrameLayout dashboardContainer;
    static String resumeMarker = "";
    AppText txtAccount, txtClosingAmount, txtClosingText, txtFromDate, txtToDate, txtDate, txtDescription, txtCreditText, txtDebitText;
    AppButton btnPbDetailFilter;
    XListView listViewNotification;
    PassBookAdapter adapter;
    String tag = "";
    Bundle mBundle;
    /**
     * Zero-based number of the next page to request. It is sent as pStart or PageIndex, advanced
     * after each non-empty reply and reset to 0 when a filter is applied.
     */
    private int pageIndex = 0;
    /**
     * Total record count from the last reply, used by getPageCount to decide whether another page
     * exists.
     */
    private int recordCount = 0;
    public String pAccountCode = "";
    public String pAccountName = "";
    public String pClosingBalance = "";
    public String pServerDate = "";
    private boolean isRequestForNextPage = false;
    LinearLayout linearHeader;
    RelativeLayout relativeHeaderReport, reportBack;
    /**
     * strStartDate and strEndDate hold the range in MM-dd-yyyy as sent to the server. The display
     * strings hold dd-MM-yyyy and, after setDateFilter, carry the localized label prefix.
     */
    public String strStartDate = "", strEndDate = "", displayStartDate = "", displayEndDate = "";
    public Date startDate, endDate;

    // filter dialog
    Dialog filterDialog;
    RadioButton rbWeek, rbMonth, rbYear;
    RelativeLayout rlClose, rlDialogGo;
    RadioGroup rgWeekMonthYear;
    ArrayList<PassbookAccountDetail> listData;
    AppText tvFilterText, tvGo;
    public final int FILTER_WEEK = 1;
    public final int FILTER_MONTH = 2;
    public final int FILTER_YEAR = 3;
    /**
     * selectedFilterType is the filter last applied by setDateFilter. tempSelectedFilter follows
     * the dialog's radio buttons and takes effect only when Go is pressed.
     */
    int selectedFilterType = 0;
    int tempSelectedFilter = 0;

    public static Frg_Passbook_Detail newInstance(Bundle bundle, FrameLayout _dashboardContainer) {
        dashboardContainer = _dashboardContainer;
        Frg_Passbook_Detail f = new Frg_Passbook_Detail();
        f.setArguments(bundle);
        return f;
    }

    public static Frg_Passbook_Detail newInstance(Bundle bundle) {
        Frg_Passbook_Detail f = new Frg_Passbook_Detail();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frg_passbook_detail, container, false);
        getParent().setTopbar(getString(R.string.app_name));

        // initView also sets the first date range and sends the first request, so it runs first;
        // any exception skips the remaining setup steps and is only logged.
        try {
            initView(v);
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            Log.e("Frg_Passbook_Detail", e.getMessage());
        }
        return v;
    }

    @Override
    public void onFarmerChanged() {
        // A farmer change makes this account's rows stale, so the fragment navigates back to the
        // passbook list instead of reloading.
        onFragmentBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeMarker = "";
    }

    @Override
    public boolean onFragmentBack() {
        // mBundle here is the empty Bundle created in initView, not the arguments this fragment
        // received.
        getParent().openFragment(Frg_Passbook.newInstance(mBundle), Act_Main.PASSBOOK);
        return false;
    }

    private void initView(View v) {
        listData = new ArrayList<PassbookAccountDetail>();
        relativeHeaderReport = (RelativeLayout) v.findViewById(R.id.relativeHeaderReport);
        btnPbDetailFilter = (AppButton) v.findViewById(R.id.btnPbDetailFilter);
        linearHeader = (LinearLayout) v.findViewById(R.id.linearHeader);
        reportBack = (RelativeLayout) v.findViewById(R.id.reportBack);
        txtToDate = (AppText) v.findViewById(R.id.txtToDate);
        txtFromDate = (AppText) v.findViewById(R.id.txtFromDate);
        txtAccount = (AppText) v.findViewById(R.id.txtAccountName);
        txtClosingAmount = (AppText) v.findViewById(R.id.txtClosingBalanceAmount);
        txtClosingText = (AppText) v.findViewById(R.id.txtClosingBalanceText);
        txtDate = (AppText) v.findViewById(R.id.txtDate);
        txtDescription = (AppText) v.findViewById(R.id.txtDescription);
        txtCreditText = (AppText) v.findViewById(R.id.txtCredit);
        txtDebitText = (AppText) v.findViewById(R.id.txtDebit);
        listViewNotification = (XListView) v.findViewById(R.id.listViewNotification);
        listViewNotification.setXListViewListener(this);
        // Both pull directions start disabled. The parsers turn pull-to-next on only while more
        // pages remain, and pull-to-previous is never enabled.
        listViewNotification.setPullToPrevEnable(false);
        listViewNotification.setPullToNextEnable(false);

        // Reads the account passed by the list screen. Without arguments the account fields stay
        // empty strings and the request goes out with an empty account code.
        if (getArguments() != null) {
            mBundle = getArguments();
            pAccountCode = mBundle.getString("pAccountCode");
            pAccountName = mBundle.getString("pAccountName");
            pClosingBalance = mBundle.getString("pClosingBalance");
            pServerDate = mBundle.getString("pServerDate");
            txtClosingAmount.setText(": " + pClosingBalance);
            txtAccount.setText("" + pAccountName);
            getLocalizationText(pClosingBalance);
            getLocalizationText(pAccountName);
        }
        // Replaces the arguments Bundle with an empty one, so onFragmentBack passes no arguments
        // to Frg_Passbook.
        mBundle = new Bundle();
        adapter = new PassBookAdapter();
        listViewNotification.setAdapter(adapter);
        // Must come before getPassbookDetail: it fills strStartDate and strEndDate, which are
        // empty until a filter is set, and records FILTER_WEEK as the selected filter.
        setDateFilter(FILTER_WEEK);
        setLocalizationFontAndText(btnPbDetailFilter, "Last7Days");
        // Without a connection no request is sent and nothing here retries; the list stays empty
        // until the user applies a filter.
        if (checkInternetConnection(GlobalUtils.getInstance().getBaseActivity()) == true) {
            getPassbookDetail();
        }
        isRequestForNextPage = false;

    }

    private void initText() {
        setLocalizationFontAndText(txtClosingText, "ClosingBalance");
        setLocalizationFontAndText(txtDescription, "description");
        setLocalizationFontAndText(txtDebitText, "Debit");
        setLocalizationFontAndText(txtCreditText, "Credit");
        setLocalizationFontAndText(txtDate, "date");
    }

    private void initFont() {
        setLocalizationFont(txtClosingAmount);
        setLocalizationFont(txtAccount);
        setLocalizationFont(btnPbDetailFilter);
        setLocalizationFont(txtFromDate);
        setLocalizationFont(txtToDate);
    }

    private void showPassBookDetailFilterDialog() {
        // A new dialog and new view references are built on every tap of the filter button. The
        // dialog cannot be cancelled, so it can only be left through Close or Go.
        filterDialog = new Dialog(getContext());
        filterDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        filterDialog.setContentView(R.layout.dialog_filter_passbook_details);
        filterDialog.setCancelable(false);
        filterDialog.setCanceledOnTouchOutside(false);

        rlClose = (RelativeLayout) filterDialog.findViewById(R.id.rlClose);
        rlDialogGo = (RelativeLayout) filterDialog.findViewById(R.id.rlDialogGo);

        rgWeekMonthYear = (RadioGroup) filterDialog.findViewById(R.id.rgWeekMonthYear);

        rbWeek = (RadioButton) filterDialog.findViewById(R.id.rbWeek);
        rbMonth = (RadioButton) filterDialog.findViewById(R.id.rbMonth);
        rbYear = (RadioButton) filterDialog.findViewById(R.id.rbYear);

        tvFilterText = (AppText) filterDialog.findViewById(R.id.tvFilterText);
        tvGo = (AppText) filterDialog.findViewById(R.id.tvGo);

        setLocalizationFontAndText(tvGo, "ok");
        setLocalizationFontAndText(tvFilterText, "filter");
        setLocalizationFontAndText(rbWeek, "Last7Days");
        setLocalizationFontAndText(rbMonth, "month");
        setLocalizationFontAndText(rbYear, "Year");

        // Registered before the preselection below, so that checking the current filter's button
        // also updates tempSelectedFilter when the checked state actually changes.
        rgWeekMonthYear.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (rgWeekMonthYear.getCheckedRadioButtonId()) {
                    case R.id.rbWeek:
                        tempSelectedFilter = FILTER_WEEK;
                        break;
                    case R.id.rbMonth:
                        tempSelectedFilter = FILTER_MONTH;
                        break;
                    case R.id.rbYear:
                        tempSelectedFilter = FILTER_YEAR;
                        break;
                }
            }
        });

        // Preselects the button for the filter already applied and repeats its label on the filter
        // button; while selectedFilterType is still 0, nothing is checked.
        switch (selectedFilterType) {
            case FILTER_WEEK:
                ((RadioButton) rgWeekMonthYear.findViewById(R.id.rbWeek)).setChecked(true);
                setLocalizationFontAndText(btnPbDetailFilter, "Last7Days");
                break;
            case FILTER_MONTH:
                ((RadioButton) rgWeekMonthYear.findViewById(R.id.rbMonth)).setChecked(true);
                setLocalizationFontAndText(btnPbDetailFilter, "month");
                break;
            case FILTER_YEAR:
                ((RadioButton) rgWeekMonthYear.findViewById(R.id.rbYear)).setChecked(true);
                setLocalizationFontAndText(btnPbDetailFilter, "Year");
                break;
        }

        rlClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close discards the choice: selectedFilterType and the date range stay as they
                // were.
                filterDialog.dismiss();
            }
        });

        rlDialogGo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets paging and empties the list before the new range is set and page zero is
                // requested, because the parsers append rows and increment pageIndex. Unlike
                // initView, no connection check is made here.
                pageIndex = 0;
                try {
                    clearList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setDateFilter(tempSelectedFilter);
                getPassbookDetail();
                filterDialog.dismiss();
            }
        });
        filterDialog.show();
    }

    /**
     * Takes the range from the server date held by PSDateUtil, formats it through formateDate and
     * shows it in the header.
     */
    private void setDateFilter(int selectedFilter) {
        Date serverDate = PSDateUtil.getInstance().getServerDate();
        LocalDate localDate = new LocalDate(serverDate);

        Calendar c = new GregorianCalendar();
        c.setTime(localDate.toDate());

        // Calendar.MONTH is zero-based, so currentMonth is 3 for April and 2 for March.
        int currentDate = c.get(Calendar.DAY_OF_MONTH);
        int currentMonth = c.get(Calendar.MONTH);
        int currentYear = c.get(Calendar.YEAR);

        switch (selectedFilter) {
            case FILTER_WEEK:
                // In Joda the minimum dayOfWeek is Monday, so the range runs from the Monday of
                // the current week to today; on a Monday both ends are the same day.
                startDate = localDate.dayOfWeek().withMinimumValue().toDate();
                endDate = localDate.toDate();

                Calendar cWeekStart = new GregorianCalendar();
                cWeekStart.setTime(localDate.dayOfWeek().withMinimumValue().toDate());
                int changedMonth = cWeekStart.get(Calendar.MONTH);
                // Example: on an April Wednesday whose Monday falls in March, changedMonth is 2
                // and currentMonth is 3, so the range shrinks to today alone.
                if (currentMonth == 3 && currentMonth != changedMonth) { // 3 = april
                    // week starts in march (previous financial year),
                    // so filter only the current day
                    startDate = endDate;
                }
                formateDate();
                setLocalizationFontAndText(btnPbDetailFilter, "Last7Days");
                break;
            case FILTER_MONTH:
                // From the first day of the current month to today.
                startDate = localDate.dayOfMonth().withMinimumValue().toDate();
                endDate = localDate.toDate();
                formateDate();
                setLocalizationFontAndText(btnPbDetailFilter, "month");
                break;
            case FILTER_YEAR:
                // Both calendars start from the device's current time, and only day, month and
                // year are overwritten; formateDate then drops the time of day.
                Calendar cStartDate = new GregorianCalendar();
                Calendar cEndDate = new GregorianCalendar();
                cStartDate.set(Calendar.DAY_OF_MONTH, 1);
                cStartDate.set(Calendar.MONTH, 3);
                cEndDate.set(Calendar.DAY_OF_MONTH, currentDate);
                cEndDate.set(Calendar.MONTH, currentMonth);
                // The financial year starts on 1 April. For months 3 to 11 (April to December) it
                // began this year; for months 0 to 2 it began last year, so a February server date
                // gives a start of 1 April of the previous year.
                if (currentMonth > 2) // 2 = march
                {
                    cStartDate.set(Calendar.YEAR, currentYear); // same year
                } else {
                    cStartDate.set(Calendar.YEAR, currentYear - 1); // previous year
                }

                cEndDate.set(Calendar.YEAR, currentYear); // same current year

                startDate = cStartDate.getTime();
                endDate = cEndDate.getTime();
                formateDate();
                setLocalizationFontAndText(btnPbDetailFilter, "Year");
                break;
        }
        // Runs after every case. It wraps the plain dd-MM-yyyy text from formateDate with the
        // localized label and localized digits; an unknown filter value skips formateDate and
        // wraps whatever text was there before.
        displayStartDate = getLocalizationText("fromdate") + " : " + getLocalizeNumber(displayStartDate);
        displayEndDate = getLocalizationText("todate") + " : " + getLocalizeNumber(displayEndDate);
        txtFromDate.setText(displayStartDate);
        txtToDate.setText(displayEndDate);
        // Stored last, so the dialog can preselect this filter the next time it opens.
        selectedFilterType = selectedFilter;
    }

    private void formateDate() {
        // Server parameters put the month first, while the header puts the day first.
        strStartDate = PSDateUtil.getInstance().convertDateToString(startDate, "MM-dd-yyyy");
        strEndDate = PSDateUtil.getInstance().convertDateToString(endDate, "MM-dd-yyyy");
        displayStartDate = PSDateUtil.getInstance().convertDateToString(startDate, "dd-MM-yyyy");
        displayEndDate = PSDateUtil.getInstance().convertDateToString(endDate, "dd-MM-yyyy");
    }

    @Override
    public void onSuccess(String response, int request) {
        if (request == REQ_REQUEST_PASSBOOK_DETAIL) {
            handlePassbookDetailJSON(response);
        }
    }

    @Override
    public void onFailed(String response, int request) {
        // Only old-API failures show a message here; the new-API path has its own empty error
        // handler.
        if (request == REQ_REQUEST_PASSBOOK_DETAIL) {
            showFailedMsg(response);
        }
    }

    private void clearList() {
        // notifyDataSetChanged must follow the clear, or the list view would keep drawing rows
        // that no longer exist.
        listData.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Parses the new-API reply. The payload sits under Constant.DATA with a lowercase count and a
     * DetailList array, whose DebitCredit is an integer turned into text (-1 when absent).
     */
    private void handleNewPassbookDetailJSON(String response) {
        // Any parse error, including a missing DetailList, is swallowed and leaves the list and
        // pageIndex as they were.
        try {
            JSONObject jsonObject = null;
            JSONObject json = new JSONObject(response);
            jsonObject = json.getJSONObject(Constant.DATA);
            // A missing count gives 0, which makes getPageCount 0 and leaves pull-to-next off.
            recordCount = jsonObject.optInt("count", 0);
            JSONArray jsonArray = jsonObject.getJSONArray("DetailList");
            JSONObject tempObject = null;
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempObject = jsonArray.getJSONObject(i);
                        listData.add(new PassbookAccountDetail(tempObject.optString("Date"),
                                tempObject.optString("Amount", ""),
                                tempObject.optString("ItemName", ""),
                                tempObject.optInt("DebitCredit", -1) + ""));
                    }
                    adapter.notifyDataSetChanged();
                    listViewNotification.setVisibility(View.VISIBLE);
                    linearHeader.setVisibility(View.VISIBLE);
                    // Example: if Constant.PAGE_RECORD_COUNT were 10 and the count were 25,
                    // getPageCount gives 3, so pull-to-next stays on after the first and second
                    // pages and turns off after the third.
                    pageIndex++;
                    if (pageIndex < getPageCount(recordCount)) {
                        listViewNotification.setPullToNextEnable(true);
                    } else {
                        listViewNotification.setPullToNextEnable(false);
                    }
                } else {
                    // An empty page hides the list, leaves pageIndex unchanged and shows the
                    // localized no-data alert, whose buttons do nothing.
                    listViewNotification.setVisibility(View.GONE);
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + getLocalizationText("nodatamessage"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Parses the old-API reply. Count and Data sit at the top level, and each row carries
     * SabhasadId, Description and a text Dbcr for the five-argument PassbookAccountDetail
     * constructor; paging and empty-page handling match handleNewPassbookDetailJSON.
     */
    private void handlePassbookDetailJSON(String response) {
        // A malformed body or missing Data array lands in the empty catch, so nothing changes on
        // screen.
        try {
            JSONObject json = new JSONObject(response);
            recordCount = json.optInt("Count", 0);
            JSONArray jsonArray = json.getJSONArray("Data");
            JSONObject tempObject = null;
            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        tempObject = jsonArray.getJSONObject(i);
                        listData.add(new PassbookAccountDetail(tempObject.optString("Date"),
                                tempObject.optString("Amount", ""),
                                tempObject.optString("SabhasadId", ""),
                                tempObject.optString("Description", ""),
                                tempObject.optString("Dbcr", "")));
                    }
                    adapter.notifyDataSetChanged();
                    listViewNotification.setVisibility(View.VISIBLE);
                    linearHeader.setVisibility(View.VISIBLE);
                    pageIndex++;
                    if (pageIndex < getPageCount(recordCount)) {
                        listViewNotification.setPullToNextEnable(true);
                    } else {
                        listViewNotification.setPullToNextEnable(false);
                    }
                } else {
                    listViewNotification.setVisibility(View.GONE);
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + getLocalizationText("nodatamessage"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    private void initOnClick() {
        relativeHeaderReport.setOnClickListener(this);
        reportBack.setOnClickListener(this);
        btnPbDetailFilter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeHeaderReport:
                // Only resets the shared Constant.click_spinner value; the header click does
                // nothing else.
                Constant.click_spinner = 0;
                break;
            case R.id.reportBack:
                onFragmentBack();
                break;
            case R.id.btnPbDetailFilter:
                showPassBookDetailFilterDialog();
                break;
        }
    }

    private void getPassbookDetail() {
        // Chooses the backend per user: the old API takes flat string parameters, while the new
        // one takes a nested JSON body posted by the parent activity.
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            // The token comes from preferences and is empty when none was stored.
            params.put("pTokenNo", PreferenceHelper.getString("Token", ""));
            params.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
            params.put("pIsKiosk", 0 + "");
            params.put("pAccCode", pAccountCode);
            params.put("pRecCount", "" + Constant.PAGE_RECORD_COUNT);
            // pStart is the page number itself, not a record offset.
            params.put("pStart", "" + pageIndex);
            params.put("pFromDate", "" + strStartDate);
            params.put("pToDate", "" + strEndDate);
            WebApiHandler.getInstance().GetPassbookDetail(params, REQ_REQUEST_PASSBOOK_DETAIL, this);
        } else {
            getNewPassbookDetail();
        }
    }

    private void getNewPassbookDetail() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject requestData = new JSONObject();
            // CultureId sits at the top level, while the filter fields go inside RequestData.
            jsonObject.put("CultureId", getParent().param_Culture());
            requestData.put("FarmerId", getParent().param_FarmerId());
            requestData.put("FromDate", strStartDate);
            requestData.put("ToDate", strEndDate);
            requestData.put("AccountId", pAccountCode);
            requestData.put("PageSize", Constant.PAGE_RECORD_COUNT + "");
            // PageIndex is sent as a number, PageSize as text.
            requestData.put("PageIndex", pageIndex);
            jsonObject.put("RequestData", requestData);
            getParent().postData("GetPassbookDetail", jsonObject, "", new OnApiListener() {

                @Override
                public void onSucess(JSONObject obj) throws JSONException {
                    handleNewPassbookDetailJSON(obj.toString());
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrevious() {
    }

    @Override
    public void onNext() {
        isRequestForNextPage = true;

        // Another page exists while pageIndex is below the page count. Without a connection the
        // request is skipped silently and pull-to-next stays on for a later pull.
        if (pageIndex < getPageCount(recordCount) == true) {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                getPassbookDetail();
            }
        } else {
            // Reached once every page has loaded: pulling is turned off and the no-data alert is
            // shown.
            listViewNotification.setPullToNextEnable(false);
            PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + getLocalizationText("nodatamessage"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {

                @Override
                public void onPositive() {


                }

                @Override
                public void onNegative() {

                }
            });
        }
    }

    /**
     * Ceiling division of the record count by the page size: 0 records give 0 pages, and
     * Constant.PAGE_RECORD_COUNT must be nonzero or the division throws.
     */
    protected int getPageCount(int pRecordCount) {
        int pageCount = pRecordCount / Constant.PAGE_RECORD_COUNT;
        if (pRecordCount % Constant.PAGE_RECORD_COUNT != 0) {
            pageCount++;
        }
        return pageCount;
    }

    /**
     * Draws the rows of listData; getItem returns null and getItemId returns 0, so only getCount
     * and getView carry data.
     */
    public class PassBookAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public PassBookAdapter() {

        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;
            // Inflates a row and caches its four text views in a Holder only for new rows;
            // recycled rows take the cached holder from their tag.
            if (convertView == null) {
                LayoutInflater vi = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = vi.inflate(R.layout.item_passbook_detail, parent, false);
                holder = new Holder();
                holder.txtDate = (AppText) convertView.findViewById(R.id.item_txtDate);
                holder.txtDescription = (AppText) convertView.findViewById(R.id.item_txtDescription);
                holder.txtDebit = (AppText) convertView.findViewById(R.id.item_txtDebit);
                holder.txtCredit = (AppText) convertView.findViewById(R.id.item_txtCredit);
                setLocalizationFont(holder.txtDate);
                setLocalizationFont(holder.txtDescription);
                setLocalizationFont(holder.txtCredit);
                setLocalizationFont(holder.txtDebit);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            PassbookAccountDetail bookAccountDetail = listData.get(position);
            try {
                // Server dates arrive as MM-dd-yyyy and are shown as dd-MM-yyyy with localized
                // digits. Null or empty shows a dash, and a date that fails to convert is shown as
                // received.
                if (bookAccountDetail.date != null && bookAccountDetail.date.length() > 0) {
                    String doj = PSDateUtil.getInstance().getFormatedDateFromString(bookAccountDetail.date, "MM-dd-yyyy", "dd-MM-yyyy");
                    holder.txtDate.setText(getLocalizeNumber(doj));
                } else {
                    holder.txtDate.setText("-");
                }
            } catch (Exception e) {
                holder.txtDate.setText(bookAccountDetail.date);
            }

            holder.txtDescription.setText(bookAccountDetail.description);

            holder.txtDebit.setText("-");
            holder.txtCredit.setText("-");
            // A type equal to CREDIT or CREDIT_NEW puts the amount in the credit column, and any
            // other value puts it in the debit column; type is never null here because both
            // parsers supply a default.
            if (bookAccountDetail.type.equals(bookAccountDetail.CREDIT) || bookAccountDetail.type.equals(bookAccountDetail.CREDIT_NEW)) {
                holder.txtDebit.setText("-");
                holder.txtCredit.setText(bookAccountDetail.amount);
            } else {
                holder.txtDebit.setText(bookAccountDetail.amount);
                holder.txtCredit.setText("-");
            }

            // Set on every call because a recycled row keeps the colour of the position it last
            // showed; even positions are white and odd ones light grey.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f6"));
            }
            return convertView;
        }

        /**
         * Cached child views of one row, stored in that row's tag.
         */
        class Holder {
            public TextView txtDate, txtDescription, txtDebit, txtCredit;
        }
    }
}
