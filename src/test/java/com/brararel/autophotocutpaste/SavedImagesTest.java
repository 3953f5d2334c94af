/*
 * Robolectric tests for three screens: one that shows a just-saved photo, one that lists the
 * saved-photo folder, and one that shows a photo picked from that list. Each test writes real JPEG
 * files into a folder under external storage and starts the screen with the file's path in the
 * "image_path" extra. It then clicks the screen's buttons and checks the intents it starts, its
 * toast, its delete dialog and whether the file still exists. Before each test, setUp calls
 * MainActivityTest.forgetFileProviderRoots and resets the folder path.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {

    /**
     * Folder the collection screen reads; setUp only sets the path, and the folder is created in
     * save, so a test that never saves sees no folder at all.
     */
    private File folder;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.forgetFileProviderRoots();
        folder = new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Colletion");
    }

    /**
     * mkdirs runs first so writePhoto has a parent to write into; every photo made here is 40 by
     * 20 pixels.
     */
    private File save(String name) throws Exception {
        folder.mkdirs();
        return MainActivityTest.writePhoto(new File(folder, name), 40, 20);
    }

    /**
     * Each call consumes one queued started intent, so calls must follow the order in which the
     * screen starts activities.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Expects a chooser that wraps a send intent; its stream URI must carry the app's file
     * provider authority, and only the end of the URI path is compared with the file name.
     */
    private static void assertSharesFile(Activity activity, int shareId, File file) {
        activity.findViewById(shareId).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getString(R.string.file_provider_authority), stream.getAuthority());
        assertTrue(stream.getPath().endsWith(file.getName()));
    }

    /**
     * setup() takes the activity through create, start and resume, so the image is already loaded
     * when the drawable is checked; the collection display screen uses R.id.imgView and the other
     * screens use R.id.display_img.
     */
    private static <T extends Activity> T open(Class<T> screen, File file) {
        Intent intent = new Intent().putExtra("image_path", file.getPath());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        assertNotNull(((ImageView) activity.findViewById(
                screen == Pf_Display_image_collection.class ? R.id.imgView : R.id.display_img)).getDrawable());
        return activity;
    }

    @Test
    public void savedImageScreenShowsSharesRatesAndGoesHome() throws Exception {
        File file = save("a.jpg");
        Pf_Save_display_image activity = open(Pf_Save_display_image.class, file);
        assertSharesFile(activity, R.id.btn_share, file);
        // Rating opens a market URI built from this package's name.
        activity.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.btn_more).performClick();
        assertEquals(activity.getString(R.string.more_link), shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.b_home).performClick();
        assertEquals(Pf_MainActivity.class.getName(), started(activity));
        // Back finishes the screen rather than starting another one.
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savedCompositeScreenSharesAndGoesHome() throws Exception {
        File file = save("b.jpg");
        Pf_Save_display_image_b activity = open(Pf_Save_display_image_b.class, file);
        assertSharesFile(activity, R.id.btn_share, file);
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(Pf_MainActivity.class.getName(), started(activity));
    }

    @Test
    public void emptyCollectionSaysSoAndCloses() {
        // No photo was saved, so the folder is missing; the screen shows the toast and finishes
        // during setup.
        Pf_Save_Image_collection activity = Robolectric.buildActivity(Pf_Save_Image_collection.class).setup().get();
        assertEquals("Collection is empty", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectionListsNewestFirstAndOpensTheTappedOne() throws Exception {
        save("AutoPhotoCutPaste_2026-01-01 10.00.00.jpg");
        // The second photo is written later and is larger (1200 by 800), and the test expects it
        // at grid position 0.
        File newest = MainActivityTest.writePhoto(new File(folder, "AutoPhotoCutPaste_2026-02-01 10.00.00.jpg"), 1200, 800);
        Pf_Save_Image_collection activity = Robolectric.buildActivity(Pf_Save_Image_collection.class).setup().get();
        GridView grid = activity.findViewById(R.id.gridView1);
        assertEquals(2, grid.getAdapter().getCount());
        // a cell holds the photo shrunk to about its own size, not the whole photo
        View cell = grid.getAdapter().getView(0, null, grid);
        Bitmap shown = ((BitmapDrawable) ((ImageView) cell.findViewById(R.id.img_gif)).getDrawable()).getBitmap();
        // Width must be at most 1200 / 4 = 300 pixels, so the cell holds a scaled-down bitmap.
        assertTrue(shown.getWidth() <= 1200 / 4);
        // Tapping position 0 must open the display screen with the absolute path of the newest
        // photo.
        grid.performItemClick(null, 0, 0);
        Intent display = shadowOf(activity).getNextStartedActivity();
        assertEquals(Pf_Display_image_collection.class.getName(), display.getComponent().getClassName());
        assertEquals(newest.getAbsolutePath(), display.getStringExtra("image_path"));
    }

    @Test
    public void displayedImageIsSharedAndDeletedOnlyAfterYes() throws Exception {
        File file = save("c.jpg");
        Pf_Display_image_collection activity = open(Pf_Display_image_collection.class, file);
        assertSharesFile(activity, R.id.img_share, file);

        // First round: No closes the dialog and the file is left in place.
        activity.findViewById(R.id.img_delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.alert_no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(file.exists());

        // Second round: Yes deletes the file, reopens the collection and finishes this screen.
        activity.findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_yes).performClick();
        assertFalse(file.exists());
        assertEquals(Pf_Save_Image_collection.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void displayedImageGoesHome() throws Exception {
        Pf_Display_image_collection activity = open(Pf_Display_image_collection.class, save("d.jpg"));
        // Home starts the main screen and finishes this one.
        activity.findViewById(R.id.img_home).performClick();
        assertEquals(Pf_MainActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }
}
