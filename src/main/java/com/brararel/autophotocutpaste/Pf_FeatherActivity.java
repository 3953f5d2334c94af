/*
 * Shows the cut-out image from Pf_Utils.edit_bitmap over a tiled background chosen by
 * Pf_Edit_Eraser.curBgType, lets the user feather its edges with a seek bar, and saves the result
 * as a PNG. Each seek-bar change blurs the image's alpha on a worker thread behind a progress
 * dialog, builds one edge mask shrunk inward and one grown outward, and keeps the original pixels
 * only where both masks allow. Saving goes through two dialogs: the first offers adding a
 * background or saving a PNG, and the second picks a size stored in res_type. Every save path
 * first captures rel_img into Pf_Utils.cut_bitmap and then calls saveImage, which sets the file
 * field that the handlers read afterwards.
 */
package com.brararel.autophotocutpaste;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.brararel.autophotocutpaste.multitouch_zoom.Pf_MultiTouchListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Pf_FeatherActivity extends Activity implements View.OnClickListener {

	private ImageView tbg_img,main_img;
	private SeekBar seekBar;
	/**
	 * Last image shown in main_img: the blur result after each feather pass, or edit_bitmap again
	 * when the bar is released at 0. It is static, so it outlives this activity instance.
	 */
	public static Bitmap bitmap;
	/**
	 * Set to the screen width in pixels in onCreate.
	 */
	public static int dimension;
	/**
	 * Unblurred source whose colour pixels survive the mask; processBlurEffect replaces it with a
	 * copy scaled to the size of the blur input.
	 */
	private Bitmap orgBit;
	private RelativeLayout main_rel,rel_img;
    LinearLayout add_bg, save_png,logo_ll,Max_res,High_res,Normal;
	private int height, width;
	private boolean gotoShare = true;
	private boolean inPNG = true;
	private Bitmap logo = null;
	/**
	 * Set by saveImage to the PNG it wrote; the size handlers pass its path on only after
	 * saveImage returns true.
	 */
	File file,share_file;
	private static String FOLDER_NAME = "";
	private File mGalleryFolder;
	private boolean showDialog = false;
	private boolean rflag1;
	private boolean rflag2;
	private boolean rflag3;
	Dialog dialog_first,dialog_Second;
    String applicationName;
    /**
     * Output size read by saveImage: 0 keeps the capture size, 1 and 2 pick fixed sizes. The size
     * dialog sets it before each save.
     */
    int res_type = 0;
    private String filename;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.pf_activity_feather);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        applicationName = getResources().getString(R.string.app_name);

		FOLDER_NAME = applicationName;
		mGalleryFolder = createFolders();


		dialog_first = new Dialog(this);
	    dialog_first.setContentView(R.layout.pf_dialog_first);
	    dialog_first.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    add_bg = dialog_first.findViewById(R.id.lin_add_bg);
	    save_png = dialog_first.findViewById(R.id.lin_png);


	    dialog_Second = new Dialog(this);
	    dialog_Second.setContentView(R.layout.pf_dialog_second);
	    dialog_Second.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    Max_res = dialog_Second.findViewById(R.id.max_res);
	    High_res = dialog_Second.findViewById(R.id.high_res);
	    Normal = dialog_Second.findViewById(R.id.normal);

		tbg_img = findViewById(R.id.tbg_img);
		main_img = findViewById(R.id.main_img);
		main_rel = findViewById(R.id.main_rel);
		rel_img = findViewById(R.id.rel_img);
		logo_ll = findViewById(R.id.logo_ll);
		try {
			// Both fields start out pointing at the same shared bitmap.
			orgBit = Pf_Utils.edit_bitmap;
			bitmap = Pf_Utils.edit_bitmap;

		} catch (Exception e) {
			e.printStackTrace();
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int heightPixels = dm.heightPixels;
		width = dm.widthPixels;
		// The tiled background is sized to the full width by this height, which leaves 105 dp of
		// the screen height uncovered.
		height = heightPixels - Pf_ImageUtils.dpToPx(this, 105);

		Pf_FeatherActivity.dimension = width;
		int drawableId = R.drawable.tbg;
		// curBgType 1 to 6 picks tbg to tbg5; any other value keeps tbg.
		if (Pf_Edit_Eraser.curBgType == 1) {
			drawableId = R.drawable.tbg;
		} else if (Pf_Edit_Eraser.curBgType == 2) {
			drawableId = R.drawable.tbg1;
		} else if (Pf_Edit_Eraser.curBgType == 3) {
			drawableId = R.drawable.tbg2;
		} else if (Pf_Edit_Eraser.curBgType == 4) {
			drawableId = R.drawable.tbg3;
		} else if (Pf_Edit_Eraser.curBgType == 5) {
			drawableId = R.drawable.tbg4;
		} else if (Pf_Edit_Eraser.curBgType == 6) {
			drawableId = R.drawable.tbg5;
		}

		final int finalDrawableId = drawableId;
		// Posted so that it runs later on the UI thread, after onCreate returns; finalDrawableId
		// is the effectively final copy the Runnable can capture.
		main_rel.post(new Runnable() {

			@Override
			public void run() {
				tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(
						Pf_FeatherActivity.this, finalDrawableId, width, height));
				main_img.setImageBitmap(Pf_Utils.edit_bitmap);
			}
		});
		main_img.setOnTouchListener(new Pf_MultiTouchListener());
		

		seekBar = findViewById(R.id.seekbar);
		// Set before the listener is attached, so resetting the bar to 0 starts no blur pass on
		// startup.
		seekBar.setProgress(0);
		seekBar.setOnSeekBarChangeListener(new blur_seekbar());


		add_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Uses whatever res_type was last set, which is 0 until a size is chosen.
				rel_img.invalidate();

				getBitmapFromView(rel_img);
				saveImage(Pf_Utils.cut_bitmap);
				Intent intent = new Intent(getApplicationContext(), Pf_Add_bg.class);
				startActivity(intent);

			}
		});


		save_png.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog_first.dismiss();
				dialog_Second.show();

			}
		});


		Max_res.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog_Second.dismiss();
				// Set before the capture because saveImage reads it to choose the output size.
				res_type = 2;

				rel_img.invalidate();

				getBitmapFromView(rel_img);
				// On failure saveImage has already shown a toast, so the screen simply stays open.
				if (!saveImage(Pf_Utils.cut_bitmap))
					return;

				Intent intent = new Intent(getApplicationContext(),Pf_Save_display_image.class);
				intent.putExtra("image_path", file.toString());
				startActivity(intent);
			}
		});



		High_res.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog_Second.dismiss();
				res_type = 1;

				rel_img.invalidate();

				getBitmapFromView(rel_img);
				if (!saveImage(Pf_Utils.cut_bitmap))
					return;

				Intent intent = new Intent(getApplicationContext(),Pf_Save_display_image.class);
				intent.putExtra("image_path", file.toString());
				startActivity(intent);
			}
		});


		Normal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				dialog_Second.dismiss();
				res_type = 0;

				rel_img.invalidate();

				getBitmapFromView(rel_img);
				if (!saveImage(Pf_Utils.cut_bitmap))
					return;

				Intent intent = new Intent(getApplicationContext(),Pf_Save_display_image.class);
				intent.putExtra("image_path", file.toString());
				startActivity(intent);
			}
		});
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
			
		case R.id.save_image_btn:{
               dialog_first.show();
		}

		default:
			break;
		}
	}

	class blur_seekbar implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean isTouched) {
			// Every progress change starts a new pass from edit_bitmap, not from the last result,
			// so the radii never stack.
			processingBitmap_Blur(Pf_Utils.edit_bitmap, seekBar.getProgress());
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Releasing the bar at 0 shows the unfeathered image again.
			if (seekBar.getProgress() == 0)
				main_img.setImageBitmap(bitmap = Pf_Utils.edit_bitmap);
		}
	}

	/* ======= Feather Effect ======= */

	void processingBitmap_Blur(final Bitmap b, final int radius) {
		
		// Not cancelable, so the dialog stays up until the worker thread dismisses it.
		final ProgressDialog ringProgressDialog = ProgressDialog.show(this, "",
				getString(R.string.processing_image), true);
		ringProgressDialog.setCancelable(false);
		
		// A one-element array lets the worker hand its result to the dismiss listener. It holds
		// null if processBlurEffect failed.
		final Bitmap resultingImage[] = { null };
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				resultingImage[0] = processBlurEffect(b, radius);
				// Dismissing triggers the listener below, which shows the result on the UI thread.
				ringProgressDialog.dismiss();
			}
		}).start();
		ringProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				main_img.setImageBitmap(bitmap = resultingImage[0]);
			}
		});
	}

	/**
	 * Example with r = 10 on a 500x500 image: blurAlpha[0] is the blurred alpha shrunk to 480x480
	 * and drawn at (10,10), and blurAlpha[1] is grown to 520x520, drawn at (-10,-10) and clipped.
	 * SRC_IN keeps the source only where the destination has alpha, so the first pass clips orgBit
	 * to the grown mask and the second clips that result to the shrunk mask, which fades the edges
	 * inward. Any exception or OutOfMemoryError returns null.
	 */
	private Bitmap processBlurEffect(Bitmap b,int r){

		try {
			
			Bitmap bitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(),b.getConfig());
			// Scaled to match b so that orgBit and both masks line up pixel for pixel.
			orgBit = Bitmap.createScaledBitmap(orgBit, b.getWidth(),
					b.getHeight(), false);
			Bitmap blurAlpha[] = getBlurAlpha(b, r);

			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(blurAlpha[1], 0, 0, paint);

			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(orgBit, 0, 0, paint);

			b = Bitmap.createBitmap(b.getWidth(), b.getHeight(), b.getConfig());
			canvas = new Canvas();
			canvas.setBitmap(b);
			paint = new Paint();
			paint.setAntiAlias(true);
			canvas.drawBitmap(blurAlpha[0], 0, 0, paint);

			paint.setXfermode(new PorterDuffXfermode(
					android.graphics.PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, 0, 0, paint);

			// The masks are recycled once used; the returned bitmap is newly created, and the
			// input b is left as it was.
			blurAlpha[0].recycle();
			blurAlpha[1].recycle();

			return b;
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * extractAlpha keeps only the transparency. Drawing it through a NORMAL BlurMaskFilter of
	 * radius r softens the edge on both sides, and the two returned masks are this blur shrunk and
	 * grown by r on each side.
	 */
	public Bitmap[] getBlurAlpha(Bitmap b, int r) {

		
		Bitmap bitmap =Bitmap.createBitmap(b.getWidth(),b.getHeight() , b.getConfig());

		/* Extract The Alpha Pixel Of The Image As Bitmap */
		Bitmap alpha = b.extractAlpha();

		/* Now We Spread The Alpha Pixels */
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setMaskFilter(new BlurMaskFilter(r, BlurMaskFilter.Blur.NORMAL));
		canvas.drawBitmap(alpha, 0, 0, paint);

		return new Bitmap[] { getresizedAlpha(bitmap, r),
				getresizedAlphaInc(bitmap, r) };
	}

	public Bitmap getresizedAlpha(Bitmap b, int r) {

		
		Bitmap bitmap=Bitmap.createBitmap(b.getWidth(), b.getHeight (), b.getConfig());
		// Shrinks the mask by r on each side and centres it, pulling the soft edge inward. If 2*r
		// reaches the width or height, the size is not positive and createScaledBitmap throws,
		// which processBlurEffect's catch turns into null.
		b = Bitmap.createScaledBitmap(b, b.getWidth() - 2 * r,
				b.getHeight() - 2 * r, true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		canvas.drawBitmap(b, r, r, null);
		return bitmap;
	}

	public Bitmap getresizedAlphaInc(Bitmap b, int r) {
		
		
		Bitmap bitmap =Bitmap.createBitmap(b.getWidth(),b.getHeight() , b.getConfig());
		b = Bitmap.createScaledBitmap(b, b.getWidth() + 2 * r,
				b.getHeight() + 2 * r, true);
		Canvas canvas = new Canvas();
		canvas.setBitmap(bitmap);
		// Drawing at (-r,-r) centres the enlarged copy, and the r-wide margin past each border is
		// clipped off.
		canvas.drawBitmap(b, -r, -r, null);
		return bitmap;
	}


	@Override
	protected void onDestroy() {
		
		// orgBit is recycled only when it is not the shared Pf_Utils.edit_bitmap, which a
		// recreated screen shows again.
		if (orgBit != null && orgBit != Pf_Utils.edit_bitmap) {
			orgBit.recycle();
			orgBit = null;
		}
		if (logo != null) {
			logo.recycle();
			logo = null;
		}
		super.onDestroy();
	}


	/**
	 * Inserts the image into MediaStore with the title "Title" and parses the returned string as a
	 * Uri.
	 */
	public  Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path =android.provider.MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}


	/**
	 * Returns the folder named after the app under external storage, creating it if needed. It
	 * returns the storage root when that folder cannot be made.
	 */
	private File createFolders() {
		File baseDir = Environment.getExternalStorageDirectory();
		if (baseDir == null)
			return Environment.getExternalStorageDirectory();
		File appFolder = new File(baseDir, applicationName);
		if (appFolder.exists())
			return appFolder;
		if (appFolder.mkdirs())
			return appFolder;
		return Environment.getExternalStorageDirectory();
	}


	/**
	 * Writes the bitmap as a PNG into Cut_Images (the app folder when Cut_Images cannot be made),
	 * named with a timestamp to the second, so two saves in the same second share a name.
	 * res_type 0 keeps the capture size, 1 scales to 418x413, and any other value scales to
	 * 697x722, without keeping the aspect ratio. Returns
	 * true only once the file is written and queued for the media scanner.
	 */
	@TargetApi(Build.VERSION_CODES.N)
	private boolean saveImage(Bitmap bm) {
		// Reset so that the last file is not reused. If mGalleryFolder is missing, file stays
		// null, the FileOutputStream constructor throws, and the catch returns false.
		file = null;
		if(mGalleryFolder != null && mGalleryFolder.exists()){
			File subfile = new File(mGalleryFolder+"/Cut_Images");
			if(! subfile.exists()){
				if (!subfile.mkdirs())
				{
					Calendar calender = Calendar.getInstance();
					SimpleDateFormat simpledateformate = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
					String date = simpledateformate.format(calender.getTime());
					file = new File(mGalleryFolder, "AutoPhotoCutPaste"+date+".PNG");

				}				
			}

			Calendar calender = Calendar.getInstance();
			SimpleDateFormat simpledateformate = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
			String date = simpledateformate.format(calender.getTime());
			if (file == null)
				file = new File(subfile, "AutoPhotoCutPaste"+date+".PNG");

		}
		try (FileOutputStream outStream = new FileOutputStream(file)) {
			if(res_type == 0) {
				
				Toast.makeText(getApplicationContext(),"Normal",Toast.LENGTH_SHORT).show();
				
				
			}else if(res_type == 1){

				bm = Bitmap.createScaledBitmap(bm, 418, 413, true);
				Toast.makeText(getApplicationContext(),"high",Toast.LENGTH_SHORT).show();

			}else {

				bm = Bitmap.createScaledBitmap(bm, 697, 722, true);
				Toast.makeText(getApplicationContext(),"Max",Toast.LENGTH_SHORT).show();

			}
			// Marks the bitmap as having transparency, so the PNG keeps its alpha channel.
			bm.setHasAlpha(true);
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			// Queues the file for the media scanner so that galleries list it; the scan runs
			// asynchronously.
			MediaScannerConnection.scanFile(Pf_FeatherActivity.this,new String[] { file.getAbsolutePath() }, new String[] { "image/*" },null);

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	public void getBitmapFromView(View view) {
		// Zeroing the background alpha keeps the background out of the capture, so transparent
		// areas stay transparent. The change stays on the drawable afterwards.
		view.getBackground().setAlpha(0);
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
				view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(returnedBitmap);
		Drawable bgDrawable = view.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(canvas);
		else
			canvas.drawColor(Color.TRANSPARENT);
		view.draw(canvas);
		// The result is handed over through the shared Pf_Utils.cut_bitmap, which each save
		// handler reads next.
		Pf_Utils.cut_bitmap = returnedBitmap;
	}
	@Override
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), Pf_Edit_Eraser.class);
		// Returns to the eraser screen, clearing the activities above it, and finishes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);

		finish();
	}
}
