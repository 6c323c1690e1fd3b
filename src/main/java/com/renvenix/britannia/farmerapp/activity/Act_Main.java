/*
 * Hosts the app's main screen: a navigation drawer whose items, header profile area and menu icon
 * all route through showFragment, which either swaps a BaseFragment into the container through
 * openFragment or runs an action such as logout, the user manual PDF or the social page. A
 * notification badge shows a count stored in PreferenceHelper. That count is fetched from the
 * server on create and raised by a local push broadcast. A header spinner changes the selected
 * farmer in GlobalUtils when there are two or more farmers. Public static fields and getmInstance
 * expose the live screen, its flags and the badge view beyond this class. onCreate must build
 * views before variables, and listeners before it registers the receiver.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.navigation.NavigationView;
import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.fragment.BaseFragment;
import com.renvenix.britannia.farmerapp.fragment.Frg_Aboutus;
import com.renvenix.britannia.farmerapp.fragment.Frg_Dashboard;
import com.renvenix.britannia.farmerapp.fragment.Frg_Feedback;
import com.renvenix.britannia.farmerapp.fragment.Frg_MemberInfo;
import com.renvenix.britannia.farmerapp.fragment.Frg_MilkSlip;
import com.renvenix.britannia.farmerapp.fragment.Frg_Notification;
import com.renvenix.britannia.farmerapp.fragment.Frg_Passbook;
import com.renvenix.britannia.farmerapp.fragment.Frg_Report;
import com.renvenix.britannia.farmerapp.fragment.Frg_Setting;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.listener.onDownloadFileListener;
import com.renvenix.britannia.farmerapp.listener.onPermissionChecked;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.model.FarmerImageInfo;
import com.renvenix.britannia.farmerapp.networking.CustomExceptionHandler;
import com.renvenix.britannia.farmerapp.networking.Internet;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.DownloadFile;
import com.renvenix.britannia.farmerapp.webapi.DownloadFileInfo;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies from the old-style API arrive through the onSuccess and onFailed overrides below, keyed
 * by the REQ_ codes. New-style calls made through postData report to inline OnApiListener objects
 * instead.
 */
public class Act_Main extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Small screen indices that showFragment accepts next to the drawer's R.id values. Both sets
     * share one switch, so they must stay distinct constants. SUMMARY reaches a case that does
     * nothing, and PASSBOOK_DETAIL has no case there, so it falls to default.
     */
    public static final int DASHBOARD = 1;
    public static final int SUMMARY = 2;
    public static final int MEMBERINFO = 3;
    public static final int NOTIFICATION = 4;
    public static final int REPORT = 5;
    public static final int SETTING = 6;
    public static final int LOGOUT = 7;
    public static final int ABOUTUS = 8;
    public static final int USER_MANNUAL = 9;
    public static final int MILKSLIP = 10;
    public static final int PASSBOOK = 11;
    public static final int FEEDBACK = 12;
    public static final int FACEBOOK = 13;
    public static final int PASSBOOK_DETAIL = 14;

    /**
     * Request codes handed to webApiHandler calls and matched again in onSuccess and onFailed to
     * pick the handler for each reply.
     */
    private final int REQ_CHECK_PDF_UPDATE = 101;
    private final int REQ_LOGOUT = 102;
    public static final int REQ_NOTIFICATION_COUNTER = 103;

    public static String EXTRA_FROM_NOTI = "EXTRA_FROM_NOTI";
    /**
     * Bundle key under which makeInitFlow passes the notification message to Frg_Notification.
     */
    public static String EXTRA_FROM_NOTI_MSG = "EXTRA_FROM_NOTI_MSG";

    /**
     * Status values for setNotificationCounter. The first two change the stored count by one;
     * NOTI_SHOW matches no case there and only redisplays the stored count.
     */
    public final static int NOTI_INCREMERNT = 1001;
    public final static int NOTI_DECREMENT = 1002;
    public final static int NOTI_SHOW = 1003;

    /**
     * Reset to 0 whenever the dashboard is opened through showFragment.
     */
    public static int kk = 0;
    /**
     * Set true once onCreate has set the layout, and cleared in onDestroy.
     */
    public static boolean isMainActivityRunning = false;
    /**
     * Read by refreshNotificationPage and onResume and cleared in onDestroy; this class never sets
     * it to true.
     */
    public static boolean isNotificationPageOpen = false;
    private static Act_Main mInstance = null;

    /**
     * Static, so it points at the badge found by the latest instance's initVariable.
     * setNotificationCounter uses it inside a try, so a null there only prints a stack trace.
     */
    public static AppText tvNotiCounter;
    private RelativeLayout profileLayout;
    public ImageView ivProfilePhoto;

    public Switch sw_notification;
    public ImageView ivMenuIcon;
    public Spinner spinnerFarmerList;
    public ImageView imgLogo;
    public AppText textHeaderTitle;

    Context context;

    private NavigationView navigationView;
    private AppText tvFarmerMobileNo, tvFarmerName;
    private FrameLayout fragment_container;
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;

    private ActionBarDrawerToggle actionBarDrawerToggle;
    private DrawerLayout drawer;
    private GlobalUtils globalUtils;

    private View header;
    private Bundle mBundle;
    /**
     * The fragment most recently passed to openFragment. onBackPressed and the farmer spinner call
     * into it, and it is set before the transaction commits.
     */
    public BaseFragment mCurrentFragment = null;

    /**
     * Holds the menuId given to openFragment, which can be a small screen index or a drawer R.id,
     * so compare against both.
     */
    private int currentFragmentNumber = 0;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Display rotation read once in initVariable; being static, it holds the value from the latest
     * instance.
     */
    static int rotation;
    /**
     * Built in setFarmerList only when there are at least two farmers, so it stays null otherwise.
     */
    private FarmerListAdapter mFarmerListAdapter;

    public int getCurrentFragmentNumber() {
        return currentFragmentNumber;
    }

    public void setCurrentFragmentNumber(int currentFragmentNumber) {
        this.currentFragmentNumber = currentFragmentNumber;
    }

    /**
     * When the kill flag is set (onStop in this class sets it), onCreate clears the flag and
     * starts the splash screen in place of this one. In that case none of the setup below runs and
     * no receiver is registered.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("post", "Act_Main - onCreate");
        try {
            if (isAppKillBySystem()) {
                Log.i("post", "Act_Main - isAppKillBySystem");
                setAppKillBySystem(false);
                startActivity(new Intent(this, Act_Splash.class));
                finish();
                return;
            }

            // Order matters here. initView must run before initVariable, which reads
            // navigationView and the header views. initListener creates
            // mRegistrationBroadcastReceiver, so it must run before the registration below.
            setContentView(R.layout.act_main);
            isMainActivityRunning = true;
            setmInstance(this);

            initView();
            initVariable(savedInstanceState);
            initListener();
            // Asks the server for the unread count. The reply later reaches
            // handleNotificationCounterJSON or handleNewNotificationCounterJSON, and both end in
            // setNotificationCounter(NOTI_SHOW).
            getNotificationCounter();


            // onReceive acts only on this push action. onResume registers the same receiver for a
            // second action, and the single unregister in onDestroy drops both.
            LocalBroadcastManager
                    .getInstance(this)
                    .registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("com.renvenix.pushNotification"));

        } catch (Exception e) {
            // A setup failure is only printed, which leaves the activity open with whatever was
            // built before it.
            e.printStackTrace();
        }
    }

    /**
     * Holds the most recently created instance until it is destroyed.
     */
    public static Act_Main getmInstance() {
        return mInstance;
    }

    /**
     * An instance method that writes the static field; onCreate passes this and onDestroy passes
     * null.
     */
    public void setmInstance(Act_Main mInstance) {
        Act_Main.mInstance = mInstance;
    }

    /**
     * Chooses the first screen. When the splash flagged a launch from a notification, the
     * notification page opens with its message and the flag is cleared. onResume runs after
     * onCreate and checks the same flag, so clearing it here sends onResume down its normal path.
     */
    private void makeInitFlow() {
        try {
            if (Act_Splash.EXTRA_FOR_NOTI) {

                Bundle bundle = new Bundle();
                // Concatenation turns the inherited message into a string, so a null value arrives
                // as the text null.
                bundle.putString(EXTRA_FROM_NOTI_MSG, "" + EXTRA_NOTI_MSG);
                // Passing R.id.nav_notification as the menuId also checks that drawer item.
                openFragment(Frg_Notification.newInstance(bundle), R.id.nav_notification);
                Act_Splash.EXTRA_FOR_NOTI = false;

            } else {
                showFragment(R.id.nav_dashboard);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {

        ivMenuIcon = findViewById(R.id.ivMenuIcon);
        imgLogo = findViewById(R.id.imageLogo);
        sw_notification = findViewById(R.id.sw_notification);
        spinnerFarmerList = findViewById(R.id.spinnerFarmer);
        textHeaderTitle = findViewById(R.id.textViewDashboardTitle);
        fragment_container = findViewById(R.id.fragment_container);

        drawer = findViewById(R.id.drawer_layout);

        // No toolbar is passed; the drawer is opened and closed from ivMenuIcon through
        // toggleDrawer. syncState follows addDrawerListener.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colors instead of tinting them.
        navigationView.setItemIconTintList(null);

        // The first header view holds the farmer name, number, photo and the clickable profile
        // area.
        header = navigationView.getHeaderView(0);

        tvFarmerName = header.findViewById(R.id.textViewFarmerNameDrawer2);
        tvFarmerMobileNo = header.findViewById(R.id.textViewFarmerNumberDrawer);
        ivProfilePhoto = header.findViewById(R.id.imageViewPhoto);
        profileLayout = header.findViewById(R.id.profileLayout);

        // The localized font is applied once here; setFarmerInfoOnDrawer later changes only the
        // text.
        setLocalizationFont(tvFarmerMobileNo);
        setLocalizationFont(tvFarmerName);
    }

    private void initVariable(Bundle args) {

        context = this;
        globalUtils = GlobalUtils.getInstance();

        mCurrentFragment = null;
        fragmentManager = getSupportFragmentManager();
        mBundle = new Bundle();

        // Permits every operation on this thread, so disk and network work on the main thread does
        // not trigger StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The instanceof check keeps a re-created activity from installing a second handler. The
        // handler is given a folder named after the app on external storage.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CustomExceptionHandler)) {
            String path = Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name);
            Thread.setDefaultUncaughtExceptionHandler(new CustomExceptionHandler(path, ""));
        }
        // finish does not return from this method, so the rest of setup still runs before the
        // activity closes.
        if ((getIntent().hasExtra("EXIT_NEW_2")) && (getIntent().getBooleanExtra("EXIT_NEW_2", false)))
            finish();

        rotation = getWindowManager().getDefaultDisplay().getRotation();

        // Every top-level item, and every item of its submenu, gets a localized title and the
        // language typeface through applyFontToMenuItem.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            //for applying a font to subMenu ...
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToMenuItem(subMenuItem);
                }
            }

            //the method we have create in activity
            applyFontToMenuItem(mi);


        }

        setFarmerInfoOnDrawer();
        if (Build.VERSION.SDK_INT >= 11) {
            // The badge lives inside the notification item's action view, so it can be found only
            // after the menu has been inflated into navigationView.
            tvNotiCounter = (AppText) navigationView.getMenu().findItem(R.id.nav_notification).getActionView().findViewById(R.id.textViewNotiCounter2);
            setLocalizationFont(tvNotiCounter);
        }
        // Builds the spinner before makeInitFlow opens the first fragment.
        setFarmerList();
        makeInitFlow();
    }

    private void initListener() {

        // Before toggling, the badge is re-read from the stored count. A positive count shows its
        // localized number; zero or less hides the badge with GONE.
        ivMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 11) {
                    if (tvNotiCounter != null) {
                        try {
                            if (PreferenceHelper.getInt("PREF_NOTIFICATION_COUNTER", 0) > 0) {
                                tvNotiCounter.setVisibility(View.VISIBLE);
                                tvNotiCounter.setText("" + getLocalizeNumber("" + PreferenceHelper.getInt("PREF_NOTIFICATION_COUNTER", 0)));
                            } else {
                                tvNotiCounter.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                toggleDrawer();
            }
        });

        // Opens the member info screen by its small index, then closes the drawer.
        profileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(MEMBERINFO);
                drawer = findViewById(R.id.drawer_layout);
                drawer.closeDrawer(GravityCompat.START);

            }
        });

        // Each push broadcast adds one to the stored count and, if the notification page is
        // showing, reloads it.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.renvenix.pushNotification")) {
                    setNotificationCounter(NOTI_INCREMERNT);
                    refreshNotificationPage();
                }
            }
        };
    }

    /**
     * Reloads only when the flag is set and the current fragment really is a Frg_Notification; any
     * failure is printed and ignored.
     */
    public void refreshNotificationPage() {
        if (isNotificationPageOpen) {
            try {
                if (getmCurrentFragment() instanceof Frg_Notification) {
                    ((Frg_Notification) getmCurrentFragment()).refreshPage();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the status to the stored count and redraws the badge. With a stored 2,
     * NOTI_INCREMERNT saves and shows 3. With a stored 0, NOTI_DECREMENT saves -1 and hides the
     * badge. NOTI_SHOW leaves 2 and shows it.
     */
    public void setNotificationCounter(int status) {
        try {

            int counter = PreferenceHelper.getInt("PREF_NOTIFICATION_COUNTER", 0);
            switch (status) {
                case NOTI_INCREMERNT:
                    counter++;
                    PreferenceHelper.putInt("PREF_NOTIFICATION_COUNTER", counter);
                    break;

                case NOTI_DECREMENT:
                    counter--;
                    PreferenceHelper.putInt("PREF_NOTIFICATION_COUNTER", counter);
                    break;

            }

            // The badge is hidden first and made visible only for a positive count; INVISIBLE
            // keeps its space in the row.
            tvNotiCounter.setVisibility(View.INVISIBLE);
            if (counter > 0) {
                tvNotiCounter.setText("" + getLocalizeNumber("" + PreferenceHelper.getInt("PREF_NOTIFICATION_COUNTER", 0)));
                tvNotiCounter.setVisibility(View.VISIBLE);
            } else {

                tvNotiCounter.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            closeDrawer();
        else
            openDrawer();
    }

    /**
     * Hides the keyboard when the drawer opens. With no focused view, getCurrentFocus returns null
     * and the empty catch absorbs the resulting exception, whereas closeDrawer checks for null
     * first.
     */
    private void openDrawer() {
        if (!drawer.isDrawerOpen(GravityCompat.START))
            drawer.openDrawer(GravityCompat.START);
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    private void closeDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            drawer.closeDrawer(GravityCompat.START);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Loads a small, upright bitmap for the drawer photo. A bounds-only pass reads the size, the
     * sample size doubles while both halved dimensions stay at or above 70, and the decoded bitmap
     * is turned by its EXIF orientation. For 1000x800: 500/400 gives scale 2, 250/200 gives 4,
     * 125/100 gives 8, then 62/50 fails, so scale is 8 and the bitmap is about 125x100.
     */
    public static Bitmap decodeFile(File f, String fileAbsPath) {
        try {
            if (f == null || !f.exists() || !f.isFile())
                return null;

            final int IMAGE_MAX_SIZE = 70;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // inJustDecodeBounds fills outWidth and outHeight without allocating pixels, so even a
            // large photo is only measured here.
            o.inJustDecodeBounds = true;
            FileInputStream bounds = new FileInputStream(f);
            BitmapFactory.decodeStream(bounds, null, o);
            bounds.close();

            int scale = 1;
            while ((o.outWidth / scale / 2 >= IMAGE_MAX_SIZE && o.outHeight / scale / 2 >= IMAGE_MAX_SIZE))
                scale *= 2;

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // inSampleSize keeps one pixel in every scale pixels along each axis.
            o2.inSampleSize = scale;
            // If the file is not a decodable image, decodeStream gives null and rotateImage throws
            // on it. Only IOException is caught here, so callers must catch the rest, as
            // setFarmerInfoOnDrawer does.
            FileInputStream image = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(image, null, o2);
            image.close();
            return rotateImage(bitmap, 90, fileAbsPath);
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Shows the farmer spinner in the header. The title becomes INVISIBLE so it keeps its space,
     * whereas hideHeaderSpinner removes the spinner with GONE.
     */
    public void showHeaderSpinner() {
        spinnerFarmerList.setVisibility(View.VISIBLE);
        textHeaderTitle.setVisibility(View.INVISIBLE);
    }

    public void hideHeaderSpinner() {
        spinnerFarmerList.setVisibility(View.GONE);
        textHeaderTitle.setVisibility(View.VISIBLE);
    }

    /**
     * The font is reapplied on every call; any failure is ignored and leaves the old title.
     */
    public void setHeaderTextMsg(String msg) {
        try {
            setLocalizationFont(textHeaderTitle);
            textHeaderTitle.setText(msg);
        } catch (Exception exe) {
        }
    }

    /**
     * Only top-level items are checked, so only a notification item at that level is hidden and
     * disabled.
     */
    private void hideMenuForNewUser() {
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            if (mi.getItemId() == R.id.nav_notification) {
                mi.setVisible(false);
                mi.setEnabled(false);
            }
        }
    }

    /**
     * Accepts either a small screen index or a drawer R.id and opens the matching screen.
     * NavigationView checks the tapped item once onNavigationItemSelected returns true. For that
     * reason, the items that open no fragment (logout, user manual and the social page) re-check
     * the previously selected item. The logo stays hidden unless the GlobalUtils flag tested first
     * is set. Apart from these header changes, unknown values do nothing.
     */
    public void showFragment(int index) {
        imgLogo.setVisibility(View.VISIBLE);
        sw_notification.setVisibility(View.GONE);
        if (!globalUtils.isAmulApp())
            imgLogo.setVisibility(View.INVISIBLE);
        switch (index) {
            case DASHBOARD:
            case R.id.nav_dashboard:
                // Opening the dashboard resets kk and both Constant selection fields to their
                // starting values.
                kk = 0;
                Constant.selectedY = 1;
                Constant.selectedX = 1;
                openFragment(Frg_Dashboard.newInstance(mBundle), index);
                break;
            case SUMMARY:
                break;
            case MEMBERINFO:
                openFragment(Frg_MemberInfo.newInstance(mBundle), index);
                break;
            case NOTIFICATION:
            case R.id.nav_notification:
                openFragment(Frg_Notification.newInstance(mBundle), index);
                break;
            case REPORT:
            case R.id.nav_report:
                openFragment(Frg_Report.newInstance(mBundle), index);
                break;
            case SETTING:
            case R.id.nav_setting:
                openFragment(Frg_Setting.newInstance(mBundle), index);
                break;
            case LOGOUT:
            case R.id.nav_logout:
                setSelectedMenu(prev_selected_menu_id, true);
                handleLogout();
                break;
            case ABOUTUS:
            case R.id.nav_aboutus:
                openFragment(Frg_Aboutus.newInstance(mBundle), index);
                break;
            case USER_MANNUAL:
            case R.id.nav_usermannual:
                setSelectedMenu(prev_selected_menu_id, true);
                handdleUserManual();
                break;
            case MILKSLIP:
            case R.id.nav_milkslip:
                // From the menu, the milk slip gets no bundle and the FROM_MENU source, unlike
                // openMilkSlipFromNotification.
                openFragment(Frg_MilkSlip.newInstance(null, Frg_MilkSlip.FROM_MENU), index);
                break;
            case PASSBOOK:
            case R.id.nav_passbook:
                openFragment(Frg_Passbook.newInstance(mBundle), index);
                break;
            case FEEDBACK:
            case R.id.nav_feedback:
                openFragment(Frg_Feedback.newInstance(mBundle), index);
                break;

            case FACEBOOK:
            case R.id.nav_fblike:
                setSelectedMenu(prev_selected_menu_id, true);
                // Does nothing when offline; otherwise the page domain follows the selected
                // language code.
                if (checkInternetConnection(globalUtils.getApplicationContext())) {
                    checkFB(getLangWiseFBDomain(globalUtils.getSelectedLanguage().getcCode()),
                            getString(R.string.fb_android_package_name),
                            getString(R.string.fb_page_id_promptamcs));
                }
                break;

            default:
                break;
        }


    }

    /**
     * Id of the drawer item most recently checked through setSelectedMenu; showFragment restores
     * it for actions that open no screen.
     */
    public int prev_selected_menu_id = 0;

    /**
     * Checks a drawer item by id. A missing id makes findItem return null, and the exception is
     * swallowed before the assignment, so prev_selected_menu_id keeps its old value.
     */
    public void setSelectedMenu(int menu_id, boolean isClicked) {
        if (navigationView == null)
            return;

        try {
            Menu menu = navigationView.getMenu();
            MenuItem menuItem = menu.findItem(menu_id);
            menuItem.setChecked(isClicked);
            prev_selected_menu_id = menu_id;
        } catch (Exception e) {

        }
    }

    /**
     * Replaces the current screen without a back stack entry.
     */
    public void openFragment(BaseFragment fragment, int menuId) {
        openFragment(fragment, menuId, false);
    }

    /**
     * Records the fragment and its menuId and checks the drawer item before committing, so
     * getmCurrentFragment already returns the new fragment while the transaction is still pending.
     * With isAdd, the fragment is layered onto the container and a back stack entry is pushed;
     * otherwise it replaces whatever is there.
     */
    public void openFragment(BaseFragment fragment, int menuId, boolean isAdd) {

        fragment.setParent(this);
        setmCurrentFragment(fragment);
        setCurrentFragmentNumber(menuId);
        setSelectedMenu(menuId, true);
        fragmentTransaction = getSupportFragmentManager()
                .beginTransaction();

        if (isAdd) {
            fragmentTransaction.add(R.id.fragment_container,
                    fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            fragmentTransaction.replace(R.id.fragment_container, fragment);
        }
        // commit schedules the transaction for a later pass of the main thread rather than running
        // it now.
        fragmentTransaction.commit();

    }


    /**
     * On a normal resume, the drawer info is refreshed and the receiver is also registered for the
     * registrationComplete action, which onReceive ignores. When resumed by a notification, the
     * open notification page is reloaded, or else opened. The flag is cleared on both paths.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!Act_Splash.EXTRA_FOR_NOTI) {
                setFarmerInfoOnDrawer();
                LocalBroadcastManager.getInstance(this)
                        .registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
            } else {
                if (isNotificationPageOpen) {
                    refreshNotificationPage();
                } else
                    showFragment(R.id.nav_notification);
            }
            Act_Splash.EXTRA_FOR_NOTI = false;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a milk slip request from a notification payload. Each short JSON key is copied under
     * the bundle key beside it, and missing keys give empty strings or 0. The farmer id is looked
     * up through psDatabaseHandler. Nothing happens offline, and any parse failure is ignored.
     */
    private void openMilkSlipFromNotification(String aData) {
        try {
            if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                JSONObject jsonObject = new JSONObject(aData);
                Bundle bundle = new Bundle();
                bundle.putString("pDate", jsonObject.optString("SD"));
                bundle.putString("pShift", jsonObject.optString("SS"));
                bundle.putString("pICode", jsonObject.optString("SIC"));
                bundle.putInt("pAppNotificationId", 0);
                bundle.putString("pSabhasadId", psDatabaseHandler.getFarmerId(jsonObject.optString("SID")));
                bundle.putString("pSlipNo", jsonObject.optString("SSR"));
                bundle.putInt("pEntryType", jsonObject.optInt("ST", 0));
                // Sets this activity as the GlobalUtils base activity before opening the slip.
                GlobalUtils.getInstance().setBaseActivity(this);
                openFragment(Frg_MilkSlip.newInstance(bundle, Frg_MilkSlip.FROM_DASHBORD), Act_Main.MILKSLIP);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Zero resources turn off the transition animation for the pending activity change.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Every stop sets the flag that onCreate checks, so an onCreate that later finds it set
        // restarts from the splash screen.
        setAppKillBySystem(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        try {
            isMainActivityRunning = false;
            isNotificationPageOpen = false;
            // Clears the static reference only when it still points here, so destroying an old
            // instance after a newer one was created keeps the newer reference.
            if (mInstance == this) setmInstance(null);
            // One unregister removes the receiver from both actions it was registered for.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An open drawer is closed first. Otherwise the current fragment's onFragmentBack decides:
     * true asks the user to confirm exit and then finishes, false does nothing more. super is
     * never called, so back stack entries pushed by openFragment with isAdd are not popped by this
     * key.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START))
            closeDrawer();
        else {
            if (getmCurrentFragment().onFragmentBack())
                PSDialogUtils.getInstance().showAlertDialog(getContext(), "" + getLocalizationText("Confirm"), "" + getLocalizationText("wanttoexit"), "" + getLocalizationText("ok"), "" + getLocalizationText("cancel"), true, new onAlertCallbackListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The settings action is consumed with no effect; other items go to the default handling.
        if (item.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(final MenuItem item) {

        // The drawer closes at once, and the screen switch is posted 300 ms later on the main
        // thread, so it runs after the close has begun. Returning true lets NavigationView check
        // the tapped item.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Handle navigation view item clicks here.
        Runnable runnable = new Runnable() {
            public void run() {

                int id = item.getItemId();
                showFragment(id);

            }
        };
        Handler handler = new Handler();
        handler.postDelayed(runnable, 300);
        return true;
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        // Routes each old-style API reply by its request code; unknown codes are ignored.
        switch (requestCode) {
            case REQ_CHECK_PDF_UPDATE:
                handleUserManualCheckJSON(response);
                break;
            case REQ_LOGOUT:
                handleLogoutResponce();
                break;

            case REQ_NOTIFICATION_COUNTER:
                handleNotificationCounterJSON(response);
                break;

            default:
                break;
        }

    }

    @Override
    public void onFailed(String msg, int request) {
        // A failed manual check still opens the stored manual. A failed logout shows the server
        // message with one OK button. A failed count redisplays the stored count.
        switch (request) {

            case REQ_CHECK_PDF_UPDATE:
                showUserManual();
                break;

            case REQ_LOGOUT:
                PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"), "" + msg, "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                    @Override
                    public void onPositive() {
                    }

                    @Override
                    public void onNegative() {

                    }
                });
                break;

            case REQ_NOTIFICATION_COUNTER:
                setNotificationCounter(NOTI_SHOW);
                break;

            default:
                break;
        }
    }

    /**
     * Reads Count as a string and parses it, storing 0 if it is missing or not a number, then
     * redraws the badge. {"Count":"5"} stores 5, and {"Count":5} also yields "5" through
     * optString. {"Count":""} fails to parse and stores 0.
     */
    private void handleNotificationCounterJSON(String aResponce) {
        try {
            JSONObject mJsonObject = new JSONObject(aResponce);
            int count = 0;
            try {
                count = Integer.parseInt(mJsonObject.optString("Count", ""));
            } catch (Exception e) {
            }
            PreferenceHelper.putInt("PREF_NOTIFICATION_COUNTER", count);
            setNotificationCounter(NOTI_SHOW);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new API gives the count under Constant.DATA; optInt returns 0 when it is missing or
     * cannot be read as a number, and that 0 is stored.
     */
    private void handleNewNotificationCounterJSON(String aResponce) {
        try {
            JSONObject mJsonObject = new JSONObject(aResponce);
            int count = 0;
            try {
                count = mJsonObject.optInt(Constant.DATA, 0);
            } catch (Exception e) {
            }
            PreferenceHelper.putInt("PREF_NOTIFICATION_COUNTER", count);
            setNotificationCounter(NOTI_SHOW);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation only when online; on OK the logout request is sent.
     */
    private void handleLogout() {
        try {
            if (checkInternetConnection(this)) {
                PSDialogUtils.getInstance().showAlertDialog(getContext(), "" + getLocalizationText("Confirm"), "" + getLocalizationText("logout1"), "" + getLocalizationText("ok"), "" + getLocalizationText("cancel"), true, new onAlertCallbackListener() {
                    @Override
                    public void onPositive() {
                        requestLogout();
                    }

                    @Override
                    public void onNegative() {

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Old users send the device id, token and language through webApiHandler, and the reply comes
     * back through onSuccess or onFailed with REQ_LOGOUT. New users post the culture id; success
     * calls handleLogoutResponce directly, while an error does nothing.
     */
    private void requestLogout() {

        if (GlobalUtils.getInstance().isOldUser()) {
            Map<String, String> pairs = new HashMap<>();
            pairs.put("pDeviceId", PreferenceHelper.getString("DeviceId", ""));
            pairs.put("pTokenNo", PreferenceHelper.getString("Token", ""));
            pairs.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());

            webApiHandler.Logout(pairs, REQ_LOGOUT, this);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CultureId", param_Culture());
                postData("Logout", jsonObject, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject jsonObject) throws JSONException {
                        handleLogoutResponce();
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

    /**
     * Moves to the login flow only if the device is still online when the reply arrives.
     */
    private void handleLogoutResponce() {
        if (checkInternetConnection(this)) {
            showLoginFlow();
        }

    }

    private void handdleUserManual() {
        if (checkInternetConnection(this))
            checkUserManualUpdate();
    }

    /**
     * The whole reply is compared case-insensitively with the stored last_updated_date. With a
     * stored "A", the reply "B" stores "B" and marks the manual for redownload, while the reply
     * "a" counts as unchanged. Either way the manual is shown next.
     */
    private void handleUserManualCheckJSON(String aRepsonce) {
        try {
            if (!aRepsonce.equalsIgnoreCase(PreferenceHelper.getString("last_updated_date", ""))) {
                PreferenceHelper.putString("last_updated_date", "" + aRepsonce);
                PreferenceHelper.putBoolean("PREF_IS_USER_MANUAL_UPDATE", true);
            } else {
                PreferenceHelper.putBoolean("PREF_IS_USER_MANUAL_UPDATE", false);
            }
            showUserManual();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The update flag is cleared first, so without a network the cached manual opens as it is.
     * Otherwise the server is asked with the language and app version, and the answer returns
     * under REQ_CHECK_PDF_UPDATE.
     */
    private void checkUserManualUpdate() {
        try {
            PreferenceHelper.putBoolean("PREF_IS_USER_MANUAL_UPDATE", false);
            if (!Internet.isNetworkConnected(this)) {
                showUserManual();
            } else {
                Map<String, String> pairs = new HashMap<>();
                pairs.put("pLang", GlobalUtils.getInstance().getSelectedLanguage().getcCode());
                pairs.put("pAppVersion", "" + globalUtils.getAppVersionName(this));
                webApiHandler.CheckPDFUpdate(pairs, REQ_CHECK_PDF_UPDATE, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API 33 and up ask for the media images permission, and earlier versions for write storage.
     * When it is granted, PreferenceHelper is re-initialized and the English manual path is
     * opened; a denial does nothing here.
     */
    private void showUserManual() {
        try {
            if (Build.VERSION.SDK_INT >= 33) {
                checkRunTimePermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new onPermissionChecked() {
                    @Override
                    public void onChecked(boolean isTrue) {
                        if (isTrue) {
                            PreferenceHelper.init(getApplicationContext());
                            String filepath = globalUtils.getUserManaulPaths().getEnglishFilePath();
                            openPDFfile(filepath);
                        }
                    }
                });
            } else {
                checkRunTimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new onPermissionChecked() {
                    @Override
                    public void onChecked(boolean isTrue) {
                        if (isTrue) {
                            PreferenceHelper.init(getApplicationContext());
                            String filepath = globalUtils.getUserManaulPaths().getEnglishFilePath();
                            openPDFfile(filepath);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles three cases. If an update is flagged, any old file is deleted and the manual
     * downloaded. If there is no update and the file is non-empty, a viewer is launched. Otherwise
     * an empty or missing file is removed and downloaded. A successful download clears the flag
     * and calls back in here, which then takes the viewer branch when the file is non-empty.
     */
    private void openPDFfile(String filepath) {
        try {

            File mFile = new File(filepath);
            if (PreferenceHelper.getBoolean("PREF_IS_USER_MANUAL_UPDATE")) {
                if (mFile.exists()) {
                    mFile.delete();
                }
                doweloadUserManualFile();

            } else if (mFile.exists() && mFile.length() > 0) {
                Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                Uri _uri = null;
                // From API 24, a file URI handed to another app throws, so a content URI comes
                // from FileProvider. Its authority must match the provider declared in the
                // manifest, and read access is granted to the viewer.
                if (Build.VERSION.SDK_INT >= 24) {
                    _uri = FileProvider.getUriForFile(this, "com.renvenix.britannia.farmerapp.provider", mFile);
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    _uri = Uri.fromFile(mFile);
                    pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                pdfIntent.setDataAndType(_uri, "application/pdf");

                try {
                    // With no PDF viewer installed, startActivity throws, and a toast reports it.
                    startActivity(pdfIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Problem in loding user manual,Please try again.", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (mFile.exists()) {
                    mFile.delete();
                }
                doweloadUserManualFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads the English manual to its local path through DownloadFile. The progress dialog is
     * forwarded to onToggleRequestDialog, success reopens the file and failure shows a file error
     * message. Does nothing offline.
     */
    private void doweloadUserManualFile() {
        try {
            if (checkInternetConnection(this)) {
                final String userManualPathFile = globalUtils.getUserManaulPaths().getEnglishFilePath();
                final ArrayList<DownloadFileInfo> filesinfo = new ArrayList<>();
                DownloadFileInfo fileInfo = new DownloadFileInfo();
                fileInfo.setFilePath(userManualPathFile);
                fileInfo.setUrl(globalUtils.getUserManaulPaths().getEnglishFileUrl());
                filesinfo.add(fileInfo);
                DownloadFile dwnload = new DownloadFile(filesinfo, new onDownloadFileListener() {
                    @Override
                    public void onDownloadFileSuccess() {
                        PreferenceHelper.putBoolean("PREF_IS_USER_MANUAL_UPDATE", false);
                        openPDFfile(userManualPathFile);
                    }

                    @Override
                    public void onDownloadFileFailed() {
                        showFailedMsg("" + getLocalizationText("file"));
                    }

                    @Override
                    public void onDownloadCompleted() {

                    }

                    @Override
                    public void onToggleDialog(boolean showhide) {
                        onToggleRequestDialog(showhide);
                    }
                });
                dwnload.execute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the selected farmer in the drawer header: old users get the number from the farmer
     * record, new users the stored MobileNo. The photo is loaded only when the image info says it
     * exists. A null bitmap shows the default icon, and a missing image leaves the view as it was.
     */
    private void setFarmerInfoOnDrawer() {
        FarmerDetail farmerDetail = GlobalUtils.getInstance().getSelectedFarmer();
        if (farmerDetail != null) {
            if (GlobalUtils.getInstance().isOldUser())
                tvFarmerMobileNo.setText(farmerDetail.getMobileNo());
            else
                tvFarmerMobileNo.setText(PreferenceHelper.getString("MobileNo", ""));

            tvFarmerName.setText(farmerDetail.getName());
            FarmerImageInfo mImageInfo = GlobalUtils.getInstance().getSelectedFarmerImageInfo();
            if (mImageInfo.isImageExist()) {
                try {
                    Bitmap myBitmap = decodeFile(new File(mImageInfo.getFilePath()), mImageInfo.getFilePath());
                    if (myBitmap != null) {
                        ivProfilePhoto.setImageBitmap(myBitmap);
                    } else {
                        ivProfilePhoto.setImageResource(R.drawable.user_icon_small_inner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The spinner appears only with two or more farmers. With none or one, it is invisible and
     * disabled, and no adapter or listener is set.
     */
    private void setFarmerList() {
        try {
            final ArrayList<FarmerDetail> farmerDetailList = GlobalUtils.getInstance().getFarmerDetailList();

            if (farmerDetailList != null && farmerDetailList.size() > 1) {
                spinnerFarmerList.setVisibility(View.VISIBLE);
                spinnerFarmerList.setEnabled(true);
                mFarmerListAdapter = new FarmerListAdapter(farmerDetailList);
                spinnerFarmerList.setAdapter(mFarmerListAdapter);
                spinnerFarmerList.setOnItemSelectedListener(
                        new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
                                    FarmerDetail mDetail = (FarmerDetail) adapterView.getItemAtPosition(i);
                                    GlobalUtils.getInstance().setSelectedFarmer(mDetail);
                                    setFarmerInfoOnDrawer();
                                    if (isSpinnerSelected && getmCurrentFragment() != null) {
                                        getmCurrentFragment().onFarmerChanged();
                                    }
                                    isSpinnerSelected = true;
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                            }
                        });
            } else {
                spinnerFarmerList.setVisibility(View.INVISIBLE);
                spinnerFarmerList.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stays false until the first online selection callback has run.
     */
    public boolean isSpinnerSelected = false;

    /**
     * Adapter over the farmer list. Each row shows the farmer name in the localized font, and the
     * item id is the position.
     */
    private class FarmerListAdapter extends BaseAdapter {
        private List<FarmerDetail> list;

        public FarmerListAdapter(List<FarmerDetail> li) {
            list = li;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View view, ViewGroup viewGroup) {

            LayoutInflater inflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View row = inflater.inflate(R.layout.item_farmer_list, viewGroup, false);
            TextView tv = row.findViewById(R.id.textViewItem);
            setLocalizationFont(tv);
            tv.setText(list.get(position).getName());
            return row;
        }

        /**
         * Replaces every entry whose sId matches, ignoring case, with the given detail in the list
         * passed to the constructor, then redraws. No match leaves the list as it was.
         */
        public void updateFarmer(FarmerDetail aDetail) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getsId().equalsIgnoreCase(aDetail.getsId())) {
                    list.set(i, aDetail);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Old users request the count through webApiHandler with REQ_NOTIFICATION_COUNTER; new users
     * go through getNewNotificationCounter. Nothing is requested offline.
     */
    private void getNotificationCounter() {
        try {
            if (checkInternetConnection(this)) {
                if (GlobalUtils.getInstance().isOldUser()) {
                    webApiHandler.GetNotificationCount(REQ_NOTIFICATION_COUNTER, this);
                } else {
                    getNewNotificationCounter();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getNewNotificationCounter() {
        try {
            JSONObject mMainObject = new JSONObject();

            // The body is an empty JSON object; an error leaves the badge as it was.
            postData("GetUnreadNotificationCount", mMainObject, "", new OnApiListener() {
                @Override
                public void onSucess(JSONObject jsonObject) throws JSONException {
                    handleNewNotificationCounterJSON(jsonObject.toString());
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
     * Turns the bitmap by the EXIF orientation of the file at fileAbsPath. The three rotate tags
     * map to 90, 180 and 270 degrees. Any other value, or a failure reading EXIF, gives 0, which
     * still yields a filtered copy.
     */
    private static Bitmap rotateImage(Bitmap bmp, float degrees, String fileAbsPath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(fileAbsPath);
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;

                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;

                default:
                    orientation = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix mat = new Matrix();
        mat.postRotate(orientation);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, true);
    }

    public BaseFragment getmCurrentFragment() {
        return mCurrentFragment;
    }

    public void setmCurrentFragment(BaseFragment mCurrentFragment) {
        this.mCurrentFragment = mCurrentFragment;
    }

    public void setTopbar(String aMsg) {
    }

    /**
     * The current title is used as the localization key, and the result replaces it. When the
     * selected language has a typeface, a span covers the whole title; otherwise only the text
     * changes. A second call would look up the already localized text as a key.
     */
    private void applyFontToMenuItem(MenuItem mi) {
        String localizedTitle = getLocalizationText(mi.getTitle() + "");
        SpannableString mNewTitle = new SpannableString(localizedTitle);
        Typeface face = GlobalUtils.getInstance().getSelectedLangTypeFace();
        if (face != null) {
            CustomTypefaceSpan span = new CustomTypefaceSpan("", face);
            mNewTitle.setSpan(span, 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        }
        mi.setTitle(mNewTitle);
    }

    /**
     * Does nothing when the spinner was never built, as happens with fewer than two farmers.
     */
    public void updateFarmer(FarmerDetail detail) {
        if (mFarmerListAdapter == null)
            return;
        mFarmerListAdapter.updateFarmer(detail);
    }

    /**
     * TypefaceSpan that draws with a given Typeface object; the empty family passed to super does
     * not set the face.
     */
    public class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface newType;

        public CustomTypefaceSpan(String family, Typeface type) {
            super(family);
            newType = type;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            applyCustomTypeFace(ds, newType);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            applyCustomTypeFace(paint, newType);
        }

        /**
         * Styles that the old face had and the new one lacks are faked. Old bold (1) with a normal
         * face (0) gives 1 & ~0 = 1, so bold is faked. Old bold italic (3) with an italic face (2)
         * gives 1, so only bold is faked. Faked italic uses a -0.25 skew.
         */
        private void applyCustomTypeFace(Paint paint, Typeface tf) {
            int oldStyle;
            Typeface old = paint.getTypeface();
            if (old == null) {
                oldStyle = 0;
            } else {
                oldStyle = old.getStyle();
            }

            int fake = oldStyle & ~tf.getStyle();
            if ((fake & Typeface.BOLD) != 0) {
                paint.setFakeBoldText(true);
            }

            if ((fake & Typeface.ITALIC) != 0) {
                paint.setTextSkewX(-0.25f);
            }

            paint.setTypeface(tf);
        }
    }

    private String getLangWiseFBDomain(String selectedLanguageCode) {
        String languageCode = "www";

        if (!TextUtils.isEmpty(selectedLanguageCode) && !selectedLanguageCode.contains("en")) {
            languageCode = selectedLanguageCode;
        }
        return String.format("https://%s.facebook.com", languageCode);
    }

    private void checkFB(String domainName, String packagename, String pageid) {
        try {
            // The domain comes from getLangWiseFBDomain. Any failure while
            // opening the app falls back to the browser.
            if (!(openFacebookInstalled(domainName, packagename, pageid))) {
                startActivityBrowserForFBPage(domainName, pageid);
            }
        } catch (Exception err_checkFB) {
            // A runtime failure on the app path is handled the same way as a missing app.
            startActivityBrowserForFBPage(domainName, pageid);
        }
    }

    /**
     * Returns whether the app is installed and enabled, and opens the page in it. Builds under the
     * version threshold get the plain page URI; others get the referrer form. The result stays
     * true even when the package lookup fails and the browser is used, so checkFB does not open
     * the browser a second time.
     */
    private boolean openFacebookInstalled(String aDomainName, String aPackageId, String aPageId) {
        boolean logicReturnVal = false;
        if (logicReturnVal = isAppInstalledInDevice(aPackageId)) {
            try {
                PackageInfo ai = getPackageManager().getPackageInfo(aPackageId, 0);
                if (ai.versionCode < 3002850) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://page/%s/", aPageId)));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://page/%s?referrer=app_link", aPageId)));
                    startActivity(intent);
                }

            } catch (PackageManager.NameNotFoundException e) {
                startActivityBrowserForFBPage(aDomainName, aPageId);
            }
        }
        return logicReturnVal;
    }


    /**
     * An installed, enabled package gives true. A disabled one, or any lookup exception such as a
     * missing package, gives false.
     */
    private boolean isAppInstalledInDevice(String aPackageID) {
        boolean logicVal = false;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(aPackageID, 0);
            if ((info != null) && (info.enabled)) {
                logicVal = true;
            } else {
                logicVal = false;
            }
        } catch (Exception e) {
        }
        return logicVal;
    }

    private void startActivityBrowserForFBPage(String domainName, String pageid) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s/%s", domainName, pageid)));
        startActivity(intent);
    }
}
