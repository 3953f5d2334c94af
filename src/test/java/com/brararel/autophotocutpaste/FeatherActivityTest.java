/*
 * Robolectric tests for Pf_FeatherActivity, which receives its picture through the static
 * Pf_Utils.edit_bitmap that setUp fills before the activity is built. The tests check that the
 * feather slider changes the bitmap shown in main_img, that the cut-out follows a drag, and that
 * the backdrop tile comes from the static Pf_Edit_Eraser.curBgType. They also cover the save
 * dialog's routes to Pf_Add_bg and Pf_Save_display_image, a save that fails, and going back
 * without recycling the shared picture. After each activity is built, the main looper is idled so
 * posted layout and work run before any assertion.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FeatherActivityTest {

    /**
     * The controller is kept so the back test can drive pause, stop and destroy on this same
     * activity instance.
     */
    private ActivityController<Pf_FeatherActivity> controller;
    private Pf_FeatherActivity activity;
    private ImageView mainImg;

    @Before
    public void setUp() {
        // The cut-out: an opaque red square in the middle of a transparent 100x100 picture.
        Bitmap cut = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        // Pixels 25 to 74 in both axes are opaque, so (50,50) is deep inside the square, (26,50)
        // is one pixel in from its left edge, and (10,50) lies in the transparent margin; the
        // feather test probes exactly these three.
        for (int y = 25; y < 75; y++) {
            for (int x = 25; x < 75; x++) {
                cut.setPixel(x, y, Color.RED);
            }
        }
        // Set before buildActivity so the activity's setup already sees this picture.
        Pf_Utils.edit_bitmap = cut;
        controller = Robolectric.buildActivity(Pf_FeatherActivity.class);
        activity = controller.setup().visible().get();
        // Runs posted tasks such as layout so that views have sizes and content before they are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        mainImg = activity.findViewById(R.id.main_img);
    }

    /**
     * Returns the bitmap main_img currently shows; the cast fails with ClassCastException if the
     * image view holds anything but a BitmapDrawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) mainImg.getDrawable()).getBitmap();
    }

    @Test
    public void featherSoftensTheEdgeAndZeroGivesTheImageBack() throws Exception {
        SeekBar seekBar = activity.findViewById(R.id.seekbar);
        seekBar.setProgress(8);
        // Polls up to 100 times at 20 ms each, about two seconds, until main_img shows a bitmap
        // other than the original; the sleep gives any background work time to finish and the idle
        // runs what it posts back.
        for (int i = 0; i < 100 && shown() == Pf_Utils.edit_bitmap; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap feathered = shown();
        // The centre keeps full alpha, the pixel just inside the edge must be partly transparent,
        // and the margin 15 px outside the square must stay fully transparent.
        assertEquals(255, Color.alpha(feathered.getPixel(50, 50)));
        int edge = Color.alpha(feathered.getPixel(26, 50));
        assertTrue("edge alpha " + edge, edge < 255);
        assertEquals(0, Color.alpha(feathered.getPixel(10, 50)));

        seekBar.setProgress(0);
        // setProgress from code does not call onStopTrackingTouch, so the test invokes the
        // listener itself; at zero the original bitmap must be shown again.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(Pf_Utils.edit_bitmap, shown());
    }

    @Test
    public void cutoutFollowsTheFingerOnTheBackdrop() {
        // Sent through the parent, as the window does, so each move lands where the view now is.
        View parent = (View) mainImg.getParent();
        // Starts 10 px inside the view's top-left corner, in the parent's coordinates.
        float x = mainImg.getLeft() + 10, y = mainImg.getTop() + 10;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Three moves of (+10, -5) and an up at (+30, -15) must leave the view translated by
        // exactly the total finger travel, 30 and -15.
        for (int i = 1; i <= 3; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + 10 * i, y - 5 * i, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x + 30, y - 15, 0));
        assertEquals(30f, mainImg.getTranslationX(), 0.01f);
        assertEquals(-15f, mainImg.getTranslationY(), 0.01f);
    }

    @Test
    public void backdropTileShowsBehindTheCutout() {
        Pf_Edit_Eraser.curBgType = 6; // the dark tile picked on the eraser screen
        activity = Robolectric.buildActivity(Pf_FeatherActivity.class).setup().visible().get();
        // Restored at once so the static value does not carry into other tests.
        Pf_Edit_Eraser.curBgType = 1;
        shadowOf(Looper.getMainLooper()).idle();
        View mainRel = activity.findViewById(R.id.main_rel);
        // Draws main_rel offscreen: its pixel (1,1), outside the cut-out, must equal the tile's
        // own corner pixel, and that pixel must not be white.
        Bitmap screen = Bitmap.createBitmap(mainRel.getWidth(), mainRel.getHeight(), Bitmap.Config.ARGB_8888);
        mainRel.draw(new Canvas(screen));
        ImageView tbg = activity.findViewById(R.id.tbg_img);
        int tile = ((BitmapDrawable) tbg.getDrawable()).getBitmap().getPixel(0, 0);
        assertNotEquals(Color.WHITE, tile);
        assertEquals(tile, screen.getPixel(1, 1));
    }

    /**
     * Clicks save and returns the dialog Robolectric last showed, so the caller can click one of
     * its options.
     */
    private Dialog openSaveDialog() {
        activity.findViewById(R.id.save_image_btn).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void addBackgroundSavesThePngAndOpensTheBackgroundEditor() {
        openSaveDialog().findViewById(R.id.lin_add_bg).performClick();
        // Exactly one file is expected in the cut-images folder, with an upper-case ".PNG" suffix,
        // and its transparent corner shows that alpha survives the save.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Cut_Images").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".PNG"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(0, Color.alpha(png.getPixel(0, 0)));
        assertEquals(Pf_Add_bg.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pngSizesSaveTheChosenSizeAndOpenTheDisplayScreen() {
        // Each row holds an option id, the expected width and the expected height; the dialog is
        // opened afresh for each row.
        int[][] sizes = {{R.id.max_res, 697, 722}, {R.id.high_res, 418, 413}};
        for (int[] size : sizes) {
            openSaveDialog().findViewById(R.id.lin_png).performClick();
            ShadowDialog.getLatestDialog().findViewById(size[0]).performClick();
            Intent display = shadowOf(activity).getNextStartedActivity();
            assertEquals(Pf_Save_display_image.class.getName(), display.getComponent().getClassName());
            // The display screen receives the saved file's path in the "image_path" extra.
            Bitmap png = BitmapFactory.decodeFile(display.getStringExtra("image_path"));
            assertEquals(size[1], png.getWidth());
            assertEquals(size[2], png.getHeight());
        }
        openSaveDialog().findViewById(R.id.lin_png).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normal).performClick();
        Bitmap normal = BitmapFactory.decodeFile(shadowOf(activity).getNextStartedActivity().getStringExtra("image_path"));
        View relImg = activity.findViewById(R.id.rel_img);
        // The normal size is expected to match rel_img's laid-out width, with a height other than
        // zero.
        assertEquals(relImg.getWidth(), normal.getWidth());
        assertNotEquals(0, normal.getHeight());
    }

    @Test
    public void saveThatCannotBeWrittenSaysSoAndOpensNothing() throws Exception {
        // A plain file takes the folder's place so the save path cannot be made into a directory,
        // and the activity is rebuilt after that.
        File folder = new File(Environment.getExternalStorageDirectory(), "Cutout Editor");
        folder.delete();
        folder.createNewFile();
        activity = Robolectric.buildActivity(Pf_FeatherActivity.class).setup().visible().get();
        openSaveDialog().findViewById(R.id.lin_png).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.normal).performClick();
        assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backReturnsToTheEraserWhichKeepsItsPicture() {
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        // After the activity is destroyed, the shared edit_bitmap must still be usable by the
        // eraser screen it returns to.
        controller.pause().stop().destroy();
        assertFalse(Pf_Utils.edit_bitmap.isRecycled());
    }
}
