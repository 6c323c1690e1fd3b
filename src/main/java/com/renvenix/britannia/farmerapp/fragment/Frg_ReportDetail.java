/*
 * Shows one month's daily milk collection report for the selected farmer and animal type as a
 * list, under a header built from the month name and animal. newInstance stores the year, month,
 * month name and animal code in static fields, and every later step reads them. onCreateView finds
 * the views and, if the device is online, starts the request. Old users go through WebApiHandler
 * with form parameters and are answered in onSuccess/onFailed; other users post a JSON body
 * through the parent activity and are answered by an inline listener. Both response handlers turn
 * each entry into a Report row and set a new ReportDetailAdapter on the list.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

public class Frg_ReportDetail extends Frg_Main implements View.OnClickListener,
        ApiKey {

    public static final String TAG = Frg_ReportDetail.class.getSimpleName();

    /**
     * Request code passed to WebApiHandler and matched in onSuccess and onFailed; responses with
     * any other code are ignored.
     */
    public static final int REQ_REQUEST_REPORT_DETAIL = 1;
    ListView listViewNotification;

    ImageView reportBack;

    AppText textViewMonth, textViewCattle, textViewQty, textViewFat, textViewSnf,
            textViewRate, textViewAmount, textViewMonthLabel2;
    /**
     * These request values are static, so all instances share them: the latest newInstance call
     * overwrites them for any fragment still on screen, and they outlive the fragment itself.
     */
    static String monthId = "";
    static String yearId = "";
    static String icode = "";
    static String monthName = "";
    Bundle mBundle;
    ArrayList<Report> listData;

    public static Frg_ReportDetail newInstance(Bundle bundle, String yearId, String monthId, String monthName, String iCode) {
        Frg_ReportDetail fragment = new Frg_ReportDetail();
        // The bundle only becomes the fragment's arguments; the report keys are kept in the static
        // fields, not in it.
        fragment.setArguments(bundle);
        Frg_ReportDetail.yearId = yearId;
        Frg_ReportDetail.monthId = monthId;
        Frg_ReportDetail.monthName = monthName;
        Frg_ReportDetail.icode = iCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frg_report_detail, container, false);
        getParent().setTopbar((getString(R.string.app_name)));

        // initView must run first because it assigns the views the later steps use, and it also
        // sends the network request. Any exception skips the remaining steps and is only logged,
        // and the view is still returned.
        try {
            initView(view);
            initFont();
            initText();
            initOnClick();

        } catch (Exception ex) {
            Log.e("Frg_ReportDetail", ex.getMessage());
        }

        return view;
    }

    @Override
    public void onFarmerChanged() {
        onFragmentBack();
    }

    @Override
    public boolean onFragmentBack() {
        // Going back reopens the yearly report for the same year instead of popping the back
        // stack. The same path runs when the farmer changes.
        getParent().openFragment(Frg_Report.newInstance(yearId), Act_Main.REPORT);
        getParent();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case REQ_REQUEST_REPORT_DETAIL:
                handleReportDetailJSON(response);
                break;
        }
    }

    @Override
    public void onFailed(String message, int requestCode) {
        switch (requestCode) {
            case REQ_REQUEST_REPORT_DETAIL:
                showFailedMsg(message);
                break;
        }
    }

    private void initView(View v) {
        mBundle = new Bundle();
        listViewNotification = v.findViewById(R.id.listViewNotification);
        reportBack = v.findViewById(R.id.reportBack);

          textViewMonthLabel2 = v.findViewById(R.id.textViewMonthLabel2);
        textViewMonth = v.findViewById(R.id.textViewMonth);
        textViewCattle = v.findViewById(R.id.textViewCattle);
        textViewQty = v.findViewById(R.id.textViewQty);
        textViewFat = v.findViewById(R.id.textViewFat);

        textViewSnf = v.findViewById(R.id.textViewSnf);
        textViewRate = v.findViewById(R.id.textViewRate);
        textViewAmount = v.findViewById(R.id.textViewAmount);
        // The request is only sent when online; offline, no request is made and the list stays
        // empty.
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            getReportDetails();
        }
    }

    private void initText() {
        setLocalizationFontAndText(textViewMonth, "date");
        setLocalizationFontAndText(textViewQty, "quantity");
        setLocalizationFontAndText(textViewFat, "fat");
        setLocalizationFontAndText(textViewSnf, "snf");
        setLocalizationFontAndText(textViewRate, "rate");
        setLocalizationFontAndText(textViewAmount, "amount");
        // Builds "monthName - animal type"; getAnimalTypeKey already returns the localized text.
        textViewMonthLabel2.setText(monthName+" - "+ getAnimalTypeKey(icode));

    }

    private void initFont() {

        setLocalizationFont(textViewMonthLabel2);
        setLocalizationFont(textViewCattle);
    }

    private void getReportDetails() {
        // Chooses the API by user type: old users get the form-parameter endpoint, and everyone
        // else gets the JSON endpoint through getNewReportDetails.
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            // Token read from preferences, with an empty string if none is stored.
            params.put("pTokenNo", PreferenceHelper.getString("Token", ""));
            params.put("pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
            params.put("pYearId", yearId);
            params.put("pMonthId", monthId);
            params.put("pICode", icode);

            WebApiHandler.getInstance().GetReportDetail(params, REQ_REQUEST_REPORT_DETAIL, Frg_ReportDetail.this);
        } else {
            getNewReportDetails();
        }
    }

    /**
     * Expects a top-level JSON array with one object per collection entry. optString gives "" for
     * a missing key, so absent fields show as blank cells. The row label joins Date and Shift: for
     * example, Date "05" and Shift "M" give "05-M". Every row gets the animal code passed to
     * newInstance. If parsing throws, the exception is swallowed and the list keeps its previous
     * adapter.
     */
    private void handleReportDetailJSON(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            listData = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                Report report = new Report();
                report.amount = jsonArray.getJSONObject(i).optString("Amount");
                report.fat = jsonArray.getJSONObject(i).optString("Fat");
                report.snf = jsonArray.getJSONObject(i).optString("Snf");
                report.iCode = icode;
                report.month = jsonArray.getJSONObject(i).optString("Date") + "-" + jsonArray.getJSONObject(i).optString("Shift");
                report.qty = jsonArray.getJSONObject(i).optString("Qty");
                report.rate = jsonArray.getJSONObject(i).optString("Rate");

                listData.add(report);

            }
            ReportDetailAdapter reportAdapter = new ReportDetailAdapter(listData);
            listViewNotification.setAdapter(reportAdapter);

        } catch (Exception e) {
        }
    }

    /**
     * Row adapter over a list of Report. It is an inner class, so getView can use the fragment's
     * context and font helpers.
     */
    public class ReportDetailAdapter extends BaseAdapter {
        private List<Report> list;


        public ReportDetailAdapter(List<Report> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the index of the first row whose month label equals id. With no match it returns
         * 0, which is the same result as a match on the first row.
         */
        public int getPosition(String id) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).month.equals(id)) {
                    return i;
                }
            }
            return 0;
        }

        /**
         * Same lookup on monthId, with the same 0 fallback.
         */
        public int getPositionByMonthId(String id) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).monthId.equals(id)) {
                    return i;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated from item_year_report on each call; the recycled view argument
            // is not used. Fonts are applied after the text is set on each cell.
            LayoutInflater layoutInflater =
                    (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View rowView =
                    layoutInflater.inflate(R.layout.item_year_report, viewGroup, false);
            TextView textViewMonth = (TextView) rowView.findViewById(R.id.textViewMonth);
            TextView textViewCattle = (TextView) rowView.findViewById(R.id.textViewCattle);
            TextView textViewQty = (TextView) rowView.findViewById(R.id.textViewQty);
            TextView textViewFat = (TextView) rowView.findViewById(R.id.textViewFat);
            TextView textViewSnf = (TextView) rowView.findViewById(R.id.textViewSnf);
            TextView textViewRate = (TextView) rowView.findViewById(R.id.textViewRate);
            TextView textViewAmount = (TextView) rowView.findViewById(R.id.textViewAmount);

            Report vo = list.get(i);

            textViewMonth.setText(vo.month);
            textViewCattle.setText(vo.iCode);
            textViewQty.setText(vo.qty);
            textViewFat.setText(vo.fat);
            textViewSnf.setText(vo.snf);
            textViewRate.setText(vo.rate);
            textViewAmount.setText(vo.amount);

            setLocalizationFont(textViewMonth);
            setLocalizationFont(textViewCattle);
            setLocalizationFont(textViewQty);
            setLocalizationFont(textViewFat);
            setLocalizationFont(textViewSnf);
            setLocalizationFont(textViewRate);
            setLocalizationFont(textViewAmount);
            return rowView;
        }

    }


    private void initOnClick() {
        reportBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reportBack:
                onFragmentBack();
                break;
        }
    }

    /**
     * Builds the body {CultureId, RequestData: {FarmerId, FinYearId, MonthId, ItemId}} and posts
     * it under the method name GetReportDetail. ItemId comes from the stored animal code through
     * getAnimalIdFromName. Any exception while building the body is printed, and no request is
     * sent.
     */
    private void getNewReportDetails() {
        try {
            JSONObject jsonObjectBody = new JSONObject();

            JSONObject jsonObjectRequestInfo = new JSONObject();


            jsonObjectBody.put("CultureId", getParent().param_Culture());

            jsonObjectRequestInfo.put("FarmerId", getParent().param_FarmerId());
            jsonObjectRequestInfo.put("FinYearId", yearId);
            jsonObjectRequestInfo.put("MonthId", monthId);

            jsonObjectRequestInfo.put("ItemId", getAnimalIdFromName(icode));
            jsonObjectBody.put("RequestData", jsonObjectRequestInfo);


            getParent().postData("GetReportDetail", jsonObjectBody, "", new OnApiListener() {
                @Override
                public void onSucess(JSONObject response) throws JSONException {

                    // The response object is turned back into a string, and the handler parses it
                    // again.
                    handleNewReportDetailJSON(response.toString());

                }

                @Override
                public void onError() {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the array under the Constant.DATA key of a response object. The field names differ
     * from the old format: quantity comes from Litre, the day comes from Day, and no Snf value is
     * read. The row label is Day plus the localized shift name; for example, Day "12" gives "12-"
     * followed by the shift text. Parse errors are swallowed here too, and the list keeps its
     * previous adapter.
     */
    private void handleNewReportDetailJSON(String response) {
        try {


            JSONArray jsonArray = new JSONObject(response).getJSONArray(Constant.DATA);
            listData = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                Report report = new Report();
                report.amount = jsonArray.getJSONObject(i).optString("Amount","");
                report.fat = jsonArray.getJSONObject(i).optString("Fat","");
                report.iCode = icode;
                report.month = jsonArray.getJSONObject(i).optString("Day") + "-" + getLocalizationText(getShiftKey(jsonArray.getJSONObject(i).optString("Shift"), true));
                report.qty = jsonArray.getJSONObject(i).optString("Litre","");
                report.rate = jsonArray.getJSONObject(i).optString("Rate","");
                listData.add(report);

            }
            ReportDetailAdapter reportAdapter = new ReportDetailAdapter(listData);
            listViewNotification.setAdapter(reportAdapter);



        } catch (Exception e) {

        }
    }
}
