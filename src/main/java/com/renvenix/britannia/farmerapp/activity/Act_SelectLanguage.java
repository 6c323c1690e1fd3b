/*
 * Lists the languages stored in the database and, once one is chosen, saves the language data and
 * starts authentication; pressing Next with nothing chosen shows a localized prompt. The adapter
 * is built from psDatabaseHandler.getLanguages(), and the choice is read from GlobalUtils, not
 * from the adapter.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.adapter.LanguageAdapter;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;

import java.util.ArrayList;

public class Act_SelectLanguage extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "Act_SelectLanguage";
    private RelativeLayout relativeNext;

    private RecyclerView rvLanguage;
    private LanguageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_language);
        // Clears the notification flag and message kept as statics on Act_Splash, so they no
        // longer apply once this screen opens.
        Act_Splash.EXTRA_FOR_NOTI = false;
        Act_Splash.EXTRA_NOTI_MSG = "";

        // The setup steps share one try: if one throws, the later ones are skipped and the error
        // is only printed.
        try {
            initView();
            loardData();
            initOnClick();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void initView() {
        relativeNext = (RelativeLayout)findViewById(R.id.relativeNext);

        rvLanguage = findViewById(R.id.recyclerLanguage);


    }

    private void loardData() {

        ArrayList<Culture> cultureArrayList = psDatabaseHandler.getLanguages();

        mAdapter = new LanguageAdapter(this, cultureArrayList );
        rvLanguage.setAdapter(mAdapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rvLanguage.setLayoutManager(layoutManager);
    }

    private void initOnClick() {
        relativeNext.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relativeNext:

                // A negative id means no language has been selected; 0 is a valid id.
                if( GlobalUtils.getInstance().getSelectedLanguageId() >=0 ){
                    // Disabled before the work so a second tap cannot start authentication twice.
                    relativeNext.setEnabled(false);

                    setLanguageData();
                    GlobalUtils.getInstance().sentAuthenticate(this);

                }else{
                    // Both callbacks are empty, so the alert only informs and the user stays on
                    // this screen to pick a language.
                    PSDialogUtils.getInstance().showAlertDialog(this, ""+getLocalizationText("Message"),
                            ""+getLocalizationText("Selectlang"), ""+getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                                @Override
                                public void onNegative() {

                                }

                                @Override
                                public void onPositive() {

                                }
                            });
                }

                break;
        }
    }

}
