/*
 * Shows a farmer's milk report for one financial year: it loads the list of years into a spinner,
 * and each year picked there loads that year's month-by-month rows into a list. Tapping a row
 * opens Frg_ReportDetail. Old users are served by WebApiHandler, whose replies arrive in onSuccess
 * or onFailed keyed by the REQ_ code sent with the call. Others go through the parent's postData,
 * with anonymous OnApiListener callbacks. The year fetch must come first, because the spinner's
 * selection is what starts the summary fetch; strYearId, listYear, listData and reportAdapter
 * carry state between these steps.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.Report;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_Report extends Frg_Main implements View.OnClickListener, ApiKey {
    /**
     * Request codes passed to WebApiHandler and switched on in onSuccess and onFailed, so each
     * reply reaches the parser for its own request.
     */
    public static final int REQ_REQUEST_FIND_YEAR = 1;
    public static final int REQ_REQUEST_REPORT_SUMMARY = 2;
    public static final String TAG = Frg_Report.class.getSimpleName();
    public static final String KEY1 = "KEY1";
    // widget
    RelativeLayout relativeHeaderReport;
    Spinner spinnerYear;
    ListView listViewNotification;
    LinearLayout linearHeader;
    AppText textViewMonth, textViewCattle, textViewQty, textViewFat,
            textViewSnf, textViewRate, textViewAmount;

    ArrayList<Report> listData, listYear;
    ReportAdapter reportAdapter;
    /**
     * strYearId is the selected year id: set by newInstance(String) or by a spinner pick, sent as
     * the year parameter, and matched when the year list reloads so the same year stays selected.
     */
    String strYearId = "", tag = "";
    /**
     * Created empty in initView and handed as-is to each Frg_ReportDetail opened from a row tap.
     */
    Bundle mBundle;
    /**
     * Static, so it is shared by every instance; reset to "" on each resume and passed into every
     * ReportAdapter built afterwards.
     */
    static String mn = "";

    /**
     * The id given here only takes effect once the year list arrives, when the year handlers look
     * for it to choose the spinner's starting position.
     */
    public static Frg_Report newInstance(String yearId) {
        Frg_Report fragment = new Frg_Report();
        fragment.strYearId = yearId;
        return fragment;
    }

    public static Frg_Report newInstance(Bundle mBundle) {
        Frg_Report fragment = new Frg_Report();
        fragment.setArguments(mBundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_report, container, false);
        getParent().setTopbar(getString(R.string.app_name));
        // initView must run first: it binds the widgets the later steps use and also starts the
        // year request. Any exception is only logged, and the view is still returned, possibly
        // with some widgets not yet wired.
        try {
            initView(view);
            initVariable();
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            Log.e("Frg_Report", e.getMessage());
        }
        return view;
    }

    @Override
    public void onFarmerChanged() {
        // Rows of the previous farmer are cleared first so they are not left on screen; offline,
        // nothing more happens and the list stays empty.
        clearList();
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            getRequestFindYear();
        }
    }

    private void initVariable() {
        if (getArguments() != null) {
            getArguments();
        }
    }

    private void initOnClick() {
        relativeHeaderReport.setOnClickListener(this);
        spinnerYear
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Every spinner item is a Report built by a year handler, so the cast
                        // holds; an empty year id or no connection skips the summary request and
                        // leaves the current rows.
                        Report year = (Report) parent
                                .getItemAtPosition(position);
                        strYearId = year.yearId;

                        if (strYearId != null && strYearId.length() > 0) {
                            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                                getReportSummary();
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        listViewNotification
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Opens the detail screen for the tapped month, passing the selected year,
                        // the row's month id and name, and its item code.
                        Report report = (Report) parent
                                .getItemAtPosition(position);

                        getParent().openFragment(Frg_ReportDetail.
                                        newInstance(mBundle, strYearId, report.monthId,
                                                report.month, report.iCode),
                                Act_Main.REPORT);
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Tapping the header resets the shared Constant.click_spinner to 0; no other view id is
        // handled.
        switch (v.getId()) {
            case R.id.relativeHeaderReport:
                Constant.click_spinner = 0;
                break;
        }
    }

    @Override
    public void onSuccess(String response, int type) {
        // Only the legacy API reaches this method; the new API's replies go straight to the
        // handle...New methods.
        switch (type) {
            case REQ_REQUEST_FIND_YEAR:
                handleFindYearJSON(response);
                break;
            case REQ_REQUEST_REPORT_SUMMARY:
                handleReportSummaryJSON(response);
                break;
        }
    }

    @Override
    public void onFailed(String strMsg, int type) {
        // Both failures show the message; a summary failure also clears the rows so that months of
        // another year are not left showing.
        switch (type) {
            case REQ_REQUEST_FIND_YEAR:
                showFailedMsg(strMsg);
                break;
            case REQ_REQUEST_REPORT_SUMMARY:
                showFailedMsg(strMsg);
                clearList();
                break;

        }
    }

    /**
     * Empties the list the current adapter holds, then redraws. Before the first summary loads,
     * listData and reportAdapter are null; the resulting exception is swallowed, so calling this
     * early is harmless.
     */
    private void clearList() {
        try {
            listData.clear();
            reportAdapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mn = "";
    }

    private void initView(View view) {
        // With a farm count of exactly 1, the parent's top bar shows the farmer spinner in place
        // of the title text.
        if (Constant.check_farm_count == 1) {
            getParent().spinnerFarmerList.setVisibility(View.VISIBLE);
            getParent().textHeaderTitle.setVisibility(View.GONE);
        }
        relativeHeaderReport = (RelativeLayout) view
                .findViewById(R.id.relativeHeaderReport);
        spinnerYear = (Spinner) view.findViewById(R.id.spinnerYear);
        listViewNotification = (ListView) view
                .findViewById(R.id.listViewNotification);
        linearHeader = (LinearLayout) view.findViewById(R.id.linearHeader);
        textViewMonth = (AppText) view.findViewById(R.id.textViewMonth);
        textViewCattle = (AppText) view.findViewById(R.id.textViewCattle);
        textViewQty = (AppText) view.findViewById(R.id.textViewQty);
        textViewFat = (AppText) view.findViewById(R.id.textViewFat);
        textViewSnf = (AppText) view.findViewById(R.id.textViewSnf);
        textViewRate = (AppText) view.findViewById(R.id.textViewRate);
        textViewAmount = (AppText) view.findViewById(R.id.textViewAmount);

        mBundle = new Bundle();

        // Offline, no year list is requested, so the spinner stays empty and no summary is ever
        // loaded for this view.
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            getRequestFindYear();
        }
    }

    private void initText() {
        // Header labels get their text and font from the localization keys; the cattle header
        // below gets only the font, keeping its layout text.
        setLocalizationFontAndText(textViewMonth, "month");
        setLocalizationFontAndText(textViewQty, "quantity");
        setLocalizationFontAndText(textViewFat, "fat");
        setLocalizationFontAndText(textViewSnf, "snf");
        setLocalizationFontAndText(textViewRate, "rate");
        setLocalizationFontAndText(textViewAmount, "amount");
    }

    private void initFont() {
        setLocalizationFont(textViewCattle);
    }

    // old users use the legacy API, others the new one
    private void getRequestFindYear() {
        // The legacy call sends the language code, the stored token ("" if none is saved) and the
        // selected farmer's id as string parameters.
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            map.put("pTokenNo", PreferenceHelper.getString("Token", ""));
            map.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());

            WebApiHandler.getInstance().GetFindYear(map, REQ_REQUEST_FIND_YEAR, this);
        } else {
            getNewRequestFindYear();
        }
    }

    private void getNewRequestFindYear() {
        try {
            JSONObject mainObj = new JSONObject();
            // The new-API body carries only CultureId. onError is empty, so on failure the spinner
            // keeps whatever it showed before.
            mainObj.put("CultureId", getParent().param_Culture());

            getParent().postData("GetFinYear", mainObj, "", new OnApiListener() {
                @Override
                public void onSucess(JSONObject obj) throws JSONException {
                    // The reply object is turned back into a string because the handler parses
                    // from text.
                    handleNewFindYearJSON(obj.toString());
                }

                @Override
                public void onError() {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getReportSummary() {
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> map = new HashMap<String, String>();

            map.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            map.put("pTokenNo", PreferenceHelper.getString("Token", ""));
            map.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
            // Same parameters as the legacy year call, plus the selected year id.
            map.put("pYearId", strYearId);

            WebApiHandler.getInstance().GetReportSummary(map, REQ_REQUEST_REPORT_SUMMARY,
                    this);
        } else {
            getNewReportSummary();
        }
    }
    private void getNewReportSummary() {
        try {
            // Rows are cleared before the request, so the previous year's months vanish while
            // waiting; onError clears again in case rows arrived in between.
            clearList();

            JSONObject mainObj = new JSONObject();
            JSONObject reqObj = new JSONObject();

            mainObj.put("CultureId", getParent().param_Culture());

            // Resulting body: {"CultureId": ..., "RequestData": {"FarmerId": ..., "FinYearId":
            // ...}}.
            reqObj.put("FarmerId", getParent().param_FarmerId());
            reqObj.put("FinYearId", strYearId);

            mainObj.put("RequestData", reqObj);

            getParent().postData("GetReportSummary", mainObj, "", new OnApiListener() {

                @Override
                public void onSucess(JSONObject obj) throws JSONException {
                    handleNewReportSummaryJSON(obj.toString());
                }

                @Override
                public void onError() {
                    clearList();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A new adapter is made on each load; setSelection picks the remembered year, and the
     * spinner's selection listener then requests that year's summary.
     */
    private void setDataToSppiner(int pos) {
        YearTextAdapter typeadapter = new YearTextAdapter(listYear);
        spinnerYear.setAdapter(typeadapter);
        spinnerYear.setSelection(pos);
    }

    private void handleFindYearJSON(String response) {
        try {
            // The legacy reply is a bare array, read from last to first so the spinner lists years
            // in reverse order. position is an index into that reversed list. Example: JSON [A, B,
            // C] with strYearId equal to B's id gives the list [C, B, A] and position 1. With no
            // match, position stays 0, the last JSON entry. Parse errors are swallowed, leaving
            // the spinner unchanged.
            JSONArray jArray = new JSONArray(response);
            listYear = new ArrayList<>();

            int cnt = 0, position = 0;
            for (int i = jArray.length() - 1; i >= 0; i--) {
                Report year = new Report();
                year.yearId = jArray.getJSONObject(i).optString("YearId", "");
                year.yearName = jArray.getJSONObject(i).optString("Year", "");

                if (strYearId != null && strYearId.length() > 0 && strYearId.equals(year.yearId)) {
                    position = cnt;
                }

                listYear.add(year);
                cnt++;
            }

            setDataToSppiner(position);
        } catch (Exception e) {

        }
    }

    private void handleNewFindYearJSON(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // The new API wraps the array under Constant.DATA and names the fields FinYearId and
            // YearCode; the reversal and preselection work as in the legacy handler.
            JSONArray jArray = obj.getJSONArray(Constant.DATA);
            listYear = new ArrayList<>();

            int cnt = 0, position = 0;
            for (int i = jArray.length() - 1; i >= 0; i--) {
                Report year = new Report();
                year.yearId = jArray.getJSONObject(i).optString("FinYearId", "");
                year.yearName = jArray.getJSONObject(i).optString("YearCode", "");

                if (strYearId != null && strYearId.length() > 0 && strYearId.equals(year.yearId)) {
                    position = cnt;
                }

                listYear.add(year);
                cnt++;
            }

            setDataToSppiner(position);
        } catch (Exception e) {

        }

    }

    /**
     * Rows keep the reply's order. An empty array hides the list and its column header instead of
     * showing an empty table; listData and the adapter are then left as they were.
     */
    private void handleReportSummaryJSON(String response) {
        try {
            JSONArray jArray = new JSONArray(response);

            if (jArray.length() > 0) {
                listData = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    Report report = new Report();
                    report.amount = jArray.getJSONObject(i).optString("Amount", "");
                    report.fat = jArray.getJSONObject(i).optString("Fat", "");
                    report.snf = jArray.getJSONObject(i).optString("Snf", "");
                    report.iCode = jArray.getJSONObject(i).optString("ICode", "");
                    report.month = jArray.getJSONObject(i).optString("Month", "");
                    report.monthId = jArray.getJSONObject(i).optString("MonthId", "");
                    report.qty = jArray.getJSONObject(i).optString("Qty", "");
                    report.rate = jArray.getJSONObject(i).optString("Rate", "");
                    listData.add(report);
                }

                // A new adapter is built around the new listData on each load, so the two always
                // refer to the same list, which clearList relies on.
                reportAdapter = new ReportAdapter(listData, getParent(), mn);
                listViewNotification.setAdapter(reportAdapter);

                listViewNotification.setVisibility(View.VISIBLE);
                linearHeader.setVisibility(View.VISIBLE);
            } else {
                listViewNotification.setVisibility(View.GONE);
                linearHeader.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * A reply without the Constant.DATA array throws inside the try and is only printed; the
     * screen is left unchanged.
     */
    private void handleNewReportSummaryJSON(String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);

            JSONArray jArray = jsonObj.getJSONArray(Constant.DATA);

            if (jArray != null && jArray.length() > 0) {
                listData = new ArrayList<>();

                for (int i = 0; i < jArray.length(); i++) {
                    Report report = new Report();
                    report.monthId = jArray.getJSONObject(i).optString("MonthId", "");
                    report.month = jArray.getJSONObject(i).optString("Month", "");
                    // ItemId is read as an int, so a missing id becomes the string "0"; quantity
                    // comes from the Litre field here but from Qty in the legacy reply.
                    report.iCode = String.valueOf(jArray.getJSONObject(i).optInt("ItemId", 0));
                    report.qty = jArray.getJSONObject(i).optString("Litre", "");
                    report.fat = jArray.getJSONObject(i).optString("Fat", "");
                    report.snf = jArray.getJSONObject(i).optString("Snf", "");
                    report.rate = jArray.getJSONObject(i).optString("Rate", "");
                    report.amount = jArray.getJSONObject(i).optString("Amount", "");
                    listData.add(report);
                }

                reportAdapter = new ReportAdapter(listData, getParent(), mn);
                listViewNotification.setAdapter(reportAdapter);

                listViewNotification.setVisibility(View.VISIBLE);
                linearHeader.setVisibility(View.VISIBLE);
            } else {
                listViewNotification.setVisibility(View.GONE);
                linearHeader.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Backs the summary list with one Report per month row; the list passed in is stored as is, so
     * clearing it outside and calling notifyDataSetChanged empties the view.
     */
    public class ReportAdapter extends BaseAdapter {

        private List<Report> list;
        String mn = "";
        LayoutInflater inflater;


        public ReportAdapter(List<Report> list, Activity activity, String mn) {
            super();
            this.list = list;
            this.mn = mn;
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Linear search by month name. It returns 0 when nothing matches, which cannot be told
         * apart from a match in the first row; getPositionByMonthId below works the same way on
         * monthId.
         */
        public int getPosition(String txt) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).month.equals(txt)) {
                    return i;
                }
            }
            return 0;
        }

        public int getPositionByMonthId(String txt) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).monthId.equals(txt)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new item_report row through the parent activity.
            View view = ((LayoutInflater) getParent().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_report, parent, false);

            AppText textViewMonth1 = (AppText) view
                    .findViewById(R.id.textViewMonth1);

            AppText textViewMonth = (AppText) view
                    .findViewById(R.id.textViewMonth);
            AppText textViewCattle = (AppText) view
                    .findViewById(R.id.textViewCattle);
            AppText textViewQty = (AppText) view.findViewById(R.id.textViewQty);
            AppText textViewFat = (AppText) view.findViewById(R.id.textViewFat);
            AppText textViewSnf = (AppText) view.findViewById(R.id.textViewSnf);
            AppText textViewRate = (AppText) view
                    .findViewById(R.id.textViewRate);
            AppText textViewAmount = (AppText) view
                    .findViewById(R.id.textViewAmount);

            Report report = list.get(position);

            setLocalizationFont(textViewMonth);
            setLocalizationFont(textViewMonth1);
            setLocalizationFont(textViewQty);
            setLocalizationFont(textViewFat);
            setLocalizationFont(textViewSnf);
            setLocalizationFont(textViewRate);
            setLocalizationFont(textViewAmount);
            setLocalizationFont(textViewCattle);

            // The view named textViewMonth shows the animal type that getAnimalTypeKey finds for
            // the row's item code; the month name goes in textViewMonth1.
            textViewMonth.setText(getAnimalTypeKey(report.iCode));
            textViewMonth1.setText(list.get(position).month);
            textViewQty.setText(report.qty);
            textViewFat.setText(report.fat);
            textViewSnf.setText(report.snf);
            textViewRate.setText(report.rate);
            textViewAmount.setText(report.amount);

            return view;
        }
    }

    /**
     * Feeds the year spinner. BaseAdapter's getDropDownView calls getView, so the open dropdown
     * shows the same one-line rows.
     */
    public class YearTextAdapter extends BaseAdapter {

        private List<Report> list;

        public YearTextAdapter(List<Report> list) {
            super();
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Searches by display name, returning 0 when nothing matches; getPositionByYearId does the
         * same by id.
         */
        public int getPosition(String txt) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).yearName.equals(txt)) {
                    return i;
                }
            }
            return 0;
        }

        public int getPositionByYearId(String txt) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).yearId.equals(txt)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = ((LayoutInflater) getParent().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    R.layout.item_report_text, parent, false);
            TextView textItem = (TextView) view.findViewById(R.id.textViewItem);
            textItem.setText(list.get(position).yearName);

            // The font is applied after the text is set.
            setLocalizationFont(textItem);
            return view;
        }
    }

}
