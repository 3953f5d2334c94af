/*
 * Robolectric tests for Pf_Add_bg, the screen that places cut-outs and Pf_Sticker_time stickers
 * over a background. setUp resets the activity's static mViews list and img_flag, puts a 30x20
 * bitmap in Pf_Utils.cut_bitmap and writes a 40x30 red PNG into the cut-images folder, without
 * which the activity closes. The tests open panels through the activity's own buttons, drive
 * placed views with single raw touches, and check drawn pixels, the saved JPEG and the failure
 * toasts.
 */
package com.brararel.autophotocutpaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brararel.autophotocutpaste.sticker.Pf_Sticker_time;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Pf_Add_bgTest {
	File cutDir;
	Pf_Add_bg a;

	@Before
	public void setUp() throws Exception {
		// mViews and img_flag are static, so stickers and flags from an earlier test would
		// otherwise leak into this one.
		Pf_Add_bg.mViews.clear();
		Pf_Add_bg.img_flag = false;
		Pf_Utils.cut_bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		cutDir = new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Cut_Images");
		cutDir.mkdirs();
		// The saved cut-out is 40 px wide, which lets the placing test tell it apart from the 30
		// px wide cut_bitmap.
		Bitmap cut = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(new File(cutDir, "cut1.png"));
		cut.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/**
	 * Builds, sets up and shows a fresh activity and keeps it in a for v() and the other helpers.
	 */
	Pf_Add_bg start() {
		a = Robolectric.buildActivity(Pf_Add_bg.class).setup().visible().get();
		return a;
	}

	<T extends View> T v(int id) {
		return a.findViewById(id);
	}

	void idle() {
		// Advancing the main looper by one second lets delayed removals and redraws run before
		// checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Sends one event whose down time equals its event time, at the target's local coordinates,
	 * and returns whether the target consumed it.
	 */
	static boolean touch(View target, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * The list's first child holds the items, and the i-th item is clicked.
	 */
	void tapItem(int listId, int i) {
		((ViewGroup) ((ViewGroup) v(listId)).getChildAt(0)).getChildAt(i).performClick();
	}

	Bitmap asset(String name) throws Exception {
		return BitmapFactory.decodeStream(a.getAssets().open(name));
	}

	@Test
	public void opensOnBundledBackgroundWithLastCutout_orClosesWithoutCutImages() throws Exception {
		start();
		assertSame(Pf_Utils.cut_bitmap, ((BitmapDrawable) ((ImageView) v(R.id.img_edit)).getDrawable()).getBitmap());
		Bitmap bg = ((BitmapDrawable) v(R.id.img_bg).getBackground()).getBitmap();
		String[] names = a.getAssets().list("bg_img");
		boolean found = false;
		// The background must match one of the first 15 assets in bg_img, so at least 15 must
		// exist.
		for (int i = 0; i < 15; i++) {
			found |= bg.sameAs(asset("bg_img/" + names[i]));
		}
		assertTrue(found);
		assertFalse(a.isFinishing());

		// With the only PNG and its folder gone, the next start must toast and finish.
		new File(cutDir, "cut1.png").delete();
		cutDir.delete();
		start();
		assertEquals("Cut Images Not Available", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void backgroundPanelSetsPictureAndOpensColourPicker() throws Exception {
		start();
		v(R.id.rel_bg).performClick();
		assertEquals(View.VISIBLE, v(R.id.relative_picture).getVisibility());
		tapItem(R.id.ho_picture_list, 1);
		Bitmap bg = ((BitmapDrawable) v(R.id.img_bg).getBackground()).getBitmap();
		assertTrue(bg.sameAs(asset("bg_img/" + a.getAssets().list("bg_img")[1])));
		v(R.id.btn_color).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void placedCutoutSelectsFlipsAndDeletes() {
		start();
		ViewGroup frame = v(R.id.frame_sticker_container);
		v(R.id.rel_cutout).performClick();
		tapItem(R.id.ho_cut_img_list, 0);
		assertEquals(2, frame.getChildCount());
		View placed = frame.getChildAt(1);
		// A width of 40 shows that the placed view holds cut1.png.
		assertEquals(40, ((BitmapDrawable) ((ImageView) placed).getDrawable()).getBitmap().getWidth());
		// A down followed by an up selects the cut-out, which shows rel_delete and hides
		// headertext.
		touch(placed, MotionEvent.ACTION_DOWN, 5, 5);
		touch(placed, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, v(R.id.rel_delete).getVisibility());
		assertEquals(View.GONE, v(R.id.headertext).getVisibility());
		v(R.id.btn_flip).performClick();
		assertEquals(-180f, placed.getRotationY(), 0);
		v(R.id.btn_delete).performClick();
		// Idles before checking, since the removal is seen only after the looper runs.
		idle();
		assertEquals(-1, frame.indexOfChild(placed));
		assertEquals(View.GONE, v(R.id.rel_delete).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.headertext).getVisibility());
	}

	/**
	 * Opens the sticker panel, taps the first sticker and returns the last child of
	 * rel_text_sticker, where the new sticker is expected to be.
	 */
	Pf_Sticker_time placeSticker() {
		v(R.id.rel_sticker).performClick();
		tapItem(R.id.ho_sticker_list, 0);
		idle();
		ViewGroup canvas = v(R.id.rel_text_sticker);
		return (Pf_Sticker_time) canvas.getChildAt(canvas.getChildCount() - 1);
	}

	static int pixel(View view, float x, float y) {
		Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(b));
		return b.getPixel((int) x - 8, (int) y); // beside the handle's label
	}

	@Test
	public void stickerDragsTurnsAndDeletesFromItsHandle() {
		start();
		Pf_Sticker_time s = placeSticker();
		Bitmap bm = a.Sticker_listPath.get(0);
		assertTrue(Pf_Add_bg.mViews.contains(s));
		// cx, cy are the sticker's centre after it is dragged by (+20, +10), and hw, hh are half
		// its bitmap size, so (cx ± hw, cy ± hh) are its corners.
		float cx = s.getWidth() / 2f + 20, cy = s.getHeight() / 2f + 10;
		float hw = bm.getWidth() / 2f, hh = bm.getHeight() / 2f;
		// A down at (2,2), away from the sticker, is not consumed.
		assertFalse(touch(s, MotionEvent.ACTION_DOWN, 2, 2));
		assertTrue(touch(s, MotionEvent.ACTION_DOWN, cx - 20, cy - 10));
		touch(s, MotionEvent.ACTION_MOVE, cx, cy);
		touch(s, MotionEvent.ACTION_UP, cx, cy);
		// The top-left corner, where a handle is drawn, shows red after the drag.
		assertEquals(Color.RED, pixel(s, cx - hw, cy - hh));
		// the turn handle, dragged a quarter turn about the centre, takes the corner with it
		assertTrue(touch(s, MotionEvent.ACTION_DOWN, cx + hw, cy + hh));
		// Turning the corner offset (hw, hh) a quarter turn about the centre gives (-hh, hw), the
		// point the handle is dragged to.
		touch(s, MotionEvent.ACTION_MOVE, cx - hh, cy + hw);
		touch(s, MotionEvent.ACTION_UP, cx - hh, cy + hw);
		assertEquals(Color.BLUE, pixel(s, cx - hh, cy + hw));
		// The top-left offset (-hw, -hh), turned the same way, becomes (hh, -hw); a down there
		// removes the sticker from the canvas and from mViews.
		touch(s, MotionEvent.ACTION_DOWN, cx + hh, cy - hw);
		idle();
		assertEquals(-1, ((ViewGroup) v(R.id.rel_text_sticker)).indexOfChild(s));
		assertFalse(Pf_Add_bg.mViews.contains(s));
	}

	@Test
	public void stickerTouchedUnderAnotherGoesToTheTopOfTheList() {
		start();
		Pf_Sticker_time first = placeSticker();
		tapItem(R.id.ho_sticker_list, 1);
		idle();
		ViewGroup canvas = v(R.id.rel_text_sticker);
		// The second sticker lies on top at the centre; dragging it 150 px right uncovers the
		// first, which is then not the last entry of the two in mViews until it is touched.
		float cx = canvas.getWidth() / 2f, cy = canvas.getHeight() / 2f;
		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		touch(canvas, MotionEvent.ACTION_MOVE, cx + 150, cy);
		touch(canvas, MotionEvent.ACTION_UP, cx + 150, cy);
		assertNotSame(first, Pf_Add_bg.mViews.get(1));
		touch(canvas, MotionEvent.ACTION_DOWN, cx, cy);
		assertSame(first, Pf_Add_bg.mViews.get(1));
	}

	@Test
	public void canvasTapClosesPanelsAndEndsEditing() {
		start();
		Pf_Sticker_time s = placeSticker();
		// x, y are the top-left of the sticker bitmap within its view, where the red handle is
		// drawn while the sticker is being edited.
		float x = (s.getWidth() - a.Sticker_listPath.get(0).getWidth()) / 2f;
		float y = (s.getHeight() - a.Sticker_listPath.get(0).getHeight()) / 2f;
		assertEquals(Color.RED, pixel(s, x, y));
		// Touching img_edit selects the cut-out, and a tap on the empty canvas must then close the
		// panels and end the edit.
		touch(v(R.id.img_edit), MotionEvent.ACTION_DOWN, 1, 1);
		assertEquals(View.VISIBLE, v(R.id.rel_delete).getVisibility());
		View canvas = v(R.id.rel_text_sticker);
		touch(canvas, MotionEvent.ACTION_DOWN, 3, 3);
		touch(canvas, MotionEvent.ACTION_UP, 3, 3);
		idle();
		assertEquals(View.GONE, v(R.id.relative_sticker).getVisibility());
		assertEquals(View.GONE, v(R.id.rel_delete).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.headertext).getVisibility());
		assertNotEquals(Color.RED, pixel(s, x, y));
	}

	@Test
	public void saveWritesJpegAndOpensResult_backClearsCutout() {
		start();
		v(R.id.save_image_btn).performClick();
		// The JPEG goes to the "Colletion" folder at 800x1100; inJustDecodeBounds reads its type
		// and size without decoding pixels.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Colletion").listFiles();
		assertEquals(1, saved.length);
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), o);
		assertEquals("image/jpeg", o.outMimeType);
		assertEquals(800, o.outWidth);
		assertEquals(1100, o.outHeight);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(Pf_Save_display_image_b.class.getName(), next.getComponent().getClassName());
		// The path is passed in the "image_path" extra, and back then clears the static
		// cut_bitmap.
		assertEquals(saved[0].getPath(), next.getStringExtra("image_path"));
		v(R.id.btn_back).performClick();
		assertNull(Pf_Utils.cut_bitmap);
		assertTrue(a.isFinishing());
	}

	@Test
	public void saveThatCannotBeWrittenSaysSoAndStays() throws Exception {
		// A plain file at the folder's path stops the directory from being made, so the save
		// fails.
		new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Colletion").createNewFile();
		start();
		v(R.id.save_image_btn).performClick();
		assertEquals("Image not saved", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void galleryPickThatIsNoPictureKeepsTheBackground() throws Exception {
		start();
		// The drawable object is kept so that assertSame can prove it was never replaced.
		Object before = v(R.id.img_bg).getBackground();
		v(R.id.btn_gallary).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		File text = new File(a.getCacheDir(), "notes.txt");
		java.nio.file.Files.write(text.toPath(), "not a picture".getBytes());
		shadowOf(a).receiveResult(pick, android.app.Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(text)));
		assertEquals("Image not loaded", ShadowToast.getTextOfLatestToast());
		assertSame(before, v(R.id.img_bg).getBackground());
	}
}
