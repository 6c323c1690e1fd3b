/*
 * Shows the selected farmer's passbook: a list of accounts with balances, a closing balance and an
 * "as on" date header. initView starts a summary request when online. Old users go through
 * WebApiHandler, whose result comes back to onSuccess or onFailed by request code. Other users
 * post JSON through the parent activity, with an inline listener. Both response parsers append
 * PassbookAccount rows to the shared listData, which the inner PassBookAdapter reads directly,
 * then refresh the list and header. Tapping a row opens the detail fragment with that account's
 * values, and onFarmerChanged clears the rows and requests again.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.content.Context;
import android.graphics.Color;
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
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.model.PassbookAccount;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Frg_Passbook  extends Frg_Main implements View.OnClickListener, ApiKey{

    public static final String TAG = Frg_Passbook.class.getSimpleName();
    RelativeLayout relativeHeaderReport;

    AppText txtClosingBalance, txtClosinBalanceText;
    AppText txtAccount, txtBalance, txtHeader;

    ListView listViewNotification;
    LinearLayout linearHeader;

    ArrayList<PassbookAccount> listData;
    PassBookAdapter adapter;

    Bundle mBundle;
    private String passbookDate = "";
    /**
     * Set only from "ServerDate" in the old-API response; the new-API parser never writes it, so
     * on that path it keeps its previous value ("" at first) when passed to the detail screen.
     */
    public String serverDate = "";

    /**
     * Both factory methods do the same thing: store b as the fragment's arguments.
     */
    public static Frg_Passbook newInstance(Bundle b, String tag) {
        Frg_Passbook f = new Frg_Passbook();
        f.setArguments(b);
        return f;
    }

    public static Frg_Passbook newInstance(Bundle b) {
        Frg_Passbook f = new Frg_Passbook();
        f.setArguments(b);
        return f;
    }

    public Frg_Passbook() {
    }

    /**
     * Static, so shared by every instance; onResume resets it to "".
     */
    static String mn = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_passbook, container, false);
        getParent().setTopbar(getString(R.string.app_name));
        try {

            // initView must run first, because the text, font and click setup use the views it
            // looks up; an exception in any step is logged and the view is still returned.
            initView(view);
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            Log.e("Frg_Passbook", e.getMessage());
        }

        return view;
    }

    String tag = "";


    private void initView(View view) {

        listData = new ArrayList<>();
        relativeHeaderReport = (RelativeLayout) view.findViewById(R.id.relativeHeaderReport);
        listViewNotification = (ListView) view.findViewById(R.id.listViewNotification);
        linearHeader = (LinearLayout) view.findViewById(R.id.linearHeader);
        txtAccount = (AppText) view.findViewById(R.id.txtAccounts);
        txtBalance = (AppText) view.findViewById(R.id.txtBalance);
        txtHeader = (AppText) view.findViewById(R.id.txtPassbookHeader);
        txtClosinBalanceText = (AppText) view.findViewById(R.id.txtClosingBalanceText);
        txtClosingBalance = (AppText) view.findViewById(R.id.txtClosingBalanceAmount);
        // Placeholder in the same "= amount" form the parsers write once a response arrives.
        txtClosingBalance.setText("= 0.0");

        // One bundle reused for every row tap; each tap overwrites the same four keys before
        // opening the detail fragment.
        mBundle = new Bundle();
        // When offline no request is made, so the list stays empty and the header keeps its plain
        // text.
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            getPassbookSummary();
        }

        // The adapter reads listData directly, so the parsers only need to add rows and call
        // notifyDataSetChanged.
        adapter = new PassBookAdapter();
        listViewNotification.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void initText() {

        setLocalizationFontAndText(txtHeader, "PassbookAsOn");
        setLocalizationFontAndText(txtAccount, "Account");
        setLocalizationFontAndText(txtBalance, "Balance");
    }

    private void initFont() {
        setLocalizationFont(txtClosingBalance);
        setLocalizationFont(txtClosinBalanceText);
    }

    private void initOnClick() {

        relativeHeaderReport.setOnClickListener(this);
        listViewNotification.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Returns PassBookAdapter.getItem, i.e. the listData entry at the tapped position.
                PassbookAccount passbookAccount = (PassbookAccount) parent.getItemAtPosition(position);
                mBundle.putString("pAccountCode", passbookAccount.code);
                mBundle.putString("pAccountName", passbookAccount.name);
                mBundle.putString("pClosingBalance", passbookAccount.balance);
                mBundle.putString("pServerDate", serverDate);
                getParent().openFragment(Frg_Passbook_Detail.newInstance(mBundle), Act_Main.PASSBOOK_DETAIL, false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.relativeHeaderReport) {
            // A tap on the report header only resets this shared counter; it opens nothing.
            Constant.click_spinner = 0;
        }
    }

    @Override
    public void onFarmerChanged() {
        // Cleared before requesting again, so rows of the previous farmer are not mixed with the
        // new farmer's; the header drops its date until the new response sets it.
        listData.clear();
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            getPassbookSummary();
        }
        txtHeader.setText(getLocalizationText("PassbookAsOn"));
        adapter = new PassBookAdapter();
        listViewNotification.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Request code used to route results from the old API to the passbook parser; other codes are
     * ignored in both callbacks.
     */
    final public static int REQ_REQUEST_PASSBOOK_SUMMARY = 1;

    @Override
    public void onSuccess(String data, int aRequest) {
        if (aRequest == REQ_REQUEST_PASSBOOK_SUMMARY) {
            handlePassbookSummaryJSON(data);
        }
    }

    @Override
    public void onFailed(String msg, int aRequest) {
        if (aRequest == REQ_REQUEST_PASSBOOK_SUMMARY) {
            showFailedMsg(msg);
        }
    }

    private void handlePassbookSummaryJSON(String result) {
        try {

            JSONObject json = new JSONObject(result);
            // optString returns the default instead of throwing, so a missing "ClosingAmount"
            // shows "= 0.0".
            serverDate = json.optString("ServerDate", "");
            passbookDate = json.optString("Date", "");
            txtClosingBalance.setText("= " + json.optString("ClosingAmount", "0.0"));
            setLocalizationFont(txtClosingBalance);

            // getJSONArray throws if "Data" is absent; the catch below then swallows it, leaving
            // the closing balance already set but the list and header unchanged.
            JSONArray jArray = json.getJSONArray("Data");
            // With an empty array nothing is notified and the list, column header and title keep
            // their current visibility; visibility is set to VISIBLE only when at least one row
            // arrived.
            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    PassbookAccount account = new PassbookAccount(jObj.optString("AccountCode", ""), jObj.optString("AccountName", ""), jObj.optString("Amount", ""));
                    listData.add(account);
                }

                adapter.notifyDataSetChanged();
                listViewNotification.setVisibility(View.VISIBLE);
                linearHeader.setVisibility(View.VISIBLE);
                txtHeader.setVisibility(View.VISIBLE);
                // The server date is month-first ("MM-dd-yyyy") and is re-ordered to day-first
                // ("dd-MM-yyyy") before its digits are localized for display.
                String date = PSDateUtil.getInstance().getFormatedDateFromString(passbookDate, "MM-dd-yyyy", "dd-MM-yyyy");
                txtHeader.setText(getLocalizationText("PassbookAsOn") + " : " + getLocalizeNumber(date));

            }
        } catch (Exception e) {
        }
    }

    /**
     * Parses the new-API response, whose rows sit in "SummaryList" inside the Constant.DATA
     * object. The account code comes from "AccountId". "Date" is read from the nested object,
     * while "ClosingAmount" is read from the outer object.
     */
    private void handleNewPassbookSummaryJSON(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonObject = json.getJSONObject(Constant.DATA);
            JSONArray jArray = jsonObject.getJSONArray("SummaryList");

            passbookDate = jsonObject.optString("Date", "");
            txtClosingBalance.setText("= " + json.optString("ClosingAmount", "0.0"));
            setLocalizationFont(txtClosingBalance);

            if (jArray != null && jArray.length() > 0) {
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    PassbookAccount account = new PassbookAccount(jObj.optString("AccountId", ""), jObj.optString("AccountName", ""), jObj.optString("Amount", ""));
                    listData.add(account);
                }

                adapter.notifyDataSetChanged();
                listViewNotification.setVisibility(View.VISIBLE);
                linearHeader.setVisibility(View.VISIBLE);
                txtHeader.setVisibility(View.VISIBLE);
                String date = PSDateUtil.getInstance().getFormatedDateFromString(passbookDate, "MM-dd-yyyy", "dd-MM-yyyy");
                txtHeader.setText(getLocalizationText("PassbookAsOn") + " : " + getLocalizeNumber(date));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Inner adapter over the fragment's listData; positions map directly to list indices.
     */
    public class PassBookAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public PassBookAdapter() {
            // The inflater comes from the parent activity rather than the fragment's own inflater.
            inflater = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        @Override
        public Object getItem(int position) {
            return listData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, matching the position-based lookups in getItem and
            // getView.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // The views are looked up and fonts applied only when a row is first inflated;
            // recycled rows reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_passbook, parent, false);
                holder = new Holder();
                holder.txtAcounts = (AppText) convertView.findViewById(R.id.item_txtAccounts);
                holder.txtBalance = (AppText) convertView.findViewById(R.id.item_txtBalance);
                setLocalizationFont(holder.txtAcounts);
                setLocalizationFont(holder.txtBalance);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Set on every call because a recycled row may carry the other shade; rows 0, 2, 4…
            // are white, rows 1, 3, 5… light grey.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                convertView.setBackgroundColor(Color.parseColor("#f8f8f6"));
            }

            PassbookAccount account = listData.get(position);
            holder.txtAcounts.setText(account.name);
            holder.txtBalance.setText(account.balance);

            return convertView;
        }

        class Holder {
            public TextView txtAcounts, txtBalance;
        }
    }

    /**
     * Form-parameter names sent to the old passbook summary endpoint.
     */
    static final String KEY_PTOKENNO = "pTokenNo";
    static final String KEY_PSABHASADID = "pSabhasadId";
    static final String KEY_PISKIOSK = "pIsKiosk";
    public static final String KEY_PLANG = "pLang";

    @Override
    public void onResume() {
        super.onResume();
        mn = "";
    }

    private void getPassbookSummary() {
        // The user type picks the API: old users send form params with the stored token, others
        // use the JSON post.
        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> params = new HashMap<>();
            params.put(KEY_PLANG, GlobalUtils.getInstance().getSelectedLanguage().getcCode());
            params.put(KEY_PTOKENNO, PreferenceHelper.getString("Token", ""));
            params.put(KEY_PSABHASADID, GlobalUtils.getInstance().getSelectedFarmer().getsId());
            // Sent as "0" on every request from this screen.
            params.put(KEY_PISKIOSK, "0");
            WebApiHandler.getInstance().GetPassbookSummary(params, REQ_REQUEST_PASSBOOK_SUMMARY, this);
        } else {
            getNewPassbookSummary();
        }
    }

    private void getNewPassbookSummary() {
        try {
            JSONObject params = new JSONObject();
            JSONObject data = new JSONObject();
            // Request shape: MobileNo and CultureId at the top level, FarmerId nested inside
            // RequestData.
            params.put("MobileNo", getParent().param_MobileNo());
            params.put("CultureId", getParent().param_Culture());
            data.put("FarmerId", getParent().param_FarmerId());
            params.put("RequestData", data);
            // The response object is turned back into a string so the string-based parser can be
            // reused. onError does nothing, so on failure the list stays empty with no message,
            // whereas the old path calls showFailedMsg.
            getParent().postData("GetPassbookSummary", params, "", new OnApiListener() {
                @Override
                public void onSucess(JSONObject jsonObject) throws JSONException {
                    handleNewPassbookSummaryJSON(jsonObject.toString());
                }

                @Override
                public void onError() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
