/*
 * Parameterized Robolectric tests that run each drawer job once per farmer mobile, old-system and
 * new-system. They check what the screens show and what the stub server recorded. Each test signs
 * in from a fresh install, opens a screen and acts on it. It then compares the stub's data and
 * recorded requests with the views, the app's local farmer table and files on disk. The photo test
 * supplies a generated 2400x1800 JPEG: for the old farmer as the camera's output file, for the new
 * farmer through a fake media content provider.
 */
package com.renvenix.britannia.farmerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.renvenix.britannia.farmerapp.activity.Act_Main;
import com.renvenix.britannia.farmerapp.databaseold.PSDatabaseHandler;
import com.renvenix.britannia.farmerapp.fragment.Frg_Feedback;
import com.renvenix.britannia.farmerapp.model.FarmerDetail;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.FarmerServer;

/**
 * The drawer jobs whose requests differ between an old-system and a new-system farmer: member info,
 * photo upload, feedback and the user manual.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FarmerMenuTest extends DrawerTestBase {

    /**
     * The name pattern "{0}" puts the mobile into each test's name, so the two runs can be told
     * apart.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> farmers() {
        return Arrays.asList(new Object[]{OLD_MOBILE}, new Object[]{NEW_MOBILE});
    }

    private final String mobile;

    public FarmerMenuTest(String mobile) {
        this.mobile = mobile;
    }

    @Test
    public void memberInfoShowsSelectedFarmerAndPhoto() throws Exception {
        Act_Main main = signIn(mobile);
        openMemberInfo(main);
        // The expected values are the stub's first farmer for this mobile.
        JSONObject f = seedFarmer();
        JSONObject society = server.data().getJSONObject("society");
        // Each pair holds the expected stub value and the displayed text; the union and society
        // fields come from the stub's society record.
        String[][] shown = {{f.getString("name"), text(main, R.id.txtNameValue)}, {f.getString("code"), text(main, R.id.txtSabhasadIdValue)},
                {f.getString("account"), text(main, R.id.txtAccountNumberValue)}, {f.getString("address"), text(main, R.id.txtAddressValue)},
                {mobile, text(main, R.id.txtMobileNumberValue)}, {society.getString("UnionName"), text(main, R.id.txtUnionNameValue)},
                {society.getString("SocietyName"), text(main, R.id.txtMandliNameValue)}, {society.getString("SocietyCode"), text(main, R.id.txtMandliCodeValue)},
                {f.getString("bank"), text(main, R.id.txtBankNameValue)}, {f.getString("branch"), text(main, R.id.txtBranchCodeValue)},
                {f.getString("ifsc"), text(main, R.id.txtIFSCCodeValue)}};
        for (String[] pair : shown) {
            assertEquals(pair[0], pair[1]);
        }
        // The app keeps the picture under its files directory by the file-name part of the server
        // path.
        File photo = profileFile(f.getString("image"));
        // A missing file also has length 0, so this catches a picture that was never downloaded.
        assertTrue("profile image downloaded at sign-in", photo.length() > 0);
        assertShows(main.findViewById(R.id.imgViewProfile), photo);
    }

    /**
     * The old farmer hands back a camera shot and the new one a gallery pick, so both sources and both
     * request shapes run.
     */
    @Test
    public void photoIsCompressedUploadedStoredAndShown() throws Exception {
        boolean old = mobile.equals(OLD_MOBILE);
        Act_Main main = signIn(mobile);
        openMemberInfo(main);
        click(main.findViewById(R.id.imgViewProfile));
        // Item 0 of the chooser leads to the camera and item 1 to the gallery, as the intent
        // actions below confirm.
        shadowOf(latestAlert()).clickOnItem(old ? 0 : 1);
        idle();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        Intent result = new Intent();
        if (old) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
            // The capture intent must direct its output to the FileProvider URI of temp_avatar.jpg
            // in the app's external pictures folder.
            assertEquals("the app's own pictures folder", "content://com.renvenix.britannia.farmerapp.provider/pictures/temp_avatar.jpg",
                    String.valueOf(request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
            // Writing the file there plays the camera's part; the result intent stays empty on
            // this path.
            writeJpeg(new File(main.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp_avatar.jpg"));
        } else {
            assertEquals(Intent.ACTION_PICK, request.intent.getAction());
            File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/cow.jpg");
            writeJpeg(picked);
            // The provider answers every query with this path, so resolving the content URI leads
            // the app to the picked file.
            PickedImages.path = picked.getPath();
            // Registered under the authority "media" so that the content URI below resolves to
            // this provider.
            Robolectric.setupContentProvider(PickedImages.class, "media");
            result.setData(Uri.parse("content://media/external/images/media/7"));
        }
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        waitForAlert(word("Profilephotouploadedsuccessfully"));

        FarmerServer.Recorded upload = server.lastRequest("UploadImage");
        assertNotNull("the upload reached the server", upload);
        String contentType = upload.headers.get("content-type");
        // The boundary must be four dashes followed by digits.
        assertTrue(contentType, contentType.matches("multipart/form-data; boundary=-{4}\\d+"));
        String id = seedFarmer().getString("id");
        // The id field is named pSabhasadId for the old farmer and FarmerId for the new one; in
        // the recorded body its value follows an empty line.
        assertTrue(upload.body, upload.body.contains("name=\"" + (old ? "pSabhasadId" : "FarmerId") + "\"\n\n" + id));
        // seedFarmer reads live stub data, so after the upload it returns the new path in the form
        // profile/<id>_<digits>.jpg.
        String path = seedFarmer().getString("image");
        assertTrue(path, path.matches("profile/" + id + "_\\d+\\.jpg"));
        // The app's local farmer row must hold the same path as the stub.
        assertEquals(path, farmerRow(id).getImagePath());
        File saved = profileFile(path);
        byte[] bytes = Files.readAllBytes(saved.toPath());
        // ISO-8859-1 maps each byte to exactly one char, so this check compares the saved bytes
        // with the body byte for byte.
        assertTrue("the saved file is the uploaded one", upload.body.contains(new String(bytes, StandardCharsets.ISO_8859_1)));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // Reads only the size: 2400/4 = 600 and 1800/4 = 450, so the stored file is the picked
        // image downsampled by a factor of 4.
        assertEquals("2400x1800 sampled down by 4", "600x450", bounds.outWidth + "x" + bounds.outHeight);
        assertShows(main.findViewById(R.id.imgViewProfile), saved);
        // Both the member screen and the drawer header must show the new picture.
        assertShows(nav(main).getHeaderView(0).findViewById(R.id.imageViewPhoto), saved);
    }

    @Test
    public void feedbackAsksForTextThenSendsAndClears() throws Exception {
        Act_Main main = signIn(mobile);
        menu(main, R.id.nav_feedback);
        assertTrue(current(main) instanceof Frg_Feedback);
        // Sending with the field empty must bring up an alert and no request.
        click(main.findViewById(R.id.rlfeedback));
        assertEquals(word("EnterFeedback") + "...", alertText());
        clickAlertOk();
        String text = "Milk van came late on " + mobile;
        // The padding spaces check that the text is trimmed; the stub's record must hold the text
        // without them.
        type(main, R.id.edtFeedback, "  " + text + " ");
        click(main.findViewById(R.id.rlfeedback));
        waitForAlert(word("SuccessfullySend") + "...");
        JSONArray feedback = server.data().getJSONArray("feedback");
        JSONObject last = feedback.getJSONObject(feedback.length() - 1);
        // Mobile and text are joined so that one assertion shows both values when it fails.
        assertEquals(mobile + " " + text, last.getString("mobile") + " " + last.getString("text"));
        clickAlertOk();
        // Pressing OK on the success alert must clear the field.
        assertEquals("", text(main, R.id.edtFeedback));
    }

    @Test
    public void userManualIsCheckedDownloadedAndOpened() throws Exception {
        Act_Main main = signIn(mobile);
        menu(main, R.id.nav_usermannual);
        Intent view = waitForStarted();
        // The old farmer checks the manual through GetPDFTimeV1_11 and the new farmer through
        // GetPDFTime.
        assertNotNull(server.lastRequest(mobile.equals(OLD_MOBILE) ? "GetPDFTimeV1_11" : "GetPDFTime"));
        File pdf = new File(Environment.getExternalStorageDirectory(), "FarmerAppManual/UserManual_English.pdf");
        // The downloaded file must begin with the PDF header "%PDF".
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer gets a FileProvider URI under external_files, not a file path.
        assertEquals("content://com.renvenix.britannia.farmerapp.provider/external_files/FarmerAppManual/UserManual_English.pdf",
                view.getData().toString());
        // Without the read grant flag, the viewer could not open the provider's URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    // region helpers

    /** Stands in for the media store the gallery's content URI points into. */
    public static class PickedImages extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance; the test sets this before
         * registering the provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The single row holds only the path, so the caller's projection must have exactly one
            // column, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update report 0 rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Looks up this test's mobile in the live stub data and returns its first farmer; an unknown
     * mobile fails with the mobile as the message.
     */
    private JSONObject seedFarmer() throws Exception {
        JSONArray mobiles = server.data().getJSONArray("mobiles");
        for (int i = 0; i < mobiles.length(); i++) {
            if (mobiles.getJSONObject(i).getString("mobile").equals(mobile)) {
                return mobiles.getJSONObject(i).getJSONArray("farmers").getJSONObject(0);
            }
        }
        throw new AssertionError(mobile);
    }

    private static FarmerDetail farmerRow(String id) {
        // Searches the app's local farmer table by id; a missing row fails the test.
        for (FarmerDetail row : PSDatabaseHandler.getInstance(RuntimeEnvironment.getApplication()).getFarmerDetailList()) {
            if (row.getsId().equals(id)) {
                return row;
            }
        }
        throw new AssertionError("no farmer row " + id);
    }

    private static File profileFile(String serverPath) {
        // Keeps the part after the last '/', so profile/12_345.jpg gives
        // FarmerProfileImages/12_345.jpg; a path with no '/' is used whole, since lastIndexOf
        // returns -1.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(),
                "FarmerProfileImages/" + serverPath.substring(serverPath.lastIndexOf('/') + 1));
    }

    private static void assertShows(ImageView view, File file) {
        // Assumes the view holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // sameAs compares size, pixel configuration and every pixel of the two bitmaps.
        assertTrue("shows " + file.getName(), shown.sameAs(BitmapFactory.decodeFile(file.getPath())));
    }

    private static void writeJpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        // Two solid halves, split at x = 1200; this size is what the 600x450 check downsamples.
        BufferedImage image = new BufferedImage(2400, 1800, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 2400; x++) {
            for (int y = 0; y < 1800; y++) {
                image.setRGB(x, y, x < 1200 ? 0x2e7d32 : 0xf9a825);
            }
        }
        // ImageIO.write returns false when it finds no JPEG writer, which would fail here rather
        // than leave an empty file.
        assertTrue(ImageIO.write(image, "jpg", file));
    }

    // endregion
}
