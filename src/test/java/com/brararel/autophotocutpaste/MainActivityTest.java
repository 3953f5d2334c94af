/*
 * Robolectric tests for Pf_MainActivity's home screen. The cut entry opens a dialog whose camera
 * or gallery option starts an outside activity; the test hands back its result with receiveResult,
 * and the decoded picture must reach Pf_Utils.send_bitmap2 before Pf_Image_crop starts. Other
 * tests cover the home entries, the more popup with share, rate, more link and privacy policy, and
 * back going to the launcher. setUp clears FileProvider's cached roots and grants camera and
 * storage permissions before it builds the activity.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Pf_MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // Must run before the activity is built, or FileProvider could resolve files against a
        // storage root left by an earlier test.
        forgetFileProviderRoots();
        // Granted before setup so the activity finds these permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Pf_MainActivity.class).setup().get();
    }

    /**
     * FileProvider keeps the roots it found in a static cache, but each Robolectric test has its
     * own storage folder: forget the roots of the tests before.
     */
    static void forgetFileProviderRoots() throws Exception {
        // Reads the private static field by reflection; if the support library's FileProvider has
        // no field of this name, NoSuchFieldException fails setUp.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A picture whose left half is red and right half blue, written as a JPEG. */
    static File writePhoto(File file, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        // With stride width/2, this writes a block width/2 wide and height tall at the top-left,
        // so for an 80x40 picture columns 0 to 39 turn red.
        bitmap.setPixels(fill(width / 2 * height, Color.RED), 0, width / 2, 0, 0, width / 2, height);
        FileOutputStream out = new FileOutputStream(file);
        // JPEG at quality 95 shifts colours slightly, which is why isRed compares against
        // thresholds and not exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        return file;
    }

    private static int[] fill(int n, int color) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, color);
        return pixels;
    }

    /**
     * Counts a pixel as red when its red channel is above 200 and its blue channel is below 60,
     * which tolerates JPEG error.
     */
    private static boolean isRed(int pixel) {
        return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
    }

    /**
     * Opens the source dialog, clicks the given option, checks that the dialog closed, and returns
     * the intent it launched.
     */
    private Intent pickSource(int optionId) {
        activity.findViewById(R.id.lin_cut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(optionId).performClick();
        assertTrue(!dialog.isShowing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void homeScreenShowsItsEntries() {
        for (int id : new int[]{R.id.lin_cut, R.id.lin_mypic, R.id.lin_cutout, R.id.btn_more}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void cameraPhotoIsTurnedUprightAndReachesTheCropScreen() throws Exception {
        Intent capture = pickSource(R.id.linear_choose_from_camera);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(activity.getString(R.string.file_provider_authority), output.getAuthority());
        // The output Uri uses the app's FileProvider authority and names temp.jpg, the file the
        // activity later reads back as mFileTemp.
        assertTrue(output.getPath().endsWith("temp.jpg"));

        // The camera writes a landscape picture that it marks as turned by 90 degrees.
        writePhoto(Pf_MainActivity.mFileTemp, 80, 40);
        ExifInterface exif = new ExifInterface(Pf_MainActivity.mFileTemp.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // The result carries no data Intent, so the activity has to read the picture from
        // mFileTemp.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);

        assertEquals(Pf_Image_crop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap sent = Pf_Utils.send_bitmap2;
        // EXIF ROTATE_90 makes the 80x40 picture upright at 40x80; a clockwise quarter turn moves
        // the red left half to the top, so (20,5) is red and (20,75) is not.
        assertEquals(40, sent.getWidth());
        assertEquals(80, sent.getHeight());
        assertTrue(isRed(sent.getPixel(20, 5)));
        assertTrue(!isRed(sent.getPixel(20, 75)));
    }

    @Test
    public void galleryPhotoReachesTheCropScreen() throws Exception {
        Intent pick = pickSource(R.id.linear_choose_from_gallery);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        File picked = writePhoto(new File(activity.getCacheDir(), "picked.jpg"), 60, 30);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertEquals(Pf_Image_crop.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Without EXIF, the 60x30 picture keeps its width; x=5 lies in the red half and x=55 in
        // the blue half.
        assertEquals(60, Pf_Utils.send_bitmap2.getWidth());
        assertTrue(isRed(Pf_Utils.send_bitmap2.getPixel(5, 15)));
        assertTrue(!isRed(Pf_Utils.send_bitmap2.getPixel(55, 15)));

        // A pick that is no picture loads nothing, not the photo picked before.
        File text = new File(activity.getCacheDir(), "notes.txt");
        java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
        pick = pickSource(R.id.linear_choose_from_gallery);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(text)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myPicturesAndCutoutsOpenTheirScreens() {
        activity.findViewById(R.id.lin_mypic).performClick();
        assertEquals(Pf_Save_Image_collection.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.lin_cutout).performClick();
        assertEquals(Pf_Add_bg.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each popup action closes the popup, so the helper reopens it, checks that pop_bg_img and
     * pwindow show, and returns the popup's content view.
     */
    private View openMore() {
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pop_bg_img).getVisibility());
        assertTrue(activity.pwindow.isShowing());
        return activity.pwindow.getContentView();
    }

    @Test
    public void morePopupSharesRatesAndOpensPrivacyPolicy() {
        openMore().findViewById(R.id.llSetting).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with the store path for this package, and choosing share hides
        // pop_bg_img again.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
        assertEquals(View.GONE, activity.findViewById(R.id.pop_bg_img).getVisibility());

        openMore().findViewById(R.id.llRate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        openMore().findViewById(R.id.llMore).performClick();
        assertEquals(activity.getString(R.string.more_link), shadowOf(activity).getNextStartedActivity().getDataString());

        openMore().findViewById(R.id.llprivacy).performClick();
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        // Robolectric does not run started intents, so the test builds Pf_Privacy_policy from the
        // captured intent to check what the WebView loaded.
        Pf_Privacy_policy policy = Robolectric.buildActivity(Pf_Privacy_policy.class, privacy).setup().get();
        WebView webView = policy.findViewById(R.id.webview);
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(webView).getLastLoadedUrl());
        policy.findViewById(R.id.btn_back).performClick();
        assertTrue(policy.isFinishing());
    }

    @Test
    public void backGoesToTheLauncherHome() {
        // Back starts an ACTION_MAIN intent with CATEGORY_HOME, and lin_cut can still be found
        // afterwards.
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertNotNull(activity.findViewById(R.id.lin_cut));
    }
}
