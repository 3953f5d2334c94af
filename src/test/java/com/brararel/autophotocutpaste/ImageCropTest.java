/*
 * Robolectric tests for Pf_Image_crop, whose input arrives through the static
 * Pf_Utils.send_bitmap2 and whose result is read back from Pf_Utils.bits once Pf_Edit_Eraser is
 * started. The 200x100 photo has a red left half and a blue right half, so two probe pixels tell
 * which way the picture was turned.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ImageCropTest {

    private Pf_Image_crop activity;
    private View middle;

    @Before
    public void setUp() {
        // A landscape photo: left half red, right half blue.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        // Set before the activity is built so its setup reads this photo.
        Pf_Utils.send_bitmap2 = photo;
        activity = Robolectric.buildActivity(Pf_Image_crop.class).setup().visible().get();
        // Advancing the looper clock by 300 ms runs delayed posts before middle_rel's size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        middle = activity.findViewById(R.id.middle_rel);
    }

    /**
     * Idles another 100 ms, clicks the given button, checks that the eraser was started, and
     * returns the bitmap left in Pf_Utils.bits.
     */
    private Bitmap press(int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        activity.findViewById(id).performClick();
        assertEquals(Pf_Edit_Eraser.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        return Pf_Utils.bits;
    }

    @Test
    public void photoFillsTheMiddleAndSkipHandsItWhole() {
        assertTrue(middle.getWidth() > 0);
        Bitmap whole = press(R.id.skip);
        assertEquals(middle.getWidth(), whole.getWidth());
        assertEquals(middle.getHeight(), whole.getHeight());
        // The probes sit 2 px from the left edge and 3 px from the right edge at mid height, clear
        // of any blending along the borders.
        assertEquals(Color.RED, whole.getPixel(2, whole.getHeight() / 2));
        assertEquals(Color.BLUE, whole.getPixel(whole.getWidth() - 3, whole.getHeight() / 2));
    }

    @Test
    public void rotateRightTurnsThePictureAndDoneHandsTheCropBox() {
        activity.findViewById(R.id.btn_rotate_right).performClick();
        Bitmap cropped = press(R.id.img_ok);
        // A quarter turn clockwise moves the red left half to the top.
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, 2));
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 3));
    }

    @Test
    public void rotateLeftTurnsTheOtherWayAndBackCloses() {
        activity.findViewById(R.id.btn_rotate_left).performClick();
        Bitmap cropped = press(R.id.img_ok);
        // A quarter turn counter-clockwise brings the blue right half to the top and the red half
        // to the bottom.
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, 2));
        assertEquals(Color.RED, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() - 3));
        activity.findViewById(R.id.btnback).performClick();
        assertTrue(activity.isFinishing());
    }
}
