/*
 * Base class for screens hosted by Act_Main. On view creation it fetches the database, preference
 * and web API singletons, prepares a progress dialog and sets up the host header: the farmer's
 * name when exactly one farmer is listed, otherwise the farmer spinner. It gives default handling
 * for the web API callbacks, which subclasses may override: progress through PSDialogUtils,
 * redirects passed on to the base activity, and errors shown as toasts. Every localization helper
 * delegates to the parent activity, so setParent must be called before onCreateView or any helper
 * runs; otherwise getParent returns null and they throw.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.databasenewuser.PSDatabaseHandlerNew;
import com.renvenix.britannia.farmerapp.databaseold.LanguageKey;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.listener.onWebApiCallBack;
import com.renvenix.britannia.farmerapp.networking.Internet;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.webapi.WebApiHandler;

public class BaseFragment extends Fragment implements onWebApiCallBack ,LanguageKey {

    public final static int REQ_SELF = 0;

    private Act_Main parent;
    private static final String TAG = "BaseFragment";
    PSDatabaseHandler psDatabaseHandler;
    PSDatabaseHandlerNew psDatabaseHandlerNew;
    WebApiHandler webApiHandler;
    CustomProgressDialog customProgressDialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        psDatabaseHandler = PSDatabaseHandler.getInstance(getActivity());
        psDatabaseHandlerNew = PSDatabaseHandlerNew.getInstance(getActivity());
        PreferenceHelper.init(getActivity());
        webApiHandler = WebApiHandler.getInstance();
        // This already localizes through getParent, so the parent must be set by this point.
        customProgressDialog = new CustomProgressDialog(getActivity(),getLocalizationText("Loading")+"...");

        try {
            // If the farmer list or the selected farmer cannot be read, for example because the
            // list is null, the catch falls back to showing the spinner.
            if (GlobalUtils.getInstance().getFarmerDetailList().size() == 1 ) {
                getParent().hideHeaderSpinner();
                getParent().setHeaderTextMsg(GlobalUtils.getInstance().getSelectedFarmer().getName());
            } else {
                getParent().showHeaderSpinner();
            }
        } catch (Exception e) {
            getParent().showHeaderSpinner();
        }

        // Fragment's default returns null when no layout was given; Frg_Aboutus calls this method
        // and discards the result in favour of its own inflated view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fragment Call back Methods
     */

    public void onFarmerChanged() {
    }
    public boolean onFragmentBack() {
        // true() mean back available
        return true;
    }

    public Act_Main getParent() {
        return parent;
    }
    public void setParent(Act_Main parent) {
        this.parent = parent;
    }


    @Override
    public void onToggleRequestDialog(boolean isShow) {
        // These callbacks use the shared PSDialogUtils dialog, not the customProgressDialog field
        // that hideRequestDialog dismisses. Any exception while showing or hiding it is ignored.
        try {

            if (isShow)
                PSDialogUtils.getInstance().showProgressDialog(getActivity(),getLocalizationText("Loading")+"...");
            else
                PSDialogUtils.getInstance().hideProgressDialog();
        } catch (Exception e) {
        }
    }

    @Override
    public void onRedirected(int code) {
        // Redirect codes are handled by the base activity kept in GlobalUtils, not by the parent
        // field.
        GlobalUtils.getInstance().getBaseActivity().onRedirected(code);
    }

    @Override
    public void onSuccess(String message, int requestCode) {

    }

    @Override
    public void onFailed(String message, int requestCode) {
    }

    @Override
    public void onError(String error) {
        GlobalUtils.showToast(error);
    }

    public void setLocalizationFontAndText(TextView tv,String key) {
        getParent().setLocalizationFontAndText(tv,key);
    }

    public String getLocalizationText(String key) {
        return getParent().getLocalizationText(key);
    }

    public void setLocalizationFont(TextView tv) {
        getParent().setLocalizationFont(tv);
    }

    /**
     * Each ASCII digit is replaced by the localized text stored under that digit as its key, and
     * every other character is kept. For example, "12 kg" becomes the translation of "1", then the
     * translation of "2", then " kg". A null number throws.
     */
    public String getLocalizeNumber(String number) {
        String modString = "";
        for (int i=0;i<number.length();i++) {

            String strNum = ""+number.charAt(i);
            if ("0123456789".indexOf(strNum) != -1)
                modString += getLocalizationText(strNum);
            else
                modString += number.charAt(i);
        }
        return modString;
    }


    public boolean checkToken() {

        boolean isValid = GlobalUtils.getInstance().isValidToken();
        if (!isValid)
            return false;
        else
            return true;
    }

    public boolean checkInternetConnection(Context context) {

        // When offline, an alert is shown whose only button is OK and whose callbacks do nothing,
        // and false is returned so callers can skip their network work.
        if (!Internet.isNetworkConnected(context)) {

            PSDialogUtils.getInstance().showAlertDialog(getParent(),""+getLocalizationText("Message"), ""+getLocalizationText("checkinternetconnectionmessage"),
                    ""+getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
            return false;
        } else
            return true;
    }

    public void hideRequestDialog() {
        // Dismissal happens only while the dialog is showing; a failure, for example after its
        // window has gone, is logged instead of thrown.
        if (customProgressDialog!=null && customProgressDialog.isShowing()) {
            try {
                customProgressDialog.dismiss();
            }catch (Exception e) {
                Log.i("hideProgressBase", e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
