/*
 * Runs the app's startup as a chain of steps and ends on either the main or the login screen.
 * donwnloadData is the single dispatcher: it records the step and starts its work. Each network or
 * asset result comes back to onSuccess or onFailed with a REQ_ code, which picks the next step.
 * The usual order is bundled localized strings, app version check, farmer details (old or new
 * server format, the new one followed by a society request), image permission, then download of
 * missing profile images.
 */
package com.renvenix.britannia.farmerapp.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.listener.onDownloadFileListener;
import com.renvenix.britannia.farmerapp.listener.onPermissionChecked;
import com.renvenix.britannia.farmerapp.model.Culture;
import com.renvenix.britannia.farmerapp.model.CultureData;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.model.FarmerImageInfo;
import com.renvenix.britannia.farmerapp.networking.Badges;
import com.renvenix.britannia.farmerapp.networking.BadgesNotSupportedException;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.webapi.DownloadFile;
import com.renvenix.britannia.farmerapp.webapi.DownloadFileInfo;
import com.renvenix.britannia.farmerapp.webapi_new.OnApiListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Act_Launcher  extends BaseActivity implements onDownloadFileListener  {
    private static final String TAG = "Act_Launcher";

    private ImageView imageBG, imgText, imgLogo;

    /**
     * Request codes passed to the web calls and handed back to onSuccess and onFailed, where they
     * select the next step; REQ_LOCALIZEDATA_FILE is also raised locally by addLocalizedData.
     */
    public static final int REQ_FARMERDATA = 101;
    public static final int REQ_LOCALIZEDATA_SERVER = 201;
    public static final int REQ_LOCALIZEDATA_FILE = 301;
    public static final int REQ_CHECK_APP_VERSION = 401;

    /**
     * Step values accepted by donwnloadData; their numbers are not the order they run in, which is
     * 1, 7, 3, 6 and then 5 or 4.
     */
    public static final int STEP_LOCALIZED_DATA = 1;
    public static final int STEP_LOCALIZED_FROM_SERVER = 2;
    public static final int STEP_FARMER_DATA = 3;
    public static final int STEP_LOGIN_FLOW = 4;
    public static final int STEP_MAIN_FLOW = 5;
    public static final int STEP_FARMER_PROFILE_IMAGE = 6;
    public static final int STEP_CHECK_APP_VERSION = 7;

    /**
     * Step most recently entered; set in donwnloadData and read only by its log line, so it does
     * not gate any transition.
     */
    private int currentStep = 0;

    /**
     * Filled by the version parsers; isMandatory picks UPDATE_NOW or UPDATE_LATER and, after the
     * store page returns, decides whether the app exits.
     */
    private String newAppVersion = "";
    private boolean isMandatory = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_launcher);
        Log.i("post", "Act_Launcher - onCreate");

        // initView also starts the step chain, so the layout must be set before it runs.
        initView();

    }

    /**
     * Log label for a step, e.g. 3 gives "3: FarmerData"; a value with no case, such as 0 before
     * any step has run, gives "0: Default".
     */
    private String getStepName( int step ){

        switch (step){
            case STEP_CHECK_APP_VERSION:
                return step + ": App Version";
            case STEP_LOCALIZED_DATA:
                return step + ": Localized Data";
            case STEP_LOCALIZED_FROM_SERVER:
                return step + ": Localized Data Server";
            case STEP_FARMER_DATA:
                return step + ": FarmerData";

            case STEP_FARMER_PROFILE_IMAGE:
                return step + ": Profile Image";
            case STEP_MAIN_FLOW:
                return step + ": Main Flow";
            case STEP_LOGIN_FLOW:
                return step + ": Login";
        }

        return step + ": Default";
    }

    /**
     * Logs the old and new step, stores the new one, then starts that step's work. Steps that need
     * the network do nothing when checkInternetConnection is false, so no callback follows and the
     * chain stays on that step.
     */
    private void donwnloadData( int nextStep ){

        Log.i("POST_S", "CurrentStep:" + getStepName(currentStep) );
        Log.i("POST_S", "NextStep:" + getStepName(nextStep) );
        Log.i("POST_S", "---------------------------------------" );

        // Assigned before the switch because a step can complete synchronously and re-enter this
        // method; assigning after the switch would let the outer call overwrite the nested call's
        // newer step.
        currentStep = nextStep;

        switch ( nextStep ){

            case STEP_CHECK_APP_VERSION:
                if( checkInternetConnection(this) ) {
                    getAppVersionDetail();
                }
                break;

            case STEP_FARMER_DATA:
                if( checkInternetConnection(this) ) {
                    getFarmerDetail();
                }
                break;
            case STEP_FARMER_PROFILE_IMAGE:
                // Android 13 (API 33) and later ask for READ_MEDIA_IMAGES, older versions for
                // WRITE_EXTERNAL_STORAGE. A grant starts the image download, which ends in the
                // main flow; a refusal skips the images and goes to the login flow.
                if( Build.VERSION.SDK_INT >= 33){
                    checkRunTimePermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new onPermissionChecked() {
                        @Override
                        public void onChecked(boolean permissionGranted) {
                            if ( permissionGranted ){
                                getDownloadImageFile();
                            }else{
                                donwnloadData(STEP_LOGIN_FLOW);
                            }
                        }
                    });
                }else{
                    checkRunTimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new onPermissionChecked() {
                        @Override
                        public void onChecked(boolean permissionGranted) {
                            if ( permissionGranted ){
                                getDownloadImageFile();
                            }else{
                                donwnloadData(STEP_LOGIN_FLOW);
                            }
                        }
                    });
                }



                break;
            // Needs no network: it reads bundled assets and moves on synchronously through
            // onSuccess.
            case STEP_LOCALIZED_DATA:
                addLocalizedData();
                break;
            case STEP_LOCALIZED_FROM_SERVER:
                break;
            case STEP_MAIN_FLOW:
                showMainFlow();
                break;
            case STEP_LOGIN_FLOW:
                showLoginFlow();
                break;
            default:
                break;
        }
    }

    /**
     * Success router for the REQ_ codes; each branch stores what it parsed and then advances to
     * the next step.
     */
    @Override
    public void onSuccess(String response, int requestCode) {

        switch (requestCode) {

            case REQ_LOCALIZEDATA_FILE:
                // Parses the bundled language assets into the database, then continues with the
                // version check whatever the parse outcome.
                handleLocalizedDataJSON();

               donwnloadData(STEP_CHECK_APP_VERSION);
                break;

            case REQ_CHECK_APP_VERSION:

                // The callback is handed on to showUpdateDialog; when no update is needed the
                // parsers call donwnloadData(STEP_FARMER_DATA) themselves instead.
                handleVersionDetailJSON(response, new onVersionDialogCallBack() {
                    @Override
                    public void onCallBack() {
                        donwnloadData(STEP_FARMER_DATA);
                    }
                });

                break;
            case REQ_FARMERDATA:
                // Old-format path only: the new format goes through GetNewFarmerDetail, whose
                // success handling never calls onSuccess.
                handleFarmerDetailJSON(response);
                donwnloadData(STEP_FARMER_PROFILE_IMAGE);
                break;

            default:
                break;
        }
    }

    /**
     * Apart from the farmer data request, every failure falls back to fetching farmer data, so a
     * failed version check or language load does not block startup.
     */
    @Override
    public void onFailed(String response, int requestCode) {

        switch (requestCode) {

            case REQ_LOCALIZEDATA_FILE:
               donwnloadData(STEP_FARMER_DATA);
                break;

            case REQ_CHECK_APP_VERSION:
               donwnloadData(STEP_FARMER_DATA);
                break;

            case REQ_LOCALIZEDATA_SERVER:
               donwnloadData(STEP_FARMER_DATA);
                break;

            case REQ_FARMERDATA:
                // Farmer data is required: the user gets the localized "contactadmin" message and,
                // on OK, is sent to the login flow.
                PSDialogUtils.getInstance().showAlertDialog(this, ""+getLocalizationText("Message"),
                        ""+getLocalizationText("contactadmin"), ""+getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                            @Override
                            public void onPositive() {
                                donwnloadData(STEP_LOGIN_FLOW);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
                break;

            default:
                break;
        }
    }

    @Override
    public void onToggleDialog(boolean show) {

    }

    @Override
    public void onDownloadFileSuccess() {

    }

    @Override
    public void onDownloadFileFailed() {

    }

    /**
     * Called as the onDownloadFileListener given to DownloadFile, or directly from
     * handleDownloadImageFile when offline; both lead to the main flow.
     */
    @Override
    public void onDownloadCompleted() {
       donwnloadData(STEP_MAIN_FLOW);
    }


    /**
     * Clears the stored language rows before the asset parse in onSuccess inserts them again, so
     * the table holds what this launch reads from assets.
     */
    private boolean addLocalizedData() {
        psDatabaseHandler.clearLanguageData();

        try {
            // Calling onSuccess here runs the file branch and the following step synchronously;
            // any exception from them is swallowed, and the method returns true in every case.
            onSuccess("", REQ_LOCALIZEDATA_FILE);
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Gate for steps that need a login token: an invalid token jumps to the login flow and returns
     * false, so the caller must not start its request.
     */
    private boolean checkToken() {

        if (!GlobalUtils.getInstance().isValidToken()) {
            donwnloadData(STEP_LOGIN_FLOW);
            return false;
        } else {

            return true;
        }
    }

    /**
     * Old users get the legacy call, whose result comes back through onSuccess or onFailed with
     * REQ_FARMERDATA; others use the two-request flow in GetNewFarmerDetail.
     */
    private void getFarmerDetail() {
        if (!checkToken()) {

        } else {
            if( GlobalUtils.getInstance().isOldUser() ){
                webApiHandler.GetFarmerDetail(REQ_FARMERDATA, this);
            }else{
                GetNewFarmerDetail();
            }

        }
    }

    /**
     * Two-request flow: the farmer list first, then society data, and the image step only after
     * that. If the Constant.DATA array is missing from the response, it fails as onError does.
     */
    private void GetNewFarmerDetail() {
        if( checkInternetConnection(this) ) {

            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CultureId", param_Culture() );

                postData(Constant.FARMERDETAIL, jsonObject, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject response) {
                        try{
                            JSONArray jsonArray = response.getJSONArray(Constant.DATA);
                            handleNewFarmerDetailJSON(jsonArray);

                        }catch (Exception ignored){
                            onFailed("", REQ_FARMERDATA);
                        }

                    }

                    @Override
                    public void onError() {
                        onFailed("", REQ_FARMERDATA);
                    }
                });
            }catch (Exception ignored){}


        }
    }

    /**
     * Second request of the new farmer flow: the callback holds farmerList until the society
     * response arrives, and only then are the farmers stored and the image step begun.
     */
    private void GetSocietyDetail(ArrayList<FarmerDetail> farmerList ) {
        if( checkInternetConnection(this) ) {

            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("CultureId", param_Culture() );
                postData("GetSocietyData", jsonObject, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject response) {
                        try{

                            handleSocietyDetail( response, farmerList);
                            // Runs even when handleSocietyDetail swallowed an error, in which case
                            // this list was not stored.
                            donwnloadData(STEP_FARMER_PROFILE_IMAGE);

                        }catch (Exception ignored){}

                    }

                    @Override
                    public void onError() {
                        onFailed("", REQ_FARMERDATA);
                    }
                });
            }catch (Exception ignored){}


        }
    }

    /**
     * The response carries a single society, so every farmer in the list gets the same union,
     * society code and society name, written into the mandli fields the old format fills per
     * farmer. A missing Constant.DATA object throws, is ignored, and nothing is stored.
     */
    private void handleSocietyDetail( JSONObject jobjResponse, ArrayList<FarmerDetail> farmerList ){

        try{

            JSONObject jobjData = jobjResponse.getJSONObject(Constant.DATA);

            String unionName = jobjData.optString("UnionName", "" );
            String mandliCode = jobjData.optString("SocietyCode", "" );
            String mandliName = jobjData.optString("SocietyName", "" );

            for (FarmerDetail farmerDetail: farmerList) {
                farmerDetail.setMandliCode( mandliCode );
                farmerDetail.setMandliName( mandliName );
                farmerDetail.setUnionName( unionName );
            }

            psDatabaseHandler.addFarmerDataList( farmerList );
        }catch (Exception ignored){}
    }

    private void getDownloadImageFile() {
       handleDownloadImageFile();
    }


    /**
     * Same split as getFarmerDetail: an invalid token goes to login, old users use the legacy
     * call, others the posted GetVersionDetail request.
     */
    private void getAppVersionDetail() {
        if (!checkToken()) {

        } else {
            if( GlobalUtils.getInstance().isOldUser() ){
                webApiHandler.GetVersionDetail(REQ_CHECK_APP_VERSION, this);
            }else{
                getNewAppVersionDetail();
            }
        }
    }

    private void getNewAppVersionDetail() {

        try {
                JSONObject jsonObject = new JSONObject();


                // The JSON reply is turned back into a string and routed through onSuccess, so
                // both formats share the REQ_CHECK_APP_VERSION branch; handleVersionDetailJSON
                // then picks the parser by isOldUser.
                postData("GetVersionDetail", jsonObject, "", new OnApiListener() {
                    @Override
                    public void onSucess(JSONObject response) throws JSONException {
                        onSuccess( response.toString(), REQ_CHECK_APP_VERSION );
                    }

                    @Override
                    public void onError() {
                        onFailed("", REQ_CHECK_APP_VERSION);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }



    }

    private void getLocalizedDataFromServer() {
        if (!checkToken()) {


        } else {
            webApiHandler.GetLocalizedDataFromServer(REQ_LOCALIZEDATA_SERVER, this);
        }
    }

    /**
     * Legacy format: the body is a bare JSON array of farmer objects, and absent fields become ""
     * through the optString defaults. Storing happens after the loop, so a JSONException partway
     * drops the whole batch, while onSuccess still moves on to the image step.
     */
    private void handleFarmerDetailJSON(String response) {

        try {

            ArrayList<FarmerDetail> farmerDetailArrayList = new ArrayList<>();

            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                String mandliName = jsonObject.optString("MandliName", "");
                String mandliCode = jsonObject.optString("MandliCode", "");

                String unionName = jsonObject.optString("UnionName", "");

                String bankName = jsonObject.optString("BankName", "");
                String branchCode = jsonObject.optString("BranchCode", "");
                String ifscCode = jsonObject.optString("IFSCCode", "");
                String societyId = jsonObject.optString("SocietyId", "");
                String imagePath = jsonObject.optString("ImagePath", "");
                String sabhasadId = jsonObject.optString("SabhasadId", "");
                String sName = jsonObject.optString("SName", "");
                String address = jsonObject.optString("Address", "");
                String isMember = jsonObject.optString("IsMember", "");
                String accountNo = jsonObject.optString("AccountNo", "");
                String mobileNo = jsonObject.optString("MobileNo", "");
                String sId = jsonObject.optString("SId", "");

                FarmerDetail farmerDetail = new FarmerDetail(sId, sabhasadId, imagePath, sName, accountNo,
                        address, mobileNo, unionName, mandliName, mandliCode,
                        bankName, branchCode, ifscCode);

                farmerDetailArrayList.add(farmerDetail);

            }
            psDatabaseHandler.addFarmerDataList(farmerDetailArrayList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new format uses other keys: FarmerId becomes sId, FarmerCode becomes SabhasadId, and the
     * boolean IsMember is stored as the text "true" or "false". Society fields are absent here;
     * instead of storing the list, this method hands it to GetSocietyDetail, which fills them.
     */
    private void handleNewFarmerDetailJSON(JSONArray jsonArray) {

        try {

            ArrayList<FarmerDetail> farmerDetailArrayList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                FarmerDetail farmerDetail = FarmerDetail.empty();

                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // optString without a fallback returns "" when the key is missing, so every field
                // is non-null.
                String farmerId = jsonObject.optString("FarmerId");
                String farmerCode = jsonObject.optString("FarmerCode");
                String farmerName = jsonObject.optString("FarmerName");
                boolean isMember = jsonObject.optBoolean("IsMember");
                String address = jsonObject.optString("Address");
                String IFSCCode = jsonObject.optString("IFSCCode");
                String bankBranchCode = jsonObject.optString("BankBranchCode");
                String bankName = jsonObject.optString("BankName");
                String bankAccountNo = jsonObject.optString("BankAccountNo");
                String ImageUrl = jsonObject.optString("ImageUrl");

                farmerDetail.setsId(farmerId);
                farmerDetail.setSabhasadId(farmerCode);
                farmerDetail.setName(farmerName);
                farmerDetail.setIsMember("" + isMember);
                farmerDetail.setAddress(address);
                farmerDetail.setIfscCode(IFSCCode);
                farmerDetail.setBranchCode(bankBranchCode);
                farmerDetail.setBankName(bankName);
                farmerDetail.setAccountNo(bankAccountNo);
                farmerDetail.setImagePath( ImageUrl );
                farmerDetailArrayList.add( farmerDetail );

            }

            GetSocietyDetail( farmerDetailArrayList );


        } catch (JSONException e) {
            e.printStackTrace();
            // A malformed entry leads to the same REQ_FARMERDATA failure dialog as a failed
            // request.
            onFailed("", REQ_FARMERDATA);
        }
    }

    /**
     * Two-level asset read: languages.json lists the cultures, each naming a further asset of
     * Key/Value pairs. Every pair becomes a CultureData row tagged with its culture's id (as text)
     * and code, and all rows are inserted in one call at the end.
     */
    private void handleLocalizedDataJSON() {

        ArrayList<Culture> cultureArrayList = new ArrayList<>();

        try {
            String jsonFileString = loadJSONFromAsset("languages.json");
            JSONArray jsonArray = new JSONArray(jsonFileString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // getInt and getString throw on a missing key, so one incomplete culture entry
                // ends the list there and addCultureList is skipped, while the cultures read
                // before it still have their files loaded below.
                int cId = jsonObject.getInt("CultureId");
                String cCode = jsonObject.getString("CultureCode");
                String cName = jsonObject.getString("CultureName");
                String desc = jsonObject.getString("Description");
                String file = jsonObject.getString("FileName");

                Culture cul = new Culture(cId, cCode, cName, desc, file);

                cultureArrayList.add(cul);
            }
            psDatabaseHandler.addCultureList(cultureArrayList);

        } catch (JSONException e) {

        }

        ArrayList<CultureData> cultureDataArrayList = new ArrayList<>();
        for (int i = 0; i < cultureArrayList.size(); i++) {

            Culture culture = cultureArrayList.get(i);

            // Failures are caught per culture file, so one unreadable or malformed file drops only
            // that language's pairs.
            try {
                String jsonFileString = loadJSONFromAsset(culture.getFileName());
                JSONArray jsonArray = new JSONArray(jsonFileString);
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);
                    String key = jsonObject.getString("Key");
                    String value = jsonObject.getString("Value");

                    CultureData cd = new CultureData("" + culture.getcId(), culture.getcCode(), key, value);
                    cultureDataArrayList.add(cd);
                }
            } catch (Exception e) {

            }
        }

        psDatabaseHandler.insertLanguageData(cultureDataArrayList);

    }

    /**
     * Acts only when connected. For new users the response is in the new format and goes to
     * handleNewVersionDetailJSON; the legacy format has a top-level Version and a boolean
     * IsMandatory.
     */
    private void handleVersionDetailJSON(String response, onVersionDialogCallBack onVersionDialogCallBack) {
        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {

            if( !GlobalUtils.getInstance().isOldUser() ){
                handleNewVersionDetailJSON(response, onVersionDialogCallBack );
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(response);

                newAppVersion = jsonObject.optString("Version", "");
                isMandatory = jsonObject.optBoolean("IsMandatory", false);

                // A newer version opens the update dialog, forced or skippable according to
                // isMandatory; an equal or older one, or a parse failure, continues to farmer
                // data.
                if (checkMaxVersion(newAppVersion)) {
                    if (isMandatory) {
                        showUpdateDialog(UPDATE_NOW, onVersionDialogCallBack);
                    } else {
                        showUpdateDialog(UPDATE_LATER, onVersionDialogCallBack);
                    }
                } else {
                    donwnloadData(STEP_FARMER_DATA);
                }


            } catch (JSONException e) {
                e.printStackTrace();
                donwnloadData(STEP_FARMER_DATA);
            }
        }
    }

    /**
     * The new format nests the version under Constant.DATA as APPVersion, and IsMandatory is an
     * integer where only 1 means forced; 0, 2 or a missing key all give a skippable update.
     */
    private void handleNewVersionDetailJSON(String response, onVersionDialogCallBack onVersionDialogCallBack) {

        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            try {

                JSONObject jsonObject = new JSONObject(response);

                JSONObject jobjData = jsonObject.getJSONObject(Constant.DATA);


                newAppVersion = jobjData.optString("APPVersion", "");

                // Reset first so a value left from an earlier response cannot carry over.
                isMandatory = false;
                if( jobjData.optInt("IsMandatory", 0 ) == 1 ){
                    isMandatory = true;
                }

                if (checkMaxVersion(newAppVersion)) {
                    if (isMandatory) {
                        showUpdateDialog(UPDATE_NOW, onVersionDialogCallBack);
                    } else {
                        showUpdateDialog(UPDATE_LATER, onVersionDialogCallBack);
                    }
                } else {
                    donwnloadData(STEP_FARMER_DATA);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                donwnloadData(STEP_FARMER_DATA);
            }
        }
    }

    /**
     * Reads every stored farmer and queues only the images whose local file does not exist yet, so
     * images downloaded on an earlier launch are not fetched again. With no connection it skips
     * downloading and goes on to the main flow.
     */
    private void handleDownloadImageFile() {

        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            ArrayList<FarmerDetail> farmerDetails = psDatabaseHandler.getFarmerDetailList();
            ArrayList<FarmerImageInfo> farmerImageInfos = new ArrayList<>();
            ArrayList<DownloadFileInfo> downloadFileInfos = new ArrayList<>();

            for (FarmerDetail detail: farmerDetails ) {
                // Each FarmerImageInfo gets the farmer's imagePath and this context, and supplies
                // the remote url and local path used when queuing below.
                farmerImageInfos.add( new FarmerImageInfo(detail.imagePath, this) );
            }

            for (FarmerImageInfo fileInfo: farmerImageInfos) {
                if( !fileInfo.isImageExist() ){
                    downloadFileInfos.add( new DownloadFileInfo(fileInfo.getFileUrl(), fileInfo.getFilePath()) );
                }
            }

            // The task is started even when nothing is queued.
            new DownloadFile(downloadFileInfos, this).execute();

        }else{
            onDownloadCompleted();
        }
    }

    /**
     * Reads a whole asset as UTF-8 text, sizing the buffer from available(); returns null if the
     * asset cannot be opened or read.
     */
    private String loadJSONFromAsset(String fileName) {
        String json = null;
        try {
            InputStream is = getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Compares the dotted versions segment by segment as numbers; a missing segment counts as 0.
     * Example: current "2.0" against new "1.9.9" gives false, against "2.0.1" true. A missing or
     * malformed version fails to parse and returns false, so no update dialog is shown.
     */
    private boolean checkMaxVersion( String newVersion ){

        try{

            // split takes a regex, so the dot must be escaped to split on literal dots.
            String[] curVersion = GlobalUtils.getInstance().getAppVersionName( this ).split("\\.");
            String[] nextVersion = newVersion.split("\\.");

            for (int i = 0; i < Math.max( curVersion.length, nextVersion.length ); i++) {
                int current = i < curVersion.length ? Integer.parseInt(curVersion[i]) : 0;
                int latest = i < nextVersion.length ? Integer.parseInt(nextVersion[i]) : 0;
                // The first differing segment decides, compared as integers: current "1.10"
                // against new "1.9" gives false since 10 > 9, which a plain string comparison
                // would get wrong.
                if( current != latest ){
                    return current < latest;
                }
            }
            // All segments equal, e.g. "2.0" against "2.0.0", means no update.
            return false;

        }catch (Exception ignored){
            return false;
        }
    }

    /**
     * Fills the splash images, sets the launcher badge, then starts the chain at
     * STEP_LOCALIZED_DATA; without a connection it shows an alert whose OK ends the process, so no
     * step runs.
     */
    private void initView() {

        imageBG = (ImageView) findViewById(R.id.imageGol);
        imgLogo = (ImageView) findViewById(R.id.imageSplashLogo);
        imgText = (ImageView) findViewById(R.id.imageSplashText);

        imageBG.setImageResource(R.drawable.splash_milk_3);
        // A GlobalUtils flag selects which of two logo and text drawable pairs is shown.
        if (GlobalUtils.getInstance().isAmulApp()) {
            imgText.setImageResource(R.drawable.splash_amul_farmer_text);
            imgLogo.setImageResource(R.drawable.splash_amul_logo);
        } else {
            imgText.setImageResource(R.drawable.splash_prompt_farmer_text);
            imgLogo.setImageResource(R.drawable.splash_prompt_logo);
        }

        try {
            // The badge count comes from the "NotiId" preference, 0 if unset; launchers without
            // badge support throw, and that is ignored.
            Badges.setBadge(this, PreferenceHelper.getInt("NotiId", 0));
        } catch (BadgesNotSupportedException badgesNotSupportedException) {

        }

        if (checkInternetConnection(GlobalUtils.getInstance().getApplicationContext())) {
            donwnloadData(STEP_LOCALIZED_DATA);
        } else {

            PSDialogUtils.getInstance().showAlertDialog(this, "Message", "Please Check Internet Connection...", "OK",
                    null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {
                            System.exit(0);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
        }

    }

    private boolean copyDbFromPhoneToSdCard(Context context) throws IOException {

        //Open your local db as the input stream
        String inFileName = File.separator + "data"
                + File.separator + "data" + File.separator + context.getPackageName()
                + File.separator + "databases" + File.separator + "farmerapp.db";
        File dbFile = new File(inFileName);
        if (dbFile.exists()) {
            //Open the empty db as the output stream
            final String file_name = "farmerapp";
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + file_name + ".db");

            if (!file.exists()) {
                file.createNewFile();
                InputStream fileInputStream = new FileInputStream(dbFile);
                OutputStream dbOutputStream = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = fileInputStream.read(buffer)) > 0) {
                    dbOutputStream.write(buffer, 0, length);
                }
                dbOutputStream.flush();
                dbOutputStream.close();
                fileInputStream.close();
                Toast.makeText(context, "database copied in phone memory", Toast.LENGTH_SHORT).show();
                return true;
            } else {
                Toast.makeText(context, "The database file is exists, delete the previous database backup first", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "database is not in phone memory", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // UPDATE_BACK is the store page's request code, and resultCode is ignored. If the update was
        // mandatory, the app exits after the alert; otherwise the farmer data step continues.
        if (requestCode == UPDATE_BACK) {
            if (isMandatory) {
                PSDialogUtils.getInstance().showAlertDialog(this, "" + getLocalizationText("Message"),
                        getLocalizationText("exitapp") + ".", "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                            @Override
                            public void onPositive() {
                                System.exit(0);
                            }

                            @Override
                            public void onNegative() {

                            }
                        });
            } else {
                donwnloadData(STEP_FARMER_DATA);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0, 0 turns off the transition animation when this screen pauses, for example
        // when it hands over to the next screen.
        overridePendingTransition(0, 0);
    }
}
