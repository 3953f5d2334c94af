/*
 * Robolectric tests for adding styled text to the background editor. The background editor
 * (Pf_Add_bg) is opened, and its text button starts Pf_Addtext_page, which is built from the same
 * intent. After a text or style change the page's save button is pressed, and the page's result is
 * fed back through receiveResult, which must add one Pf_TextArt to the canvas. The tests read and
 * set static state directly: Pf_Add_bg.selectview, the selected art, and Pf_Addtext_page.mEt, the
 * editor's text field. Colour pickers are driven through the four seek bars of the latest alert
 * dialog.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brararel.autophotocutpaste.Textsticker.Pf_TextArt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextEditorTest {
    private Pf_Add_bg bg;
    private RelativeLayout canvas;
    /**
     * Kept by openTextEditor so done can return the result against the same request intent.
     */
    private Intent editorIntent;

    @Before
    public void openBackgroundEditor() {
        // The Cut_Images folder is created before the background editor is built, so it exists
        // when that screen starts.
        new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Cut_Images").mkdirs();
        // visible() attaches the window, so views get real sizes and touch coordinates fall inside
        // them.
        bg = Robolectric.buildActivity(Pf_Add_bg.class).setup().visible().get();
        canvas = bg.findViewById(R.id.rel_text_sticker);
    }

    private Pf_Addtext_page openTextEditor() {
        bg.findViewById(R.id.rel_text).performClick();
        // The text button must start Pf_Addtext_page; the page is built from that very intent, so
        // it sees any extras the background editor put in.
        editorIntent = shadowOf(bg).getNextStartedActivity();
        assertEquals(Pf_Addtext_page.class.getName(), editorIntent.getComponent().getClassName());
        return Robolectric.buildActivity(Pf_Addtext_page.class, editorIntent).setup().visible().get();
    }

    /** Done in the text editor, then the editor's result delivered to the background editor. */
    private Pf_TextArt done(Pf_Addtext_page page) {
        page.findViewById(R.id.save_image_btn).performClick();
        assertTrue(page.isFinishing());
        // Counted only after the page finishes; the new art must be appended, so it sits at index
        // before.
        int before = canvas.getChildCount();
        shadowOf(bg).receiveResult(editorIntent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(before + 1, canvas.getChildCount());
        return (Pf_TextArt) canvas.getChildAt(before);
    }

    /**
     * The list's first child holds the swatch views; the i-th of them is clicked.
     */
    private static void swatch(Pf_Addtext_page page, int listId, int i) {
        ((ViewGroup) ((ViewGroup) page.findViewById(listId)).getChildAt(0)).getChildAt(i).performClick();
    }

    private static void touch(View v, int action, float x, float y) {
        // Coordinates are local to v; down time, event time and meta state are all 0.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Sets the picker's hue, saturation, value and alpha bars, then presses OK or cancel. */
    private static void pick(int button, int... progress) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Bars are collected depth-first in layout order, and exactly four are required; the i-th
        // progress value goes to the i-th bar.
        List<SeekBar> bars = seekBars(dialog.getWindow().getDecorView(), new ArrayList<SeekBar>());
        assertEquals(4, bars.size());
        for (int i = 0; i < 4; i++) {
            bars.get(i).setProgress(progress[i]);
        }
        dialog.getButton(button).performClick();
        // Running the main looper lets the button's handlers and the dismissal finish before the
        // dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static List<SeekBar> seekBars(View v, List<SeekBar> out) {
        // A SeekBar's own children are not searched; the list passed in is filled and then
        // returned.
        if (v instanceof SeekBar) {
            out.add((SeekBar) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                seekBars(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void emptyTextBecomesAbcOnTheCanvas() {
        // Nothing was typed, so the art shows "abc", and the newest art becomes the selected one.
        Pf_TextArt art = done(openTextEditor());
        assertEquals("abc", art.textViewArt.getText().toString());
        assertSame(art, Pf_Add_bg.selectview);
    }

    @Test
    public void textArtTapsDragsAndCloses() {
        Pf_Addtext_page page = openTextEditor();
        Pf_Addtext_page.mEt.setText("first");
        Pf_TextArt first = done(page);
        Pf_TextArt second = done(openTextEditor());
        assertSame(second, Pf_Add_bg.selectview);
        // Child 1 of a text art is its close handle, which stays hidden while another art is
        // selected.
        View close = first.getChildAt(1);
        assertEquals(View.INVISIBLE, close.getVisibility());

        // a tap selects it and shows its close handle
        touch(first, MotionEvent.ACTION_DOWN, 40, 40);
        touch(first, MotionEvent.ACTION_UP, 40, 40);
        assertSame(first, Pf_Add_bg.selectview);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, second.getChildAt(1).getVisibility());

        // a drag moves it and is no tap
        Pf_Add_bg.selectview = second;
        float x = first.getX(), y = first.getY();
        touch(first, MotionEvent.ACTION_DOWN, 40, 40);
        touch(first, MotionEvent.ACTION_MOVE, 90, 70);
        touch(first, MotionEvent.ACTION_UP, 90, 70);
        // Moving from (40,40) to (90,70) must shift the art by exactly (50,30).
        assertEquals(x + 50, first.getX(), 0.01);
        assertEquals(y + 30, first.getY(), 0.01);
        assertSame(second, Pf_Add_bg.selectview);

        // a canvas tap ends the edit; the close handle removes it
        canvas.performClick();
        assertEquals(View.INVISIBLE, close.getVisibility());
        first.getChildAt(1).performClick();
        assertEquals(-1, canvas.indexOfChild(first));
        assertEquals(canvas, second.getParent());

        // an empty text is removed when edits end
        second.textViewArt.setText("");
        // When edits end, an art whose text is empty is taken off the canvas.
        canvas.performClick();
        assertEquals(-1, canvas.indexOfChild(second));
    }

    @Test
    public void fontTapSetsTheTypeface() {
        Pf_Addtext_page page = openTextEditor();
        page.findViewById(R.id.lin_font).performClick();
        ListView fonts = page.findViewById(R.id.font_list);
        assertEquals(View.VISIBLE, fonts.getVisibility());
        // The font list opens on lin_font; tapping item 0 applies Pf_Utils.pre_Font_style_typeface
        // to the field, and the art keeps it.
        fonts.performItemClick(fonts.getAdapter().getView(0, null, fonts), 0, 0);
        assertSame(Pf_Utils.pre_Font_style_typeface, Pf_Addtext_page.mEt.getTypeface());
        assertSame(Pf_Utils.pre_Font_style_typeface, done(page).textViewArt.getTypeface());
    }

    @Test
    public void colourPanelSwatchPickerAndOpacity() {
        Pf_Addtext_page page = openTextEditor();
        page.findViewById(R.id.lin_color).performClick();
        swatch(page, R.id.ho_color_list, 0);
        assertEquals(0xFF4182B6, Pf_Addtext_page.mEt.getCurrentTextColor());
        page.findViewById(R.id.font_color_picker).performClick();
        // The bars read as hue 120, saturation 100/100 = 1, value 100/100 = 1 and alpha 255, which
        // is Color.GREEN.
        pick(AlertDialog.BUTTON_POSITIVE, 120, 100, 100, 255);
        assertEquals(Color.GREEN, Pf_Addtext_page.mEt.getCurrentTextColor());
        ((SeekBar) page.findViewById(R.id.font_opacity_seekbar)).setProgress(128);
        Pf_TextArt art = done(page);
        assertEquals(Color.GREEN, art.textViewArt.getCurrentTextColor());
        // Opacity 128 goes onto the art view's own alpha, 128/255 ≈ 0.502, while the text colour
        // stays opaque green.
        assertEquals(128 / 255f, art.getAlpha(), 0.001);
    }

    @Test
    public void shadowPanelSwatchAndDistance() {
        Pf_Addtext_page page = openTextEditor();
        page.findViewById(R.id.lin_shadow).performClick();
        swatch(page, R.id.ho_shadow_list, 1);
        ((SeekBar) page.findViewById(R.id.font_shadow_seekbar)).setProgress(5);
        // One distance bar sets both shadow offsets: progress 5 gives dx = dy = 5.
        assertEquals(5, Pf_Addtext_page.mEt.getShadowDx(), 0);
        Pf_TextArt art = done(page);
        assertEquals(0xFF4149B6, art.textViewArt.getShadowColor());
        assertEquals(5, art.textViewArt.getShadowDx(), 0);
        assertEquals(5, art.textViewArt.getShadowDy(), 0);
    }

    @Test
    public void backgroundPanelSwatchAndOpacity() {
        Pf_Addtext_page page = openTextEditor();
        page.findViewById(R.id.lin_txtbg).performClick();
        swatch(page, R.id.ho_bgcolor_list, 2);
        ((SeekBar) page.findViewById(R.id.bg_opacity_seekbar)).setProgress(128);
        // Opacity 128 becomes the alpha byte 0x80 in front of swatch 2's colour.
        assertEquals(0x807641B6, ((ColorDrawable) Pf_Addtext_page.mEt.getBackground()).getColor());
        assertEquals(0x807641B6, ((ColorDrawable) done(page).getBackground()).getColor());
    }

    @Test
    public void autoFitShrinksLongTextAndGrowsBack() {
        Pf_Addtext_page page = openTextEditor();
        Pf_AutoFitEditText et = page.findViewById(R.id.auto_fit_edit_text);
        // 40sp converted to pixels at the current screen density; the field starts at this size.
        float full = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, page.getResources().getDisplayMetrics());
        assertTrue(et.getHeight() > 0);
        assertEquals(full, et.getTextSize(), 0.5);
        et.setText("a long line of text that cannot fit in the box at its full size at all");
        // Shrinking happens as soon as setText runs, to under 80% of the full size; after the
        // looper idles, the text layout fits inside the height left after the compound paddings.
        assertTrue(et.getTextSize() < full * 0.8f);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(et.getLayout().getHeight() <= et.getHeight() - et.getCompoundPaddingTop() - et.getCompoundPaddingBottom());
        et.setText("abc");
        // Short text grows back to the full 40sp size.
        assertEquals(full, et.getTextSize(), 0.5);
    }

    @Test
    public void colourButtonSetsBackgroundAndCancelKeepsIt() {
        bg.findViewById(R.id.rel_bg).performClick();
        assertEquals(View.VISIBLE, bg.findViewById(R.id.relative_picture).getVisibility());
        View img = bg.findViewById(R.id.img_bg);
        bg.findViewById(R.id.btn_color).performClick();
        // Hue 240, saturation 100/100 = 1, value 50/100 = 0.5 and alpha 200 must match
        // Color.HSVToColor(200, {240, 1, 0.5}).
        pick(AlertDialog.BUTTON_POSITIVE, 240, 100, 50, 200);
        assertEquals(Color.HSVToColor(200, new float[] {240, 1, 0.5f}), ((ColorDrawable) img.getBackground()).getColor());
        bg.findViewById(R.id.btn_color).performClick();
        // Cancel leaves the colour chosen before unchanged, even though the bars were moved.
        pick(AlertDialog.BUTTON_NEGATIVE, 0, 100, 100, 255);
        assertEquals(Color.HSVToColor(200, new float[] {240, 1, 0.5f}), ((ColorDrawable) img.getBackground()).getColor());
    }
}
