/*
 * Lets the user pick an app language from a list read from the local database, then continue. The
 * language id in effect is captured when the view is created. When the next area is tapped, a
 * changed selection restarts the launcher flow, an unchanged one opens the dashboard, and no
 * selection shows an alert.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.adapter.LanguageAdapter;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.view.AppButton;

import java.util.ArrayList;

public class Frg_Setting extends Frg_Main implements View.OnClickListener {

    public static final String TAG = Frg_Setting.class.getSimpleName();
    private AppButton btnNext, btnSelectLanguage;
    private RelativeLayout relativeNext;


    private LanguageAdapter mAdapter;
    private RecyclerView rvLanguage;
    /**
     * Holds -1 until onCreateView reads the current selection; each tap on the next area compares
     * it with the global selection.
     */
    private int priviousLangId = -1;

    public static Frg_Setting newInstance(Bundle bundle) {
        Frg_Setting fragment = new Frg_Setting();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frg_setting, container, false);
        getParent().setTopbar((getString(R.string.app_name)));

        try {
            // Read before the list is built, so the value is the language in effect when the
            // screen opened.
            priviousLangId = GlobalUtils.getInstance().getSelectedLanguageId();

            initView(view);
            initText();
            initFont();
            initOnClick();


        } catch (Exception ex) {
            Log.e("Frg_Setting", ex.getMessage());
        }

        return view;
    }

    private void initOnClick() {
        relativeNext.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relativeNext:
                // Disabled at once so repeated taps cannot open the next screen twice. It is
                // re-enabled in this handler only when no language is selected; otherwise onResume
                // re-enables it.
                relativeNext.setEnabled(false);
                // A negative id means no language is selected.
                if (GlobalUtils.getInstance().getSelectedLanguageId() >= 0) {
                    if (priviousLangId != GlobalUtils.getInstance().getSelectedLanguageId()) {
                        GlobalUtils.getInstance().showLauncherFlow(getParent());
                    } else
                        getParent().openFragment(Frg_Dashboard.newInstance(new Bundle()), Act_Main.DASHBOARD);
                } else {
                    relativeNext.setEnabled(true);
                    // Both callbacks are empty: the dialog only informs, and the user stays on
                    // this screen to choose a language.
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), "" +
                                    getLocalizationText("Message"),
                            "" + getLocalizationText("Selectlang"),
                            "" + getLocalizationText("ok"),
                            null,
                            false,

                            new onAlertCallbackListener() {
                                @Override
                                public void onPositive() {

                                }

                                @Override
                                public void onNegative() {

                                }
                            });
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the next area after a tap disabled it, once the fragment is back in front.
        relativeNext.setEnabled(true);
    }

    private void initView(View v) {
        relativeNext = v.findViewById(R.id.relativeNext);
        rvLanguage = v.findViewById(R.id.recyclerLanguage);
        btnNext = v.findViewById(R.id.buttonNext);
        btnSelectLanguage = v.findViewById(R.id.buttonSelectLanguage);

        // The header spinner is hidden for this screen, and the header title is set to the
        // localized "settings" text.
        getParent().hideHeaderSpinner();
        getParent().setHeaderTextMsg(getLocalizationText("settings"));
        loadData();
    }

    private void initText() {
        setLocalizationFontAndText(btnNext, "ok");
        setLocalizationFontAndText(btnSelectLanguage, "changelangaugelabel");
    }

    private void initFont() {
        setLocalizationFont(btnNext);
        setLocalizationFont(btnSelectLanguage);
    }


    private void loadData() {
        try {

            // psDatabaseHandlerNew comes from the base class. Any failure while loading is
            // printed, and the recycler view is left without an adapter.
            ArrayList<Culture> allLanguages = psDatabaseHandlerNew.getLanguages();
            mAdapter = new LanguageAdapter(getParent(), allLanguages);
            rvLanguage.setAdapter(mAdapter);
            rvLanguage.setLayoutManager(new LinearLayoutManager(getParent()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
