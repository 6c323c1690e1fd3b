/*
 * Shows the selected farmer's personal and bank details with a profile photo, and lets the user
 * replace that photo from the camera or the gallery. The labels are filled from GlobalUtils'
 * selected farmer when the view is built and again whenever onFarmerChanged fires. A tap on the
 * photo checks permissions and connectivity, then starts a camera or gallery activity;
 * onActivityResult sends the result through savePickedPhoto to a step that writes a small JPEG
 * into the farmer's image directory. AsyncProfilePhotoUpload posts that file as multipart form
 * data, and on success moves it to the path derived from the returned URL and updates the global
 * state, the database and the parent's views.
 */
package com.renvenix.britannia.farmerapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.renvenix.britannia.farmerapp.R;
import com.renvenix.britannia.farmerapp.databaseold.LanguageKey;
import com.renvenix.britannia.farmerapp.dialog.CustomProgressDialog;
import com.renvenix.britannia.farmerapp.global.Constant;
import com.renvenix.britannia.farmerapp.global.GlobalUtils;
import com.renvenix.britannia.farmerapp.listener.onAlertCallbackListener;
import com.renvenix.britannia.farmerapp.listener.onPermissionChecked;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;
import com.renvenix.britannia.farmerapp.model.FarmerImageInfo;
import com.renvenix.britannia.farmerapp.util.PSDialogUtils;
import com.renvenix.britannia.farmerapp.util.PreferenceHelper;
import com.renvenix.britannia.farmerapp.view.AppText;
import com.renvenix.britannia.farmerapp.webapi.ApiKey;


import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public class Frg_MemberInfo extends Frg_Main implements View.OnClickListener, ApiKey, LanguageKey {
    /**
     * Holds the instance most recently built by newInstance, so it can be reached statically.
     */
    public static Frg_MemberInfo frg_memberInfo;
    public static final String TAG = Frg_MemberInfo.class.getSimpleName();
    public static boolean IS_IMG_REQUIRE = false;
    /**
     * Static, so the capture path chosen in openCamara is still there when onActivityResult calls
     * saveCamaraPhoto, even if the fragment instance has been recreated in the same process.
     */
    public static String camera_image_file_path = "";

    // Dialog Pick Image Type For Profile
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    /**
     * Request codes matched in onActivityResult to tell a camera capture from a gallery pick.
     */
    private static final int PICK_FROM_FILE = 3;

    /**
     * For a camera capture this is the FileProvider URI passed as EXTRA_OUTPUT; after a gallery
     * pick it is replaced by the picked content URI, which saveGalleryPhoto then resolves.
     */
    Uri mImageCaptureUri;

    String picture_path = "";

    /**
     * Set in onActivityResult just before savePickedPhoto runs, and decides which of the two save
     * paths that method takes.
     */
    boolean isFormCamera = false;


    AppText tvPersonalInfo, tvFarmerName, tvFarmerNameValue, tvSabhasadId, tvSabhasadIdValue,
            tvAccountNumber, tvAccountNumberValue, tvAddress, tvAddressValue, tvMobileNumber, tvMobileNumberValue,
            tvUnionName, tvUnionNameValue, tvBankInfo, tvBankName, tvBankNameValue,
            tvBranchCode, tvBranchCodeValue, tvIFSCCode, tvIFSCCodeValue, tvMandliName, tvMandliNameValue, tvMandliCode, tvMandliCodeValue;

    ImageView ivFarmerProfile;
    /**
     * Shared with AsyncProfilePhotoUpload: onPreExecute creates and shows it, and onPostExecute
     * handles the response only while it is still showing.
     */
    CustomProgressDialog dialog;

    /**
     * Filled by setFarmerInfoOnLable; createCompressFile takes its directory and extension, and
     * onPostExecute uses it to find the old local file to delete.
     */
    private FarmerImageInfo farmerImageInfo;

    public static Frg_MemberInfo newInstance(Bundle bundle) {
        Frg_MemberInfo frg = new Frg_MemberInfo();
        frg.setArguments(bundle);
        frg_memberInfo = frg;
        return frg;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated here, and any exception from the init steps is only logged, so a
        // partly set up view is still returned.
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frg_memberinfo, container, false);
        getParent().setTopbar(getString(R.string.app_name));
        try {
            // initView already fills the value labels, so initText and initFont run after the data
            // is in place; initOnClick comes last and only wires the photo tap.
            initView(view);
            initText();
            initFont();
            initOnClick();
        } catch (Exception e) {
            Log.e("Frg_MemberInfo", e.getMessage());
        }
        return view;
    }

    @Override
    public void onFarmerChanged() {
        // Labels are localized again and the values reloaded, because a different farmer may need
        // both new text and a new photo.
        initText();
        setFarmerInfoOnLable();
    }

    private void initOnClick() {
        ivFarmerProfile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgViewProfile:
                // From API 33 the photo permission is READ_MEDIA_IMAGES; older versions ask for
                // WRITE_EXTERNAL_STORAGE. CAMERA is requested in both cases, and the chooser opens
                // only when the parent reports every permission granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    getParent().checkRunTimePermission(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, new onPermissionChecked() {
                        @Override
                        public void onChecked(boolean isGranted) {
                            if (isGranted) {
                                farmerProfilePhotoClick();
                            }
                        }
                    });
                } else {
                    getParent().checkRunTimePermission(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new onPermissionChecked() {
                        @Override
                        public void onChecked(boolean isGranted) {
                            if (isGranted) {
                                farmerProfilePhotoClick();
                            }
                        }
                    });
                }
                break;
        }
    }

    private void initView(View view) {
        ivFarmerProfile = view.findViewById(R.id.imgViewProfile);
        tvPersonalInfo = view.findViewById(R.id.txtPersonalInfo);
        tvFarmerName = view.findViewById(R.id.txtName);
        tvFarmerNameValue = view.findViewById(R.id.txtNameValue);
        tvSabhasadId = view.findViewById(R.id.txtSabhasadId);
        tvSabhasadIdValue = view.findViewById(R.id.txtSabhasadIdValue);
        tvAccountNumber = view.findViewById(R.id.txtAccountNumber);
        tvAccountNumberValue = view.findViewById(R.id.txtAccountNumberValue);
        tvAddress = view.findViewById(R.id.txtAddress);
        tvAddressValue = view.findViewById(R.id.txtAddressValue);
        tvMobileNumber = view.findViewById(R.id.txtMobileNumber);
        tvMobileNumberValue = view.findViewById(R.id.txtMobileNumberValue);
        tvUnionName = view.findViewById(R.id.txtUnionName);
        tvUnionNameValue = view.findViewById(R.id.txtUnionNameValue);
        tvMandliName = view.findViewById(R.id.txtMandliName);
        tvMandliNameValue = view.findViewById(R.id.txtMandliNameValue);
        tvMandliCode = view.findViewById(R.id.txtMandliCode);
        tvMandliCodeValue = view.findViewById(R.id.txtMandliCodeValue);
        tvBankInfo = view.findViewById(R.id.txtBankInfo);
        tvBankName = view.findViewById(R.id.txtBankName);
        tvBankNameValue = view.findViewById(R.id.txtBankNameValue);
        tvBranchCode = view.findViewById(R.id.txtBranchCode);
        tvBranchCodeValue = view.findViewById(R.id.txtBranchCodeValue);
        tvIFSCCode = view.findViewById(R.id.txtIFSCCode);
        tvIFSCCodeValue = view.findViewById(R.id.txtIFSCCodeValue);

        // Filled here, before initText and initFont run, so the values are set even if a later
        // init step throws.
        setFarmerInfoOnLable();
    }

    private void setFarmerInfoOnLable() {
        // If no farmer is selected, nothing is changed and the labels keep their layout text.
        FarmerDetail farmer = GlobalUtils.getInstance().getSelectedFarmer();
        if (farmer != null) {
            tvFarmerNameValue.setText(farmer.getName());
            // The Sabhasad id and the mobile number go through getLocalizeNumber so digits follow
            // the chosen language. The mobile number comes from the parent's parameters, not from
            // the farmer record.
            tvSabhasadIdValue.setText(getLocalizeNumber(farmer.getSabhasadId()));
            tvAccountNumberValue.setText(farmer.getAccountNo());
            tvAddressValue.setText(farmer.getAddress());
            tvMobileNumberValue.setText(getLocalizeNumber(getParent().param_MobileNo()));
            tvUnionNameValue.setText(farmer.getUnionName());
            tvMandliNameValue.setText(farmer.getMandliName());
            tvMandliCodeValue.setText(farmer.getMandliCode());
            tvBankNameValue.setText(farmer.getBankName());
            tvBranchCodeValue.setText(farmer.getBranchCode());
            tvIFSCCodeValue.setText(farmer.getIfscCode());

            farmerImageInfo = GlobalUtils.getInstance().getSelectedFarmerImageInfo();
            if (farmerImageInfo.isImageExist()) {
                try {
                    // decodeFile returns a sampled, EXIF-rotated thumbnail, or null if the file is
                    // missing, which falls back to the default icon. Other exceptions are
                    // swallowed and the view keeps whatever image it had.
                    Bitmap bitmap = decodeFile(new File(farmerImageInfo.getFilePath()), farmerImageInfo.getFilePath());
                    if (bitmap != null) {
                        ivFarmerProfile.setImageBitmap(bitmap);
                    } else {
                        ivFarmerProfile.setImageResource(R.drawable.user_icon_small_inner);
                    }
                } catch (Exception e) {
                }
            } else {
                ivFarmerProfile.setImageResource(R.drawable.user_icon_small_inner);
            }
        }
    }

    private void initText() {
        setLocalizationFontAndText(tvPersonalInfo, "PersonalInformation");
        setLocalizationFontAndText(tvFarmerName, "name");
        setLocalizationFontAndText(tvSabhasadId, "SabhasadId");
        setLocalizationFontAndText(tvAccountNumber, "AccountNumber");
        setLocalizationFontAndText(tvAddress, "address");
        setLocalizationFontAndText(tvMobileNumber, "mobilenolabel");
        setLocalizationFontAndText(tvUnionName, "UnionName");
        setLocalizationFontAndText(tvMandliName, "MandliName");
        setLocalizationFontAndText(tvMandliCode, "MandliCode");
        setLocalizationFontAndText(tvBankInfo, "BankInformation");
        setLocalizationFontAndText(tvBankName, "BankName");
        setLocalizationFontAndText(tvBranchCode, "BranchCode");
        setLocalizationFontAndText(tvIFSCCode, "IFSCCode");
    }

    private void initFont() {
        setLocalizationFont(tvFarmerNameValue);
        setLocalizationFont(tvSabhasadIdValue);
        setLocalizationFont(tvAccountNumberValue);
        setLocalizationFont(tvAddressValue);
        setLocalizationFont(tvMobileNumberValue);
        setLocalizationFont(tvUnionNameValue);
        setLocalizationFont(tvMandliNameValue);
        setLocalizationFont(tvMandliCodeValue);
        setLocalizationFont(tvBankNameValue);
        setLocalizationFont(tvBranchCodeValue);
        setLocalizationFont(tvIFSCCodeValue);
    }

    private void farmerProfilePhotoClick() {
        // The chooser is offered only when online, since every path from it ends in an upload.
        if (checkInternetConnection(getActivity())) {
            final CharSequence[] items = {"Take Photo", "Choose from Gallery", "Cancel"};
            AlertDialog.Builder builder = new AlertDialog.Builder(getParent());
            builder.setTitle("Add Photo!");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                    // The choice is found by comparing the item text, so these strings must match
                    // the items array exactly.
                    if (items[item].equals("Take Photo")) {
                        openCamara(true);
                    } else if (items[item].equals("Choose from Gallery")) {
                        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // The gallery result comes back under PICK_FROM_FILE, and onActivityResult
                        // then stores its data URI in mImageCaptureUri.
                        startActivityForResult(intent, PICK_FROM_FILE);
                    } else if (items[item].equals("Cancel")) {
                        dialog.dismiss();
                    }
                }
            });
            builder.show();
        }
    }

    public void openCamara(boolean isCamera) {
        File file = null;
        try {
            // The app's own pictures folder, which it may write without storage permission.
            file = new File(getParent().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_avatar.jpg");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The file is null only if building the path threw; the user is then told the picture
        // cannot be saved and no camera is started.
        if (file == null) {
            PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + getLocalizationText("notsavepic"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {

                }
            });
            return;
        }
        try {
            // Every capture reuses the same temp_avatar.jpg, so a new capture overwrites the last
            // one.
            camera_image_file_path = file.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws; the URI lets the camera app write into this app's folder.
            mImageCaptureUri = FileProvider.getUriForFile(getParent(), "com.renvenix.britannia.farmerapp.provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            // If no activity can take the capture intent, the exception is only logged and nothing
            // else happens.
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void saveCamaraPhoto() throws Exception {
        try {
            // The camera file is a temporary capture, so deleteOriginal is true and it is removed
            // once the compressed copy is written.
            profileUploadFile(new File(camera_image_file_path), true);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * deleteOriginal is false here, so the user's own gallery file is never removed.
     */
    private void saveGalleryPhoto() throws Exception {
        Uri selectedImage = mImageCaptureUri;
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        // Resolves the content URI to a file path through the DATA column; a null cursor or path
        // throws, and savePickedPhoto reports it.
        Cursor c = getParent().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        c.moveToFirst();
        int columnIndex = c.getColumnIndex(filePathColumn[0]);
        String picturePath = c.getString(columnIndex);
        c.close();
        profileUploadFile(new File(picturePath), false);
    }

    /**
     * Decodes the source into a sampled, EXIF-rotated bitmap and writes it as JPEG to
     * "temp_avatar" plus the farmer image extension in the farmer's image directory, replacing any
     * file already there. If the bitmap is null or a step throws, the result is null or an empty
     * file, and profileUploadFile rejects both through its null and zero-length check.
     */
    private File createCompressFile(File sourceFile, boolean deleteOriginal) {
        File temp = null;
        try {
            Bitmap bitmap = decodeFile(sourceFile, "");
            String fileName = "temp_avatar" + farmerImageInfo.getEXT();
            String filePath = farmerImageInfo.getDirectoryPath();
            temp = new File(filePath);
            if ((temp.exists() == false)) {
                temp.mkdirs();
            }
            temp = new File(filePath, fileName);
            if (temp.exists()) {
                temp.delete();
            }
            temp.createNewFile();
            saveBitmap(temp, bitmap);
            // The source is deleted only after saveBitmap has run.
            if (deleteOriginal && sourceFile != null && sourceFile.exists()) {
                sourceFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Returns false without writing when the bitmap is null, which leaves the new file empty. JPEG
     * quality 100 keeps the sampled pixels as they are.
     */
    private boolean saveBitmap(File temp, Bitmap bitmap) {
        if (bitmap == null)
            return false;
        try {
            OutputStream stream = new FileOutputStream(temp);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("@IMG", "Temp Exception: " + e.getMessage());
            return false;
        }
        Log.i("@IMG", "Temp File: " + temp.getPath());
        Log.i("@IMG", "Temp File Length: " + temp.length());
        // Integer division, so any file under 1 MB logs as 0 MB; for example 900000 bytes /
        // 1048576 gives 0.
        Log.i("@IMG", "Temp Size : " + temp.length() / (1024 * 1024) + " MB");
        return true;
    }

    /**
     * Reads the path from GlobalUtils rather than the field, so it shows the new image only after
     * onPostExecute has stored the new FarmerImageInfo. It decodes at full size and sets both this
     * view and the parent's profile photo; any exception is swallowed.
     */
    public void setUserPic() {
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(GlobalUtils.getInstance().getSelectedFarmerImageInfo().getFilePath());
            ivFarmerProfile.setImageBitmap(bitmap);
            getParent().ivProfilePhoto.setImageBitmap(bitmap);
        } catch (Exception e) {
        }
    }

    private void profileUploadFile(File tmpFile, boolean deleteOriginal) {
        // Connectivity is checked again here, since the network may have dropped while the camera
        // or gallery was open.
        if (checkInternetConnection(getParent())) {
            File uploadFileImg = createCompressFile(tmpFile, deleteOriginal);
            if (uploadFileImg == null || uploadFileImg.length() == 0) {
                PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("probleminupload"), getLocalizationText("tryagain") + "...", "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                    @Override
                    public void onPositive() {

                    }

                    @Override
                    public void onNegative() {

                    }
                });
                return;
            }
            // The upload runs off the main thread; the task closes over this fragment, so its
            // callbacks use getParent and the fields above.
            new AsyncProfilePhotoUpload(uploadFileImg).execute();
        } else {
            PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + getLocalizationText("checkinternetconnectionmessage"), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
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
     * Posts the compressed image as multipart form data and applies the server's answer. writer
     * and requestStream wrap the same connection stream: text parts go through the buffered
     * writer, file bytes straight to requestStream, so the writer must be flushed before raw bytes
     * are written, or buffered headers would land after the file data.
     */
    private class AsyncProfilePhotoUpload extends AsyncTask<String, Void, String> {

        BufferedWriter writer;
        DataOutputStream requestStream;
        File uploadFileImg;

        public AsyncProfilePhotoUpload(File uploadFile) {
            this.uploadFileImg = uploadFile;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new CustomProgressDialog(getParent(), "");
            dialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String twoHyphens = "--";
                // The boundary is unique per request. If currentTimeMillis returned 123, the
                // boundary is ----123, each part opens with ------123 and the body ends with
                // ------123--.
                String boundary = "----" + System.currentTimeMillis();
                String lineEnd = "\n";

                String urlStr = GlobalUtils.getInstance().getAPIBaseUrl() + "UploadImage";
                Log.i("POST", "Url: " + urlStr);
                HttpsURLConnection connection = null;
                URL url = new URL(urlStr);
                connection = (HttpsURLConnection) url.openConnection();
                SSLContext sc = null;
                try {
                    sc = SSLContext.getInstance("TLS");
                    // Null key and trust managers make the context use the platform defaults.
                    sc.init(null, null, new SecureRandom());
                } catch (Exception e) {
                    Log.i("" + TAG, e.getMessage());
                    e.printStackTrace();
                }
                connection.setSSLSocketFactory(sc.getSocketFactory());
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("Cache-Control", "no-cache");

                // Two request formats: the old one sends system type, Sabhasad id, a stored token
                // and a timestamp as form fields; the new one sends a Bearer token and an API
                // version header with FarmerId and ImageTimeStamp fields. Each format ends with
                // its own file field and the closing boundary.
                if (GlobalUtils.getInstance().isOldUser()) {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    requestStream = new DataOutputStream(connection.getOutputStream());
                    writer = new BufferedWriter(new OutputStreamWriter(requestStream));

                    setFormData(lineEnd, twoHyphens, boundary, "pSystemType", "" + GlobalUtils.getInstance().getSystemType());
                    setFormData(lineEnd, twoHyphens, boundary, "pSabhasadId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                    setFormData(lineEnd, twoHyphens, boundary, "pTokenNo", PreferenceHelper.getString("Token", ""));
                    setFormData(lineEnd, twoHyphens, boundary, "pImageTimeStamp", "" + System.currentTimeMillis());
                    setFormFileData(lineEnd, twoHyphens, boundary, "pUploadPhoto", uploadFileImg);
                    setFormEndData(lineEnd, twoHyphens, boundary);
                } else {
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    connection.setRequestProperty("x-apiversion", "1.0.2");
                    connection.setRequestProperty("Authorization", "Bearer " + GlobalUtils.getInstance().getAuthorization());
                    requestStream = new DataOutputStream(connection.getOutputStream());
                    writer = new BufferedWriter(new OutputStreamWriter(requestStream));

                    setFormData(lineEnd, twoHyphens, boundary, "FarmerId", GlobalUtils.getInstance().getSelectedFarmer().getsId());
                    setFormData(lineEnd, twoHyphens, boundary, "ImageTimeStamp", System.currentTimeMillis() + "");
                    setFormFileData(lineEnd, twoHyphens, boundary, "UploadImage", uploadFileImg);
                    setFormEndData(lineEnd, twoHyphens, boundary);
                }
                // Flushes the closing boundary, written after the raw file bytes, before the
                // underlying stream is closed.
                writer.flush();

                requestStream.flush();
                requestStream.close();
                writer.close();

                // getInputStream throws IOException on an HTTP error status, which ends in the
                // catch below and makes the task return null.
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder responseBuilder = new StringBuilder();
                String output;
                while ((output = responseReader.readLine()) != null)
                    responseBuilder.append(output).append(lineEnd);

                responseReader.close();

                // Lines are joined with "\n", so the text has a trailing newline; the JSON parse
                // in checkResponce accepts that.
                String server_response = responseBuilder.toString();
                Log.i("POST", "Responce: " + server_response);
                Log.i("" + TAG + "UploadFile", server_response);
                return server_response;
            } catch (FileNotFoundException e) {
                Log.i("FileNotFoundEx", e.getMessage());
            } catch (IOException e) {
                Log.i("IOException", e.getMessage());
            } catch (Exception e) {
                Log.i("IOException", e.getMessage());
            }
            // Any failure gives null; onPostExecute then fails to parse it and shows the
            // picnotupload message through its catch.
            return null;
        }

        @Override
        protected void onPostExecute(String responce) {
            super.onPostExecute(responce);
            // If the progress dialog is no longer showing, the result is dropped without any
            // update or message.
            if (dialog != null && dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    // checkResponce returns the new image URL, or null after it has already shown
                    // its own message or redirect, so returning here adds no second alert.
                    String url = checkResponce(responce);
                    if (url == null)
                        return;
                    try {
                        // The old local image is deleted only when the farmer already had an image
                        // URL; errors here are ignored so the new image can still be saved.
                        if (farmerImageInfo.getFileUrl().length() != 0) {
                            File oldFile = new File(farmerImageInfo.getFilePath());
                            if (oldFile.exists())
                                oldFile.delete();
                        }
                    } catch (Exception e) {
                    }
                    // The local path is derived from the returned URL, and the upload file is
                    // moved there: it is copied and then deleted.
                    FarmerImageInfo newImageInfo = new FarmerImageInfo(url, getActivity());
                    File toFile = new File(newImageInfo.getFilePath());
                    copyFile(uploadFileImg, toFile, true);
                    // Stored before setUserPic below, which reads the image path back from
                    // GlobalUtils.
                    GlobalUtils.getInstance().setSelectedFarmerImageInfo(newImageInfo);
                    psDatabaseHandler.updateFarmerImageInfo(url, GlobalUtils.getInstance().getSelectedFarmer().getsId());

                    FarmerDetail farmer = GlobalUtils.getInstance().getSelectedFarmer();
                    farmer.setImagePath(url);
                    GlobalUtils.getInstance().setSelectedFarmer(farmer);
                    // The new URL is written to the database, to the selected farmer and to the
                    // parent, so later screens and restarts see the same photo.
                    getParent().updateFarmer(GlobalUtils.getInstance().getSelectedFarmer());
                    setUserPic();
                    showMessage("" + getLocalizationText("Profilephotouploadedsuccessfully"));
                } catch (Exception e) {
                    Log.i("" + TAG + "-Exception", e.getMessage());
                    showMessage("" + getLocalizationText("picnotupload"));
                }
            }
        }

        private void showMessage(String message) {
            PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), message, "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                @Override
                public void onPositive() {

                }

                @Override
                public void onNegative() {

                }
            });
        }

        /**
         * Returns the image URL on success and null otherwise. Old format: the Data field must be
         * non-empty, not "[]", and SM must be "Success"; the first and last characters are cut and
         * quotes removed, so ["a.jpg"] becomes a.jpg. SC 4 redirects and other failures show
         * picnotupload. New format: status 200 with the success message returns DATA; codes 1008,
         * 1009 and 1027 show the server message and redirect when the user confirms; anything else
         * only shows the message.
         */
        private String checkResponce(String response) throws Exception {
            if (GlobalUtils.getInstance().isOldUser()) {
                JSONObject profileRes = new JSONObject(response);
                String data = profileRes.getString("Data");
                String message = profileRes.getJSONObject("Status").getString("SM");
                int SC = profileRes.getJSONObject("Status").getInt("SC");
                if (!TextUtils.isEmpty(data) && !data.equals("[]") && message.equals("Success")) {
                    data = data.substring(1, data.length() - 1);
                    data = data.replace("\"", "");
                    return data;
                } else {
                    if (SC == 4) {
                        onRedirected(4);
                    } else {
                        showMessage("" + getLocalizationText("picnotupload"));
                    }
                }
            } else {
                JSONObject profileRes = new JSONObject(response);
                if (profileRes.getInt(Constant.STATUS_CODE) == 200 && profileRes.getString(Constant.MESSAGE).equals(Constant.SUCCESS)) {
                    return profileRes.optString(Constant.DATA, null);
                } else if (profileRes.getInt(Constant.STATUS_CODE) == 1008 || profileRes.getInt(Constant.STATUS_CODE) == 1009 || profileRes.getInt(Constant.STATUS_CODE) == 1027) {
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + profileRes.getString(Constant.MESSAGE), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {
                            onRedirected(4);
                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                } else {
                    PSDialogUtils.getInstance().showAlertDialog(getParent(), "" + getLocalizationText("Message"), "" + profileRes.getString(Constant.MESSAGE), "" + getLocalizationText("ok"), null, false, new onAlertCallbackListener() {
                        @Override
                        public void onPositive() {

                        }

                        @Override
                        public void onNegative() {

                        }
                    });
                }
            }

            return null;
        }

        /**
         * Each part opens with lineEnd before the delimiter, and that line break also ends the
         * previous part's value. For key FarmerId this writes a newline, the delimiter, the
         * Content-Disposition line, a blank line and then the value with no newline after it.
         */
        private void setFormData(String lineEnd, String twoHyphens, String boundary, String key, String value) throws IOException {
            writer.write(lineEnd + twoHyphens + boundary + lineEnd);
            writer.write("Content-Disposition: form-data; name=\"" + key + "\"");
            writer.write(lineEnd);
            writer.write(lineEnd);
            writer.write(value);
        }

        private void setFormFileData(String lineEnd, String twoHyphens, String boundary, String key, File file) throws IOException {
            writer.write(lineEnd + twoHyphens + boundary + lineEnd);
            writer.write("Content-Disposition: form-data; name=\"" + key + "\"; filename=\"" + file.getName() + "\"" + lineEnd);
            writer.write("Content-Type: text/plain");
            writer.write(lineEnd);
            writer.write(lineEnd);
            // This flush is required: the file bytes below go straight to requestStream, bypassing
            // the writer's buffer.
            writer.flush();

            FileInputStream fileInputStream = new FileInputStream(file);
            int bytesRead;
            byte[] buffer = new byte[1024];
            // Copies the file in 1024-byte chunks; read returns -1 at end of file, so a
            // zero-length file adds no bytes.
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                requestStream.write(buffer, 0, bytesRead);
            }
            fileInputStream.close();
        }

        private void setFormEndData(String lineEnd, String twoHyphens, String boundary) throws IOException {
            // The closing delimiter is the boundary followed by two hyphens, which ends the
            // multipart body.
            writer.write(lineEnd + twoHyphens + boundary + twoHyphens + lineEnd);
        }
    }

    /**
     * The rotation comes from the file's EXIF orientation: tags for 90, 180 and 270 degrees map to
     * those angles, and any other tag, or a failure to read EXIF, leaves 0. A new bitmap is always
     * returned, rotated by that amount with filtering on.
     */
    public static Bitmap rotateImage(Bitmap source, float angle, String path) {
        int rotate = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Returns null when the file is missing or is not a regular file, or when an IOException is
     * logged. It reads only the bounds first, then picks a power-of-two inSampleSize and decodes
     * the sampled image before fixing its orientation.
     */
    public static Bitmap decodeFile(File origin, String origin_path) {
        Bitmap bitmap = null;
        try {
            if ((origin != null) && (origin.exists() == true) && (origin.isFile() == true)) {
                int scale = 1;
                int THUMBNIL_SIZE = 70;

                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                o.inSampleSize = 6;
                FileInputStream bounds = new FileInputStream(origin);
                BitmapFactory.decodeStream(bounds, null, o);
                bounds.close();
                // The scale doubles while both halved, scaled sides stay at least 70. For
                // 4000x3000 it stops at 32 (4000/32/2 = 62), so the decoded bitmap is about 125x93
                // and the shorter side ends up near 70 to 140 pixels.
                while (((o.outWidth / scale) / 2 >= THUMBNIL_SIZE) && ((o.outHeight / scale) / 2 >= THUMBNIL_SIZE)) {
                    scale *= 2;
                }

                BitmapFactory.Options o2 = new BitmapFactory.Options();
                o2.inSampleSize = scale;
                FileInputStream image = new FileInputStream(origin);
                bitmap = BitmapFactory.decodeStream(image, null, o2);
                image.close();
                bitmap = rotateImage(bitmap, 90, origin_path);
            }
        } catch (IOException e) {
            Log.e("BitmapDecode", "" + e.getMessage());
        }
        return bitmap;
    }

    /**
     * Returns false when the source is not an existing file, the target is null, the two have the
     * same absolute path, or any step throws. The target is overwritten from the start.
     */
    private boolean copyFile(File in, File out, boolean deleteOrigin) {
        try {
            if (in != null && in.isFile() == true && in.exists() == true && out != null && (in.getAbsolutePath().equals(out.getAbsolutePath()) == false)) {
                if (out.exists() == false)
                    out.createNewFile();
                try (FileInputStream fileInputStream = new FileInputStream(in);
                     FileOutputStream fileOutputStream = new FileOutputStream(out)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead = 0;
                    while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                }
                // If the source cannot be deleted right away, it is marked to be deleted when the
                // VM exits.
                if (deleteOrigin && in.delete() == false) {
                    in.deleteOnExit();
                }
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                // Set before the result check so savePickedPhoto takes the camera path.
                isFormCamera = true;
                // The camera app writes the photo to camera_image_file_path, given through
                // EXTRA_OUTPUT, so no intent data is read.
                if (resultCode == Activity.RESULT_OK) {
                    savePickedPhoto();
                }
                break;
            case PICK_FROM_FILE:
                isFormCamera = false;
                // Only a result that carries data goes on; its content URI replaces
                // mImageCaptureUri for saveGalleryPhoto.
                if (data != null) {
                    isFormCamera = false;
                    mImageCaptureUri = data.getData();
                    savePickedPhoto();
                }
                break;
        }
    }

    /**
     * Any exception from either save path, such as a failed cursor lookup for a gallery image,
     * ends in a generic toast instead of crashing.
     */
    private void savePickedPhoto() {
        try {
            if (isFormCamera)
                saveCamaraPhoto();
            else
                saveGalleryPhoto();
        } catch (Exception e) {
            Toast.makeText(getParent(), "Problem in selecting photo, Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
