/*
 * Shows the about-us page in a WebView loaded from the URL that GlobalUtils supplies, with the
 * header set to the localized "aboutus" text. A progress dialog is shown at creation. It is hidden
 * when the page finishes loading, when there is no URL, when the device is offline, or when the
 * user declines to leave the page. Every link tap inside the page is held back; when online, the
 * user is asked whether to open the link in an external app, and the WebView never loads it
 * itself. After each finished load, the page element with id appVersion is filled with the
 * installed app version.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;

public class Frg_Aboutus extends Frg_Main {

    public static final String TAG = "Frg_Aboutus";

    public static Frg_Aboutus newInstance(Bundle data) {
        Frg_Aboutus frg_aboutus = new Frg_Aboutus();
        frg_aboutus.setArguments(data);
        return frg_aboutus;
    }

    private WebView webViewAboutUs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The super call only performs the shared header and setup work; the view it returns is
        // ignored.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_new_aboutus, container, false);

        //init top bar
        getParent().setTopbar(getString(R.string.app_name));

        try {

            // initVariables shows the progress dialog before initView may hide it again. initView
            // must run before initOnClick, because the key listener is attached to webViewAboutUs.
            initVariables();
            initView(view);
            initOnClick();
        } catch (Exception e) {
            // A setup failure is only logged, and the inflated view is still returned, possibly
            // without a loaded page.
            Log.e(TAG, e.getMessage());
        }
        return view;
    }

    private void initVariables() {
        // This replaces the dialog created in BaseFragment, so hideRequestDialog dismisses the one
        // shown here.
        customProgressDialog = new CustomProgressDialog(getActivity(), getLocalizationText("Loading") + "...");
        customProgressDialog.show();
    }

    private void hideDialog() {
        hideRequestDialog();
    }

    private void initOnClick() {


        webViewAboutUs.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true consumes the back key while the WebView has history to go back
                // to; false lets the host handle it.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webViewAboutUs.canGoBack()) {
                        webViewAboutUs.goBack();
                        return true;
                    } else {
                        return false;
                    }
                }
                return false;
            }
        });
    }

    private void initView(View v) {
        getParent().hideHeaderSpinner();
        getParent().setHeaderTextMsg(getLocalizationText("aboutus"));

        webViewAboutUs = (WebView) v.findViewById(R.id.webViewAboutUs);

        // When offline, the alert is shown, the progress is hidden and the WebView stays empty.
        if (checkInternetConnection(getParent())) {

            String aboutUsUrl = GlobalUtils.getInstance().getAboutUsUrl();
            // A null or empty URL leaves the WebView empty and only hides the progress dialog.
            if (aboutUsUrl != null && aboutUsUrl.length() != 0) {
                webViewAboutUs.setWebViewClient(new AboutUsWebClient());
                // JavaScript must be enabled for the javascript: URL in onPageFinished to fill in
                // the version.
                webViewAboutUs.getSettings().setJavaScriptEnabled(true);
                // Passing true also deletes cached files on disk, so each visit fetches the page
                // again.
                webViewAboutUs.clearCache(true);
                webViewAboutUs.clearFocus();
                webViewAboutUs.loadUrl(aboutUsUrl);
            } else
                hideDialog();
        } else
            hideDialog();
    }

    private class AboutUsWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Returning true while offline blocks the navigation; checkInternetConnection has
            // already shown the offline alert.
            if(!checkInternetConnection(getParent()))
                return true;

            // WebView calls this String overload on older platforms and the WebResourceRequest
            // overload on newer ones, so both hold the same logic.
            PSDialogUtils.getInstance().showAlertDialog(getContext(), "" + getLocalizationText("Message"), "" + getLocalizationText("redirect"), "" + getLocalizationText("ok"), "" + getLocalizationText("cancel"), true,
                    new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {
                            // OK hands the URL to whichever app handles ACTION_VIEW; cancel stops
                            // loading and hides the progress dialog.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {
                            view.stopLoading();
                            hideDialog();
                        }
                    });

            // Returning true means the WebView does not navigate to the URL, whatever the user
            // chooses.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

            final String url = request.getUrl().toString();

            if(!checkInternetConnection(getParent()))
                return true;

            PSDialogUtils.getInstance().showAlertDialog(getContext(), "" + getLocalizationText("Message"), "" + getLocalizationText("redirect"), "" + getLocalizationText("ok"), "" + getLocalizationText("cancel"), true,
                    new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegative() {
                            view.stopLoading();
                            hideDialog();
                        }
                    });

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                // The WebView's own context still works after the fragment has left its activity.
                String versionName = view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0).versionName;
                // versionName is inserted into a JavaScript string literal. If the page has no
                // element with id appVersion, the script fails inside the page and no Java
                // exception is raised.
                view.loadUrl("javascript:(function(){ document.getElementById(\"appVersion\").innerHTML = \"Version : " + versionName + "\"})()");
            } catch (PackageManager.NameNotFoundException e) {
                Log.i("onPageFinish", e.getMessage());
                // When the package info cannot be read, a fixed version text is written instead.
                view.loadUrl("javascript:(function(){ document.getElementById(\"appVersion\").innerHTML = \"Version : 2.0\"})()");
            }
            // The progress dialog is hidden whether or not the version lookup succeeded.
            hideDialog();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
