package com.brararel.autophotocutpaste;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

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
		Pf_Add_bg.mViews.clear();
		Pf_Add_bg.img_flag = false;
		Pf_Utils.cut_bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
		cutDir = new File(Environment.getExternalStorageDirectory(), "Cutout Editor/Cut_Images");
		cutDir.mkdirs();
		Bitmap cut = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		cut.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(new File(cutDir, "cut1.png"));
		cut.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	Pf_Add_bg start() {
		a = Robolectric.buildActivity(Pf_Add_bg.class).setup().visible().get();
		return a;
	}

	<T extends View> T v(int id) {
		return a.findViewById(id);
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	static boolean touch(View target, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		return target.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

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
		for (int i = 0; i < 15; i++) {
			found |= bg.sameAs(asset("bg_img/" + names[i]));
		}
		assertTrue(found);
		assertFalse(a.isFinishing());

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
		assertEquals(40, ((BitmapDrawable) ((ImageView) placed).getDrawable()).getBitmap().getWidth());
		touch(placed, MotionEvent.ACTION_DOWN, 5, 5);
		touch(placed, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, v(R.id.rel_delete).getVisibility());
		assertEquals(View.GONE, v(R.id.headertext).getVisibility());
		v(R.id.btn_flip).performClick();
		assertEquals(-180f, placed.getRotationY(), 0);
		v(R.id.btn_delete).performClick();
		idle();
		assertEquals(-1, frame.indexOfChild(placed));
		assertEquals(View.GONE, v(R.id.rel_delete).getVisibility());
		assertEquals(View.VISIBLE, v(R.id.headertext).getVisibility());
	}
}
