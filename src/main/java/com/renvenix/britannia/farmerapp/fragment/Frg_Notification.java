/*
 * Shows a pageable list of milk-slip notifications and opens the matching milk slip when one is
 * tapped. Loading takes one of two paths, chosen by GlobalUtils.isOldUser. Old users page by index
 * through WebApiHandler, whose replies come back through onSuccess and onFailed. Other users post
 * GetAllNotification and page by the Date of the last item received. Both parsers append to the
 * shared listData, which the inner adapter reads directly, then clear the app's status-bar
 * notifications and decide whether pulling for the next page stays enabled. Each item's message
 * text is itself JSON, parsed into a MilkSlip and later turned into a localized row.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.model.MilkSlip;
import com.renvenix.britannia.farmerapp.model.Notifications;
import com.renvenix.britannia.farmerapp.util.PSDateUtil;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;
import com.renvenix.britannia.farmerapp.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ApiKey for old-user replies and XListView.OnPullListner for paging. initView creates
 * listData and mAdapter, so it must run before any load, reply or tap uses them.
 */
public class Frg_Notification extends Frg_Main implements View.OnClickListener, ApiKey, XListView.OnPullListner {

    public static final String TAG = Frg_Notification.class.getSimpleName();

    AppText tVMessage;
    /**
     * Request codes that onSuccess and onFailed switch on. A failed first load empties the list,
     * while a failed next-page load keeps what is already shown.
     */
    public static final int REQ_NOTIFICATIONS = 1;
    public static final int REQ_NOTIFICATIONS_NEXTPAGE = 2;

    XListView listViewNotification;
    NotificationsAdapter mAdapter;
    /**
     * Backing list for the adapter. Both parsers fill it and the click listener reads it by
     * position, so every change must be followed by notifyDataSetChanged.
     */
    ArrayList<Notifications> listData;

    private String message = "";
    /**
     * Passes the bundle through setArguments so that onCreateView can read the EXTRA_FROM_NOTI_MSG
     * extra from it.
     */
    public static Frg_Notification newInstance(Bundle bundle) {
        Frg_Notification fragment = new Frg_Notification();
        fragment.setArguments(bundle);
        return fragment;

    }

    /**
     * Old users page with pageIndex, the zero-based page sent as pstart, and with recordCount, the
     * Count from the last reply. Other users use only recordCount, as a nonzero check in onNext.
     */
    private int pageIndex = 0;
    private int recordCount = 0;
    // The Date of the last notification received, shown or skipped: new users page from it.
    private String lastDate = "";

    /**
     * Pull to previous is switched off in initView, so this callback has nothing to do.
     */
    @Override
    public void onPrevious() {

    }

    /**
     * Sets the shared Act_Main.isNotificationPageOpen flag and then builds the views. initView
     * must come before initOnClick because it finds the list view that initOnClick attaches to.
     * Any exception during setup is only logged, and the partly built view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.frg_notification, container, false);
        getParent().setTopbar(getString(R.string.app_name));
        Act_Main.isNotificationPageOpen = true;
        try {

            initView(v);
            initText();
            initOnClick();
            // The message extra is optional; with no arguments, message stays empty.
            if (getArguments() != null) {
                if (getArguments().containsKey(Act_Main.EXTRA_FROM_NOTI_MSG)) {
                    message = getArguments().getString(Act_Main.EXTRA_FROM_NOTI_MSG, "");
                }
            }

        } catch (Exception e) {
            Log.e("Frg_Notification", e.getMessage());
        }

        return v;

    }

    /**
     * Resets the paging state and empties the list before asking for the first page, so a reload
     * never appends to old items. Pull to next stays off until a reply shows that more pages
     * exist. With no connection nothing changes.
     */
    public void refreshPage() {
        if (checkInternetConnection(GlobalUtils.getInstance().getBaseActivity())) {
            pageIndex = 0;
            recordCount = 0;
            listData.clear();
            mAdapter.notifyDataSetChanged();
            listViewNotification.setPullToNextEnable(false);
            getNotification(REQ_NOTIFICATIONS);
        }
    }

    /**
     * Cancels every status-bar notification this app has posted once a page of them has loaded
     * into the list. Failures are swallowed, for example when getActivity returns null.
     */
    private void clearNotification() {
        try {
            NotificationManager nMgr = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
        } catch (Exception e) {

        }
    }

    /**
     * Keeps Act_Main.isNotificationPageOpen true while the fragment is attached; onDetach sets it
     * back to false.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Act_Main.isNotificationPageOpen = true;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Act_Main.isNotificationPageOpen = false;
    }

    /**
     * Creates the Bundle that every item click reuses, sets up the list with both pull directions
     * off, and starts loading through refreshPage. listData and mAdapter must exist before that
     * call. For users who are not old users, the header logo is hidden and the subscription switch
     * is shown instead.
     */
    private void initView(View v) {
        Constant.NOTI_MESSAGE = "";
        mBundle = new Bundle();
        getParent().hideHeaderSpinner();
        getParent().setHeaderTextMsg(getLocalizationText("notifications"));

        tVMessage = (AppText) v.findViewById(R.id.textViewMessage);
        tVMessage.setVisibility(View.GONE);

        listViewNotification = (XListView) v
                .findViewById(R.id.listViewNotification);
        listViewNotification.setXListViewListener(this);
        listViewNotification.setPullToPrevEnable(false);
        listViewNotification.setPullToNextEnable(false);
        listViewNotification.setVisibility(View.VISIBLE);

        listData = new ArrayList<>();
        mAdapter = new NotificationsAdapter();
        listViewNotification.setAdapter(mAdapter);
        refreshPage();

        if (!GlobalUtils.getInstance().isOldUser()) {
            getParent().sw_notification.setVisibility(View.VISIBLE);
            getParent().imgLogo.setVisibility(View.INVISIBLE);
            getParent().sw_notification.setChecked(GlobalUtils.getInstance().isSubscribeNotification());
            getParent().sw_notification.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch has already toggled when onClick runs, so isChecked holds the new
                    // choice.
                    Switch sw_tv = (Switch) view;
                    boolean isChecked = sw_tv.isChecked();

                    // The choice is stored locally before the request is sent; a failed request
                    // puts the stored value and the switch back.
                    GlobalUtils.getInstance().setSubscribeNotification(isChecked);
                    sendSubscribeRequest(isChecked);
                }
            });
        }
    }

    private void initText() {

        setLocalizationFontAndText(tVMessage, "nonotificationmessage");
        setLocalizationFontAndText(getParent().textHeaderTitle, "notifications");

    }

    /**
     * First-page form of the request; new users start from an empty Date.
     */
    private void getNotification(int reqNotification) {
        getNotification(reqNotification, "");
    }

    /**
     * Working values that both parsers overwrite for each item. Between calls they hold only the
     * last parsed item.
     */
    String SabhasadId = "";

    String NotificationMessage = "";

    boolean isRead;

    int type = 1;
    int notificationsId = 0;

    /**
     * Old users send the page size, language code, pageIndex as pstart and the stored token, and
     * the date is ignored. The reply arrives in onSuccess or onFailed under reqNotification. Other
     * users go to getNewNotification, where date selects the page.
     */
    private void getNotification(int reqNotification, String date) {

        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> query_params = new HashMap<>();

            query_params.put("preccount", Constant.PAGE_RECORD_COUNT + "");
            query_params.put("pLang", GlobalUtils.getInstance()
                    .getSelectedLanguage().getcCode());
            query_params.put("pstart", pageIndex + "");
            query_params.put("pTokenNo", PreferenceHelper.getString("Token", ""));


            WebApiHandler.getInstance().GetAllNotifications(query_params, reqNotification, Frg_Notification.this);
        } else {
            getNewNotification(date, reqNotification); //for new user
        }
    }


    /**
     * Posts {RequestData:{PageSize, Date}, CultureId} to GetAllNotification. An empty Date asks
     * for the first page, and the last item's Date asks for the next one. Every failure (building
     * the request, onError, or parsing the reply) goes to onFailed with nodatamessage under the
     * same requestCode. Nothing is sent without a connection.
     */
    private void getNewNotification(String date, final int requestCode) {

        if (checkInternetConnection(getParent())) {
            try {
                JSONObject jS_Request_Data = new JSONObject();
                jS_Request_Data.put("PageSize", getParent().param_PageSize());
                jS_Request_Data.put("Date", date);

                JSONObject jS_Parent = new JSONObject();
                jS_Parent.put("RequestData", jS_Request_Data);
                jS_Parent.put("CultureId", getParent().param_Culture());

                getParent().postData("GetAllNotification", jS_Parent, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject response) {
                        try {
                            handleNewNotificationJSON(response.toString());

                        } catch (Exception ex) {
                            onFailed(getLocalizationText("nodatamessage"), requestCode);
                        }
                    }

                    @Override
                    public void onError() {
                        onFailed(getLocalizationText("nodatamessage"), requestCode);
                    }
                });

            } catch (Exception ex) {
                onFailed(getLocalizationText("nodatamessage"), requestCode);
            }
        }
    }

    /**
     * Sends the switch state as the string true or false. Success needs no action because the
     * value was stored before the call. onError writes the opposite value back to both GlobalUtils
     * and the switch. Nothing is sent without a connection.
     */
    private void sendSubscribeRequest(final boolean isSubscribe) {

        if (checkInternetConnection(getParent())) {
            try {
                JSONObject jS_Request_Data = new JSONObject();
                jS_Request_Data.put("IsSubScribeNotification", isSubscribe + "");

                JSONObject jS_Parent = new JSONObject();
                jS_Parent.put("RequestData", jS_Request_Data);
                jS_Parent.put("CultureId", getParent().param_Culture());

                getParent().postData("SubscribeNotification", jS_Parent, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject response) {
                    }

                    @Override
                    public void onError() {
                        GlobalUtils.getInstance().setSubscribeNotification(!isSubscribe);
                        getParent().sw_notification.setChecked(!isSubscribe);
                    }

                });

            } catch (Exception ex) {

            }
        }


    }


    /**
     * Only the old-user path through WebApiHandler reaches this method. Both request codes parse
     * the same way because the parser appends, and a first page starts from the list that
     * refreshPage emptied.
     */
    @Override
    public void onSuccess(String response, int requestCode) {
        switch (requestCode) {
            case REQ_NOTIFICATIONS: {
                handleNotificationJSON(response);
            }
            break;
            case REQ_NOTIFICATIONS_NEXTPAGE: {
                handleNotificationJSON(response);
            }
            break;

        }
    }

    /**
     * A failed first load empties the list before showing msg. A failed next page keeps the loaded
     * rows and turns pull to next off, so only refreshPage can start paging again.
     */
    @Override
    public void onFailed(String msg, int requestCode) {
        switch (requestCode) {
            case REQ_NOTIFICATIONS: {
                listData.clear();
                mAdapter.notifyDataSetChanged();
                showFailedMsg(msg);
            }
            break;
            case REQ_NOTIFICATIONS_NEXTPAGE: {
                showFailedMsg(msg);
                if (listViewNotification != null)
                    listViewNotification.setPullToNextEnable(false);
            }
            break;

        }

    }


    /**
     * Expects a JSON array of objects, each with Count and an AppNotificationData array; the Count
     * of the last object wins. Each item's NotificationMessage is a JSON string passed to
     * getMilkSlipDetail. A JSONException stops parsing but keeps the items already added, and the
     * list is still refreshed.
     */
    private void handleNotificationJSON(String jsonString) {
        try {
            JSONArray jsonArrayMain = new JSONArray(jsonString);

            for (int i = 0; i < jsonArrayMain.length(); i++) {
                JSONObject jsonObject = jsonArrayMain.getJSONObject(i);

                recordCount = jsonObject.optInt("Count", 0);

                JSONArray jSFinalData = jsonObject.optJSONArray("AppNotificationData");
                for (int j = 0; j < jSFinalData.length(); j++) {

                    JSONObject jsonObjectDetail = jSFinalData.getJSONObject(j);
                    notificationsId = jsonObjectDetail.optInt("AppNotificationsId", 0);
                    SabhasadId = jsonObjectDetail.optString("mSabhasadId", "");
                    isRead = jsonObjectDetail.optBoolean("IsRead", false);
                    NotificationMessage = jsonObjectDetail.optString("NotificationMessage", "");

                    // Skipped items still count toward the server's Count, so a page can show
                    // fewer rows than the page size.
                    if (NotificationMessage.contains(";;")) {
                        // messages containing ";;" are skipped

                    } else {
                        Notifications notifications = new Notifications();
                        notifications.setAppNotificationsId(notificationsId);
                        notifications.setRead(isRead);
                        notifications.setSabhasadId(SabhasadId);
                        notifications.setMilkSlip(getMilkSlipDetail(jsonObjectDetail.optString("NotificationMessage", "")));
                        listData.add(notifications);
                    }


                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        listViewNotification.setVisibility(View.VISIBLE);

        mAdapter.notifyDataSetChanged();

        clearNotification();

        // Pull to next needs more than one page in total and a current page below the page count.
        // Example with a page size of 10 and a Count of 25: getPageCount gives 3, so pull stays on
        // after pages 0, 1 and 2. The onNext that moves pageIndex to 3 finds no page and turns it
        // off.
        if (recordCount > Constant.PAGE_RECORD_COUNT && pageIndex < getPageCount(recordCount)) {
            listViewNotification.setPullToNextEnable(true);
        } else {
            listViewNotification.setPullToNextEnable(false);
        }

    }


    /**
     * Reads the Constant.DATA object, then its pushNotification array and Count. IsRead arrives as
     * a number, and only 1 means read. Ids arrive as strings, and a non-numeric one throws
     * NumberFormatException; the catch in the caller's success callback turns that into onFailed,
     * as it does the rethrown JSONException. Items added before such a failure stay in listData,
     * but the adapter is not notified.
     */
    private void handleNewNotificationJSON(String jsonString) {
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            jsonObject = jsonObject.getJSONObject(Constant.DATA);
            JSONArray jsonArray = jsonObject.getJSONArray("pushNotification");

            recordCount = jsonObject.optInt("Count", 0);

            for (int j = 0; j < jsonArray.length(); j++) {

                JSONObject jsonObjectDetail = jsonArray.getJSONObject(j);

                notificationsId = Integer.parseInt(jsonObjectDetail.optString("PushNotificationId", "0"));
                SabhasadId = jsonObjectDetail.optString("FarmerId", "");
                isRead = false;
                int IsRead = jsonObjectDetail.optInt("IsRead", 0);
                if (IsRead == 1) {
                    isRead = true;
                }

                NotificationMessage = jsonObjectDetail.optString("Param", "");
                lastDate = jsonObjectDetail.optString("Date", "");
                if (NotificationMessage.contains(";;")) {
                    // messages containing ";;" are skipped

                } else {

                    Notifications notifications = new Notifications();
                    notifications.setAppNotificationsId(notificationsId);
                    notifications.setRead(isRead);
                    notifications.setSabhasadId(SabhasadId);
                    notifications.setLastDate(jsonObjectDetail.optString("Date", ""));
                    notifications.setMilkSlip(getMilkSlipDetail(NotificationMessage));
                    listData.add(notifications);
                }
            }

            listViewNotification.setVisibility(View.VISIBLE);

            mAdapter.notifyDataSetChanged();

            clearNotification();

            // Here any nonzero Count keeps paging on; the server's Count, not a page count,
            // decides when to stop.
            if (recordCount > 0)
                listViewNotification.setPullToNextEnable(true);
            else {
                listViewNotification.setPullToNextEnable(false);
            }

        } catch (JSONException e) {
            // Reported through onFailed by the catch in getNewNotification's success callback.
            throw new IllegalStateException(e);
        }
    }


    /**
     * Parses a message string of short keys into a MilkSlip. The keys are ST, STN, SD, SS, SIC,
     * SSR, SID and MID. Text that is not valid JSON returns a MilkSlip with none of these fields
     * set.
     */
    private MilkSlip getMilkSlipDetail(String NotificationMessage) {

        MilkSlip milkSlip = new MilkSlip();
        try {
            JSONObject jsonMilkSlip = new JSONObject(NotificationMessage);

            String milkSlipType = jsonMilkSlip.optString("ST", "");  //slip type
            String milkSlipTypeName = jsonMilkSlip.optString("STN", "");  //slip type name
            String milkSlipDate = jsonMilkSlip.optString("SD", "");  //date
            String milkSlipShift = jsonMilkSlip.optString("SS", "");   //shift
            String milkSlipIcode = jsonMilkSlip.optString("SIC", "").toLowerCase();   //icode
            String milkSlipNo = jsonMilkSlip.optString("SSR", "0");  //slip no
            String milkSlipId = jsonMilkSlip.optString("SID", "");   //sabhasad id/farmer id
            String milkSlipMid = jsonMilkSlip.optString("MID", "0");   //mid


            milkSlip.milkSlipTypeName = milkSlipTypeName;

            try {
                // A date with a time part is taken as dd-MM-yyyy and rewritten as MM-dd-yyyy. A
                // date without a space is assumed to be MM-dd-yyyy already. Either way, Date ends
                // up in MM-dd-yyyy and milkSlipDisplayDate in dd-MM-yyyy. A failed conversion
                // skips both assignments but not the rest of the slip.
                if (milkSlipDate != null && milkSlipDate.contains(" ")) {
                    String[] dateParts = milkSlipDate.split(" ");
                    String tempDate = dateParts[0];

                    milkSlipDate = PSDateUtil.getInstance().getFormatedDateFromString(tempDate, "dd-MM-yyyy", "MM-dd-yyyy");

                }
                String milkSlipDisplayDate = PSDateUtil.getInstance().getFormatedDateFromString(milkSlipDate, "MM-dd-yyyy", "dd-MM-yyyy");
                milkSlip.Date = milkSlipDate;
                milkSlip.milkSlipDisplayDate = milkSlipDisplayDate;
            } catch (Exception e) {

            }

            milkSlip.Shift = milkSlipShift;
            milkSlip.ICode = milkSlipIcode;
            milkSlip.SrNo = milkSlipNo;
            milkSlip.mid = milkSlipMid;
            milkSlip.SId = milkSlipId;
            // Parsed last on purpose. When ST is missing or not a number, the exception is caught
            // after every other field is already set, so only type keeps its default.
            milkSlip.type = Integer.parseInt(milkSlipType);


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("@noti", e.getMessage() + "");
        }

        return milkSlip;

    }


    /**
     * Builds the row text from localized digits and labels. getShiftKey and getAnimalKey turn the
     * stored shift and animal code into localization keys. Any exception returns an empty string,
     * so the row shows no message.
     */
    private String getLocalizedNotificationMessage(MilkSlip milkSlip) {

        String message = "";

        try {

            String milkSlipType = getLocalizeNumber("" + milkSlip.type);
            String milkSlipSrNo = getLocalizeNumber("" + milkSlip.SrNo);
            String milkSlipId = getLocalizeNumber("" + milkSlip.SId);
            String milkSlipDate = getLocalizeNumber(milkSlip.milkSlipDisplayDate);
            String milkSlipType_name = getLocalizationText(milkSlip.milkSlipTypeName);
            String shift_name = getLocalizationText(getShiftKey(milkSlip.getShift()));
            String icode_name = getLocalizationText(getAnimalKey(milkSlip.getICode()));
            String no_ = getLocalizationText("no_");

            if (milkSlip.type == 1) {

                //no_ - slip no, date (shift) icode name farmer id
                message = no_ + " - " + milkSlipSrNo + "," + " " + milkSlipDate + " " + "(" + shift_name + ")" + " " + icode_name + " " + milkSlipId;

            } else {

                //date (shift) icode name farmer id
                message = milkSlipDate + " " + "(" + shift_name + ")" + " " + icode_name + " " + milkSlipId;
            }


        } catch (Exception e) {

        }

        return message;


    }

    // ////////////////////////////////////
    // on Click & Event functions
    // ///////////////////////////////////

    Bundle mBundle;

    /**
     * On a tap, fills the shared mBundle with the slip's farmer id, its MM-dd-yyyy Date, the slip
     * type and the notification id, then opens Frg_MilkSlip. Old users get SrNo as the slip number
     * plus single-letter codes: any shift other than morning becomes E, and any animal other than
     * cow or mix becomes B. Other users get mid and the stored values as they are. Any exception
     * abandons the tap.
     */
    private void initOnClick() {

        listViewNotification
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        try {
                            Notifications notify = listData.get(position);

                            MilkSlip milkSlip = notify.getMilkSlip();

                            String notifySabhasadId = milkSlip.getSId();
                            mBundle.putString("pSabhasadId",
                                    notifySabhasadId);
                            mBundle.putString("pDate", milkSlip.Date);
                            mBundle.putInt("pEntryType", milkSlip.type);
                            mBundle.putInt("pAppNotificationId", notify.getAppNotificationsId());

                            //set slip no param according to old or smart users
                            if (GlobalUtils.getInstance().isOldUser()) {
                                mBundle.putString("pSlipNo", milkSlip.SrNo);
                                // old users: convert Shift and Icode into short codes
                                if (milkSlip.Shift.equalsIgnoreCase("morning")) {
                                    milkSlip.Shift = "M";
                                } else {
                                    milkSlip.Shift = "E";
                                }
                                if (milkSlip.ICode.equalsIgnoreCase("cow")) {
                                    milkSlip.ICode = "C";
                                } else if (milkSlip.ICode.equalsIgnoreCase("mix")) {
                                    milkSlip.ICode = "M";
                                } else {
                                    milkSlip.ICode = "B";
                                }

                            } else {
                                mBundle.putString("pSlipNo", milkSlip.mid);
                            }

                            mBundle.putString("pShift", milkSlip.Shift);
                            mBundle.putString("pICode", milkSlip.ICode);

                            // An unread item reports NOTI_DECREMENT to the parent's notification
                            // counter before the slip opens.
                            if (!notify.isRead) {
                                getParent().setNotificationCounter(Act_Main.NOTI_DECREMENT);

                            }
                            getParent()
                                    .openFragment(
                                            Frg_MilkSlip
                                                    .newInstance(
                                                            mBundle,
                                                            Frg_MilkSlip.FROM_NOTIFICATION),
                                            Act_Main.MILKSLIP,
                                            false);
                        } catch (Exception exception) {
                        }

                    }

                });

    }


    /**
     * Called by XListView when the user pulls for more. Other users request the page after
     * lastDate while the last Count was nonzero. Otherwise pull is switched off and a no-data
     * alert is shown. They always return before the old-user paging below.
     */
    @Override
    public void onNext() {
        if (!GlobalUtils.getInstance().isOldUser()) {
            if (recordCount > 0) {
                if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                    // New users page by the Date of the last received item rather than by an index.
                    getNotification(REQ_NOTIFICATIONS_NEXTPAGE, lastDate); //for new user

                } else {
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), getLocalizationText("Message") + "",
                            getLocalizationText("checkinternetconnectionmessage") + "", getLocalizationText("ok") + "",
                            null, false, new onAlertCallbackListener() {

                                @Override
                                public void onPositive() {
                                }

                                @Override
                                public void onNegative() {
                                }

                            });
                }

            } else {
                listViewNotification.setPullToNextEnable(false);
                PSDialogUtils.getInstance().showAlertDialog(getParent(), getLocalizationText("Message") + "",
                        getLocalizationText("nodatamessage") + "", getLocalizationText("ok") + "",
                        null, false, new onAlertCallbackListener() {

                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }

                        });

            }
            return;

        }

        // pageIndex moves forward first and steps back when offline, so a later pull asks for the
        // same page again.
        pageIndex = pageIndex + 1;
        if (pageIndex < getPageCount(recordCount)) {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                getNotification(REQ_NOTIFICATIONS_NEXTPAGE);
            } else {
                pageIndex = pageIndex - 1;
                PSDialogUtils.getInstance().showAlertDialog(getParent(), getLocalizationText("Message") + "",
                        getLocalizationText("checkinternetconnectionmessage") + "", getLocalizationText("ok") + "",
                        null, false, new onAlertCallbackListener() {

                            @Override
                            public void onPositive() {
                            }

                            @Override
                            public void onNegative() {
                            }

                        });
            }
        } else {
            // Past the last page: paging is switched off and a no-data alert is shown.
            listViewNotification.setPullToNextEnable(false);
            PSDialogUtils.getInstance().showAlertDialog(getParent(), getLocalizationText("Message") + "",
                    getLocalizationText("nodatamessage") + "", getLocalizationText("ok") + "",
                    null, false, new onAlertCallbackListener() {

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
     * Rounds count up to whole pages. With a page size of 10, a count of 25 gives 2 full pages
     * plus 1 for the remainder of 5, so 3 pages in all. A count of 20 gives 2, and 0 gives 0.
     */
    protected int getPageCount(int count) {
        int pCount = (count / Constant.PAGE_RECORD_COUNT);
        int pMod = count % Constant.PAGE_RECORD_COUNT;
        if (pMod != 0)
            pCount = pCount + 1;

        return pCount;
    }

    /**
     * Reads the clicked view's id and does nothing with it.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * Reads listData directly. getItem returns null and getItemId returns 0, so the click listener
     * looks items up in listData by position.
     */
    public class NotificationsAdapter extends BaseAdapter {

        LayoutInflater inflater = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        public int getCount() {
            return listData.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses convertView through a Holder stored as its tag, so findViewById and font setup
         * run only when a row is first inflated.
         */
        public View getView(final int pos, View convertView, ViewGroup parent) {

            Holder holder;
            View vi = convertView;

            if (vi == null) {
                LayoutInflater layoutInflater = (LayoutInflater) getParent().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                vi = layoutInflater.inflate(R.layout.item_notification, parent, false);
                holder = new Holder();
                holder.tvDateTime = (AppText) vi.findViewById(R.id.textViewDateTime);
                holder.tvMessage = (AppText) vi.findViewById(R.id.textViewMessage);

                setLocalizationFont(holder.tvDateTime);
                setLocalizationFont(holder.tvMessage);

                vi.setTag(holder);
            } else {
                holder = (Holder) vi.getTag();

            }

            final Notifications notifications = listData.get(pos);

            String msg = getLocalizedNotificationMessage(notifications.getMilkSlip());
            holder.tvMessage.setText(msg);

            // Type 2 rows get a leading asterisk before the localized type name; all other types
            // get a single space.
            if (notifications.getMilkSlip().type == 2) {
                holder.tvDateTime.setText(" * " + getLocalizationText(notifications.getMilkSlip().milkSlipTypeName));
            } else {
                holder.tvDateTime.setText(" " + getLocalizationText(notifications.getMilkSlip().milkSlipTypeName));
            }

            // Even rows are white and odd rows light grey. An unread row is then painted a darker
            // grey, whichever colour it had.
            if (pos % 2 == 0) {
                vi.setBackgroundColor(Color.parseColor("#ffffff"));
            } else {
                vi.setBackgroundColor(Color.parseColor("#f8f8f6"));
            }

            // highlight unread notifications
            if (!notifications.isRead) {
                vi.setBackgroundColor(Color.parseColor("#FFCECECD"));
            }


            return vi;

        }

        class Holder {
            public TextView tvMessage, tvDateTime;
        }

    }

    /**
     * Turns a string such as EEE dd-MM-yyyy HH:mm:ss IST into a relative label. Each difference
     * comes from long division, so it is truncated before it is stored as a float. Examples: 90
     * minutes gives 1 hour and 0 days, so 1 Hours Ago; 36 hours gives 1 Days Ago. More than 30
     * days, or a time in the future, returns the input unchanged.
     */
    String getOrignalDisplayDate(String date) {
        String outDateStr = "";
        String dateWithoutZone = date.replace(" IST", "");

        Date date_format, current_date;

        float differ_second = 0;
        float differ_minute = 0;
        float differ_hour = 0;
        float differ_day = 0;

        // No locale is given, so the device's default locale decides which day names parse.
        SimpleDateFormat inputformatter = new SimpleDateFormat(
                "EEE dd-MM-yyyy HH:mm:ss");

        // If parsing fails, every difference stays 0 and the result is 0 Secs Ago.
        try {
            date_format = inputformatter.parse(dateWithoutZone);


            long diff = new Date().getTime() - date_format.getTime();
            differ_second = diff / 1000;
            differ_minute = diff / (60 * 1000);
            differ_hour = diff / (60 * 60 * 1000);
            differ_day = diff / (24 * 60 * 60 * 1000);

            Log.e("second=", "" + differ_second);
            Log.e("minute=", "" + differ_minute);
            Log.e("hour=", "" + differ_hour);
            Log.e("day=", "" + differ_day);

        } catch (Exception e) {

        }


        if (differ_day > 30) {
            outDateStr = date;
        } else if (differ_day >= 1 && differ_day <= 30) {
            outDateStr = (int) differ_day + " Days Ago";
        } else if (differ_hour >= 1 && differ_hour <= 23) {
            outDateStr = (int) differ_hour + " Hours Ago";
        } else if (differ_minute >= 1 && differ_minute <= 59) {
            outDateStr = (int) differ_minute + " Mins Ago";

        } else if (differ_second >= 0 && differ_second <= 59) {
            outDateStr = (int) differ_second + " Secs Ago";

        } else {
            outDateStr = date;
        }

        return outDateStr;
    }


}
