/*
 * Shows a Facebook page inside this fragment's WebView and also hands the same page to the
 * Facebook app, or to a browser when that app is missing. onCreateView runs a fixed sequence: it
 * shows the request dialog, binds the WebView and cookie store, configures and loads the page,
 * attaches back-key handling, and finally calls checkFB to launch the external activity. The
 * cookie store and the WebView are fields shared between the setup methods and FBLikeWebClient. A
 * stored preference flag limits cookie wiping to the first load, while the cache is cleared on
 * every creation.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;

@SuppressLint("SetJavaScriptEnabled")
public class Frg_FaceBookLike extends Frg_Main {
	public static final String TAG = "Frg_FaceBookLike";

	/**
	 * Preference key for a one-shot flag that reads as true until postInitViews first runs and
	 * sets it false.
	 */
	public static final String PREF_CLEAR_FB_CACHE = "ClearFBCache";

	private WebView webFacebookLike;
	/**
	 * Process-wide cookie store taken in initView; postInitViews and
	 * FBLikeWebClient.onPageFinished both use it, so initView must run before either.
	 */
	CookieManager fbWVCookieManager;
	private WebSettings fbWVSettings;

	private View view;
	private GlobalUtils globalContext;

	public Frg_FaceBookLike() {
	}

	public static Frg_FaceBookLike newInstance(Bundle paramsBundle) {
		Frg_FaceBookLike frag = new Frg_FaceBookLike();
		frag.setArguments(paramsBundle);
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.frg_facebook_like, container, false);

		try {
			// initView must come before postInitViews and addListeners because both use
			// webFacebookLike and fbWVCookieManager, which stay null until initView assigns them.
			initVariables();
			initView();
			postInitViews();
			addListeners();

			// Opens the page in the FB App when installed, otherwise in the browser
			Frg_FaceBookLike.this.checkFB();

		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		return view;
	}

	private void initVariables() {
		getParent().setTopbar(getString(R.string.app_name));
		PreferenceHelper.init(getActivity());
		// Shows the request dialog before anything loads; only FBLikeWebClient.onPageFinished
		// dismisses it.
		onToggleRequestDialog(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initView() {
		globalContext = GlobalUtils.getInstance();
		getParent().hideHeaderSpinner();
		getParent().setHeaderTextMsg(getLocalizationText("Facebook"));
		webFacebookLike = (WebView) view.findViewById(R.id.webFacebookLike);
		globalContext = GlobalUtils.getInstance();

		fbWVSettings = webFacebookLike.getSettings();

		fbWVCookieManager = CookieManager.getInstance();
	}

	private void postInitViews() {
		fbWVCookieManager.setAcceptCookie(true);

		webFacebookLike.setWebViewClient(new FBLikeWebClient());
		webFacebookLike.getSettings().setJavaScriptEnabled(true);

		// Cookies are cleared only on the first load
		if (PreferenceHelper.getBoolean(PREF_CLEAR_FB_CACHE, true)) {
			// The flag is written false before the wipe, so every later creation skips the cookie
			// removal below.
			PreferenceHelper.putBoolean(PREF_CLEAR_FB_CACHE, false);

			fbWVCookieManager.removeAllCookie();
			fbWVCookieManager.removeSessionCookie();

		}

		// Unlike cookies, the cache, including disk files, is cleared each time the view is
		// created.
		webFacebookLike.clearCache(true);
		webFacebookLike.clearFocus();
		webFacebookLike.loadUrl("https://mr-in.facebook.com/exampledairy");
	}

	/**
	 * Installing any WebViewClient keeps link navigation inside this WebView instead of opening an
	 * outside app.
	 */
	private class FBLikeWebClient extends WebViewClient {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// The cookie string is only tested for null to pick a log message; its value is never
			// used.
			String cookies = fbWVCookieManager.getCookie(url);
			Log.d("", cookies == null ? "" : "Cookies received");
			onToggleRequestDialog(false);

		}
	}

	/**
	 * Adds the on key listener.
	 */
	private void addListeners() {

		// The back key is consumed only when the WebView has history to return to; returning false
		// lets the activity handle it. A View key listener receives keys only while that view has
		// focus.
		webFacebookLike.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((keyCode == KeyEvent.KEYCODE_BACK)
						&& webFacebookLike.canGoBack()) {
					webFacebookLike.goBack();
					return true;
				}
				return false;
			}
		});
	}

	private void checkFB() {

		try {
			// When the app is missing, openFacebookInstalled starts nothing and returns false, so
			// the browser intent below is the only launch. Any exception from either launch is
			// shown as a toast.
			boolean installedFB = openFacebookInstalled(
					getString(R.string.fb_android_package_name),
					getString(R.string.fb_page_id_promptamcs));
			if (!installedFB) {
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse(String.format("https://www.facebook.com/%s",
								getString(R.string.fb_page_id_promptamcs)))));
			}

		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
			Log.e("", e.getMessage());
		}
	}

	/**
	 * Returns true only for an installed package that is enabled. A missing package makes
	 * getApplicationInfo throw NameNotFoundException, which is caught here and turns into false.
	 */
	private boolean isAppInstalledInDevice(String packageName) {

		try {
			ApplicationInfo info = getActivity().getPackageManager()
					.getApplicationInfo(packageName, 0);

			if (null != info && info.enabled) {
				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * To open the App page installed from Facebook App (FB)
	 * 
	 * @param facebookAppPackageName
	 * @param name
	 * @return true if the activity was started, otherwise false
	 */
	private boolean openFacebookInstalledApp(String facebookAppPackageName,
			String name) {

		try {

			boolean isAppInstalledInDevice = isAppInstalledInDevice(facebookAppPackageName);

			if (isAppInstalledInDevice) {

				Intent appIntent = new Intent(Intent.CATEGORY_LAUNCHER);
				// The component name joins the package and the name with a dot, so package "a.b"
				// and name "Main" give class "a.b.Main". Any exception, including one from
				// startActivity, ends in false.
				appIntent.setClassName(facebookAppPackageName,
						String.format("%s.%s", facebookAppPackageName, name));
				startActivity(appIntent);

				return true;
			}
		} catch (Exception e) {

		}

		return false;
	}

	/**
	 * Open the Facebook (FB) installed APP to show the page
	 * 
	 * @param facebookAppPackageName
	 * @param nameProfilePage
	 * @return true if FB App installed in the device otherwise false
	 */
	private boolean openFacebookInstalled(String facebookAppPackageName,
			String nameProfilePage) {

		// Returns true whenever the app is installed, even if the catch below had to open the page
		// in a browser instead.
		boolean isFBInstalled = isAppInstalledInDevice(facebookAppPackageName);

		if (isFBInstalled) {
			try {
				int versionCode = getActivity().getPackageManager()
						.getPackageInfo(facebookAppPackageName, 0).versionCode;

				// An installed versionCode at or above this threshold gets the page URI with the
				// referrer query; a lower one gets the plain page path.
				boolean activated = versionCode >= 3002850;

				if (!activated) {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format("fb://page/%s/",
									nameProfilePage))));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format(
									"fb://page/%s?referrer=app_link",
									nameProfilePage))));
				}

			} catch (PackageManager.NameNotFoundException e) {

				// Reached if the package can no longer be found after the installed check passed;
				// the page then opens as a web URL instead.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse(String.format("https://www.facebook.com/%s",
								nameProfilePage))));
			}

			return true;
		}

		return false;
	}

	/**
	 * Show Facebook Page in the Browser or the FB App in the Play Store
	 * 
	 * @param appPackageName
	 *            - App Package Name reference
	 * @param namePageProfile
	 *            - Name of the facebook page
	 */
	private void showFBOptionToLike(final String appPackageName,
			final String namePageProfile) {

		// The dialog is cancelable: its positive button ("Browser") opens the web page, and its
		// negative button ("FB App") opens the app's store listing.
		PSDialogUtils.getInstance().showAlertDialog(getContext(),
				"Like us on FB", "Select the option to like Us on FB !!!",
				"Browser", "FB App", true, new onAlertCallbackListener() {

					@Override
					public void onPositive() {
						try {
							// Goto Browser and launch the Page
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(String.format(
											"https://www.facebook.com/%s",
											namePageProfile))));
						} catch (Exception e) {

						}
					}

					@Override
					public void onNegative() {
						try {

							// Opens the FB App in the Play Store
							startActivity(new Intent(Intent.ACTION_VIEW, Uri
									.parse(String.format("market://details?id=%s",
											appPackageName))));

						} catch (Exception e) {

							// The market scheme fails when no app on the device handles it. This
							// web listing is the fallback, and an exception from this call is not
							// caught.
							startActivity(new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("https://play.google.com/store/apps/details?id="
											+ appPackageName)));
						}
					}
				});
	}
}
