/*
 * Robolectric tests for Pf_Edit_Eraser. start puts a picture in Pf_Utils.bits and builds the
 * activity. The edited result is read from getFinalBitmap of the Pf_DrawingView that is main_rel's
 * second child. Tools are chosen by clicking buttons, strokes go through drag in the parent's
 * coordinates, and the outcome is judged by the alpha or colour of single pixels.
 */
package com.brararel.autophotocutpaste;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Pf_Edit_EraserTest {
    /**
     * Both colours are exact ARGB_8888 values with no compression, so pixels can be compared for
     * equality.
     */
    private static final int RED = Color.rgb(200, 0, 0), BLUE = Color.rgb(0, 0, 200);
    private Pf_Edit_Eraser act;
    private RelativeLayout rel;
    private int w, h;

    /** Starts the eraser on a 100x100 red picture (or the given one); dv is laid out afterwards. */
    private void start(Bitmap pic) {
        if (pic == null) {
            pic = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
            pic.eraseColor(RED);
        }
        Pf_Utils.bits = pic;
        act = Robolectric.buildActivity(Pf_Edit_Eraser.class).setup().visible().get();
        idle();
        rel = act.findViewById(R.id.main_rel);
        // w and h are the final bitmap's size; its width must equal the drawing view's width so
        // that view and bitmap coordinates line up for the pixel checks.
        w = out().getWidth();
        h = out().getHeight();
        assertEquals(w, rel.getChildAt(1).getWidth());
    }

    private Bitmap out() {
        return ((Pf_DrawingView) rel.getChildAt(1)).getFinalBitmap();
    }

    /** Also lets the undo/redo worker threads post their change. */
    private void idle() {
        // Four rounds of a 50 ms sleep followed by an idle, about 200 ms in all.
        for (int i = 0; i < 4; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    private void click(int id) {
        act.findViewById(id).performClick();
        idle();
    }

    /** Drags a finger through the given x, y pairs on main_rel: down, moves, up at the last.
     *  Sent through its parent, as the window does, so a panned main_rel is hit where it now is. */
    private void drag(float... p) {
        long t = SystemClock.uptimeMillis();
        // The loop runs one step past the last pair: i = 0 sends DOWN and i = p.length sends UP at
        // the last pair through j. For example, drag(100,100,140,130,160,150) sends DOWN(100,100),
        // MOVE(140,130), MOVE(160,150) and UP(160,150), with event times t+i keeping them in
        // order.
        for (int i = 0; i <= p.length; i += 2) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == p.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int j = Math.min(i, p.length - 2);
            ((View) rel.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t + i, a, p[j], p[j + 1], 0));
        }
        idle();
    }

    private int alpha(int x, int y) {
        return Color.alpha(out().getPixel(x, y));
    }

    @Test
    public void eraseStrokeClearsUnderTheOffsetBrushOnly_squareBrushToo() {
        start(null);
        click(R.id.eraseBtn);
        // Default offset -25, radius 20: the brush runs 25 px above the finger.
        drag(w / 4f, 100, w / 2f, 100, w * 3 / 4f, 100);
        // The finger runs at y=100, so the brush runs at y=75. The pixel 15 px before the stroke
        // start is inside radius 20 and clears, while those 25 px before it and 25 px above or
        // below the line stay.
        assertEquals(0, alpha(w / 2, 75));
        assertEquals(0, alpha(w / 4 - 15, 75));
        assertEquals(255, alpha(w / 2, 100));
        assertEquals(255, alpha(w / 2, 50));
        assertEquals(255, alpha(w / 4 - 25, 75));
        // A round brush leaves (x+17, y+17) alone, a square one clears it.
        drag(w / 2f, 200);
        // (17, 17) from the brush centre is about 24 px away, outside a round brush of radius 20
        // but inside a square one; 23 px to the right stays opaque even with the square.
        assertEquals(255, alpha(w / 2 + 17, 175 + 17));
        click(R.id.btn_brush);
        drag(w / 2f, 300);
        assertEquals(0, alpha(w / 2 + 17, 275 + 17));
        assertEquals(255, alpha(w / 2 + 23, 275));
    }

    @Test
    public void targetAreaTapClearsConnectedMatchingRegionOnly() {
        Bitmap pic = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        pic.eraseColor(RED);
        Canvas c = new Canvas(pic);
        Paint p = new Paint();
        p.setColor(Color.rgb(220, 15, 10));  // within the threshold 30 of RED
        c.drawRect(0, 0, 50, 20, p);
        p.setColor(BLUE);
        c.drawRect(50, 0, 100, 100, p);
        p.setColor(RED);                      // red island inside the blue half
        c.drawRect(70, 40, 90, 60, p);
        start(pic);
        // s maps picture coordinates to bitmap coordinates, since the 100 px picture is shown w
        // wide; the tap puts the brush point at (25s, 50s) in the red area.
        float s = w / 100f;
        click(R.id.targetAreaBtn);
        drag(25 * s, 50 * s + 25);
        // The red area and the near-red strip joined to it clear, while the blue half at 60 and
        // the red island at 80, which is not connected, stay.
        assertEquals(0, alpha((int) (25 * s), (int) (50 * s)));
        assertEquals(0, alpha((int) (25 * s), (int) (10 * s)));
        assertEquals(255, alpha((int) (60 * s), (int) (50 * s)));
        assertEquals(255, alpha((int) (80 * s), (int) (50 * s)));
    }

    @Test
    public void lassoKeepsItsInsideOrClearsIt() {
        start(null);
        click(R.id.btn_extract);
        float o = 25;  // the loop's corners are brush points, 25 px above the finger
        // The loop runs from (50,50) round to (250,250) in brush coordinates and closes near its
        // start. Its inside stays and everything outside clears; with outside_cut_lay, the inside
        // of the second loop clears and (70,150) between the loops stays.
        drag(50, 50 + o, 250, 50 + o, 250, 250 + o, 50, 250 + o, 50, 60 + o);
        assertEquals(255, alpha(150, 150));
        assertEquals(0, alpha(20, 150));
        assertEquals(0, alpha(150, 270));
        click(R.id.outside_cut_lay);
        drag(100, 100 + o, 200, 100 + o, 200, 200 + o, 100, 200 + o, 100, 110 + o);
        assertEquals(0, alpha(150, 150));
        assertEquals(255, alpha(70, 150));
    }

    @Test
    public void restoreBringsTheOriginalPixelsBack() {
        start(null);
        click(R.id.eraseBtn);
        drag(50, 125, 250, 125);
        click(R.id.restoreBtn);
        drag(50, 125, 150, 125);
        // Restoring 50 to 150 along y=100 brings (100,100) back to exact RED, while (200,100)
        // stays erased.
        assertEquals(RED, out().getPixel(100, 100));
        assertEquals(0, alpha(200, 100));
    }

    @Test
    public void zoomModePansMainRelAndNoLongerEdits() {
        start(null);
        click(R.id.eraseBtn);
        click(R.id.zoomBtn);
        drag(100, 100, 140, 130, 160, 150);
        // Panning moves main_rel by the finger's travel, 160-100 and 150-100, and a sweep every 10
        // px finds no pixel changed.
        assertEquals(60, rel.getTranslationX(), 1);
        assertEquals(50, rel.getTranslationY(), 1);
        for (int x = 0; x < w; x += 10) {
            for (int y = 0; y < h; y += 10) {
                assertEquals(RED, out().getPixel(x, y));
            }
        }
    }

    @Test
    public void undoAndRedoStepOneStrokeEach_newEditDropsRedo() {
        start(null);
        click(R.id.eraseBtn);
        drag(50, 125, 100, 125);
        drag(200, 125, 250, 125);
        // The first undo takes back only the second stroke and the next undo the first; redo
        // reapplies the first, and a new stroke at y=200 drops the redo step, so the second stroke
        // stays undone.
        click(R.id.undoBtn);
        assertEquals(0, alpha(75, 100));
        assertEquals(255, alpha(225, 100));
        click(R.id.undoBtn);
        assertEquals(255, alpha(75, 100));
        click(R.id.redoBtn);
        assertEquals(0, alpha(75, 100));
        assertEquals(255, alpha(225, 100));
        drag(50, 225, 100, 225);
        click(R.id.redoBtn);
        assertEquals(255, alpha(225, 100));
        assertEquals(0, alpha(75, 200));
    }

    @Test
    public void bgButtonCyclesTheSixTiles() {
        start(null);
        ImageView tbg = act.findViewById(R.id.tbg_img);
        int[] tiles = {R.drawable.tbg1, R.drawable.tbg2, R.drawable.tbg3, R.drawable.tbg4,
                R.drawable.tbg5, R.drawable.tbg};
        for (int i = 0; i < 6; i++) {
            click(R.id.btn_bg);
            // curBgType runs 2 to 6 and then wraps to 1, so the tiles array lists the drawables in
            // the order they appear; their corner pixels are compared.
            assertEquals(i == 5 ? 1 : i + 2, Pf_Edit_Eraser.curBgType);
            Bitmap shown = ((BitmapDrawable) tbg.getDrawable()).getBitmap();
            Bitmap tile = BitmapFactory.decodeResource(act.getResources(), tiles[i]);
            assertEquals(tile.getPixel(0, 0), shown.getPixel(0, 0));
        }
    }

    @Test
    public void saveHandsTheEditsToFeather_resetRestarts() {
        start(null);
        click(R.id.eraseBtn);
        drag(50, 125, 250, 125);
        click(R.id.saveBtn);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(Pf_FeatherActivity.class.getName(), next.getComponent().getClassName());
        // Save passes the edits in Pf_Utils.edit_bitmap: (100,100) on the stroke is clear and
        // (100,150) is untouched. Reset starts a fresh eraser and finishes this one.
        assertEquals(0, Color.alpha(Pf_Utils.edit_bitmap.getPixel(100, 100)));
        assertEquals(RED, Pf_Utils.edit_bitmap.getPixel(100, 150));
        click(R.id.resetBtn);
        assertEquals(Pf_Edit_Eraser.class.getName(),
                shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(act.isFinishing());
    }

    @Test
    public void offsetStaysAsTheSliderSetItAcrossTools() {
        start(null);
        SeekBar offset = act.findViewById(R.id.offsetSeekBar);
        offset.setProgress(300);  // brush 50 px below the finger
        // Switching through every tool, zoom included, must leave the slider at 300, and a tap at
        // (100,100) must then clear (100,150) but not the finger point.
        int[] tools = {R.id.eraseBtn, R.id.targetAreaBtn, R.id.restoreBtn, R.id.zoomBtn, R.id.eraseBtn};
        for (int id : tools) {
            click(id);
            assertEquals(300, offset.getProgress());
        }
        drag(100, 100);
        assertEquals(0, alpha(100, 150));
        assertEquals(255, alpha(100, 100));
    }

    @Test
    public void strayTouchesNeitherEditNorTakeAnUndoStep() {
        start(null);
        click(R.id.eraseBtn);
        drag(50, 125, 100, 125);
        click(R.id.btn_extract);
        // A lasso tap and a target tap whose brush point falls at y=-15 change nothing and add no
        // undo step, so the single undo removes the first stroke.
        drag(150, 150);             // a lasso tap encloses nothing
        click(R.id.targetAreaBtn);
        drag(150, 10);              // brush point above the picture
        assertEquals(255, alpha(150, 125));
        assertEquals(255, alpha(150, 5));
        click(R.id.undoBtn);
        assertEquals(255, alpha(75, 100));
    }
}
