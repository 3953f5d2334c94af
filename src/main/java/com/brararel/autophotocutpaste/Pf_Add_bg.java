/*
 * Composites a cut-out subject onto a background. The background can be a bundled asset image, a
 * camera shot, a gallery pick or a solid colour, and the user can layer saved cut-out images,
 * bundled stickers and text views on top before the layout is flattened to a JPEG. onCreate first
 * settles the ad consent state and then loads three interstitials; the background and save buttons
 * show one when it is loaded and otherwise carry on at once. Static fields (imageFocused,
 * img_flag, Title, rel_delete, mViews) let the static currentView callback drive the delete and
 * flip buttons, and Pf_Utils static bitmaps carry images to and from other screens. Saving runs
 * DisableAll, then getBitmapFromView, which fills Pf_Utils.bits, then saveImage, which writes that
 * bitmap and sets file for the next screen.
 */
package com.brararel.autophotocutpaste;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.brararel.autophotocutpaste.Textsticker.Pf_ClipArt;
import com.brararel.autophotocutpaste.Textsticker.Pf_TextArt;
import com.brararel.autophotocutpaste.ambilwarna.Pf_AmbilWarnaDialog;
import com.brararel.autophotocutpaste.multitouch.Pf_MultiTouchListener;
import com.brararel.autophotocutpaste.sticker.Pf_Sticker_time;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class Pf_Add_bg extends Activity {

	ImageView img_edit, save, btn_delete, flip;
	ImageView Gallary, Camera, Color_picker;
	RelativeLayout relative_picture, relative_sticker,rel_text_sticker;
	/**
	 * Holds the ImageViews added from the cut-image list; the delete button removes views from
	 * here.
	 */
	static FrameLayout frame_sticker_container;
 	/**
 	 * rel_delete, img_flag and Title are static so the static currentView can swap the header
 	 * title for the delete bar; img_flag is true while the delete bar is showing.
 	 */
 	public static LinearLayout rel_delete;
	public static boolean img_flag=false;
	public static TextView Title;
	/**
	 * Shared target file for camera output and for re-encoded gallery picks; it lives on external
	 * storage when that is mounted and in the app's files directory otherwise.
	 */
	public static File mFileTemp;
		ImageView back;
 	ImageView img_bg;
	/**
	 * Request codes that onActivityResult dispatches on, together with RESULT_FROM_CAMERA.
	 */
	private static final int PICK_GALLERY = 201,TEXT_STICKER=401;
	public static final int RESULT_FROM_CAMERA = 9;
	Uri imageUri;
	ImageView cut_btn, bg_btn, sticker_btn,text_btn;
	private static String FOLDER_NAME = "";
	private File mGalleryFolder;
	/**
	 * w and h are the screen size in pixels and are passed as decode bounds for camera and gallery
	 * images; color is the starting colour handed to the colour picker.
	 */
	int w, h, color;
	RelativeLayout Cutout, Background, Sticker,Text;
private ConsentSDK consentSDK;


	int photo_art_frame, photo_art_index;
	SharedPreferences photo_art_pref;
	SharedPreferences.Editor photo_art_editor;
 	/**
 	 * One flag per bottom panel (cut list, backgrounds, stickers); opening any panel clears the
 	 * other two, so at most one is open.
 	 */
 	boolean cut_flag = false, picture_flag = false, sticker_flag = false;
	Pf_Sticker_time stickerView;
	List<String> bg_photo_list = new ArrayList<String>();
	Bitmap bg_bm;
	String[] photo_collection;
 	File[] listFile;
	File file;
	InterstitialAd interstitialAd,interstitialAd1,interstitialAd2;
	private String applicationName;
	Pf_HorizontalListView ho_cut_img_list, ho_picture_list,ho_sticker_list;
	LinearLayout rel_cutlist;
	/**
	 * listPath holds decoded background bitmaps and Sticker_listPath decoded stickers; both are
	 * rebuilt on each press of their panel button, and list positions index straight into them.
	 */
	public ArrayList<Bitmap> listPath=new ArrayList<Bitmap>();
	public ArrayList<Bitmap> Sticker_listPath=new ArrayList<Bitmap>();
	ArrayList<String> imgList = new ArrayList<String>();
	/**
	 * The sticker currently in edit mode; setCurrentEdit and onEdit turn the old one off first, so
	 * only one sticker shows edit handles at a time.
	 */
	private Pf_Sticker_time mCurrentView;
 	/**
 	 * Stacking order of added cut-out and sticker views; onTop moves an entry to the end.
 	 */
 	static List<View> mViews = new ArrayList<View>();
 	static View view;
	float flipRotation=-180f;
	int index=0;
 
	public static Pf_TextArt selectview;
	/**
	 * counter is bumped for each new text view and used as its view id; selectedView records the
	 * id of the last text view added or clicked.
	 */
	private int selectedView;
	private int counter;
	Pf_TextArt tv;
	private Animation zoomInScale;
	private Animation zoomOutScale;
	DisplayMetrics displayMetrics;
	Bitmap bmp, bmp1;
	public static Bitmap imgebit;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pf_add_bg);

		// The consent dialog is shown only if no earlier answer is stored, a network is up and the
		// user is located in the EEA; otherwise the ads start loading immediately. On the dialog
		// path the ad fields stay null until the callback runs, which is why every ad use checks
		// for null.
		initConsentSDK(this);
		if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
			consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
				@Override
				public void onResult(boolean isConsentGivenOrNotRequired) {
					setPref();
					ConsentSDK.Builder.dialog.dismiss();
					goToMain();
				}
			});
		} else {
			goToMain();
		}



		// Keeps the display awake while the user is editing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		cut_btn = findViewById(R.id.cut_btn);
		bg_btn = findViewById(R.id.bg_btn);
		sticker_btn = findViewById(R.id.sticker_btn);
		text_btn = findViewById(R.id.text_btn);
		Title = findViewById(R.id.headertext);

		img_edit = findViewById(R.id.img_edit);
 		back = findViewById(R.id.btn_back);
		img_bg = findViewById(R.id.img_bg);
 		btn_delete= findViewById(R.id.btn_delete);
 		flip= findViewById(R.id.btn_flip);


		Gallary = findViewById(R.id.btn_gallary);
		Camera = findViewById(R.id.btn_camere);
		Color_picker = findViewById(R.id.btn_color);
		save = findViewById(R.id.save_image_btn);
		frame_sticker_container=findViewById(R.id.frame_sticker_container);


		zoomInScale = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.scale_zoom_in);
		zoomOutScale = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.scale_zoom_out);

		// A cut bitmap handed over from the previous screen is shown in img_edit and made
		// draggable; with none, img_edit stays empty.
		if (Pf_Utils.cut_bitmap != null){
			img_edit.setImageBitmap(Pf_Utils.cut_bitmap);
			img_edit.setOnTouchListener(new Pf_MultiTouchListener());
		}
		Cutout = findViewById(R.id.rel_cutout);
		Background = findViewById(R.id.rel_bg);
		Sticker = findViewById(R.id.rel_sticker);
 		Text = findViewById(R.id.rel_text);
		rel_cutlist = findViewById(R.id.rel_cutlist);
		relative_picture = findViewById(R.id.relative_picture);
		relative_sticker = findViewById(R.id.relative_sticker);
		rel_text_sticker = findViewById(R.id.rel_text_sticker);
		rel_delete = findViewById(R.id.rel_delete);
		ho_cut_img_list = findViewById(R.id.ho_cut_img_list);
		ho_picture_list = findViewById(R.id.ho_picture_list);
		ho_sticker_list = findViewById(R.id.ho_sticker_list);


		// The app name doubles as the output folder name under external storage.
		applicationName = getResources().getString(R.string.app_name);
		FOLDER_NAME = applicationName;
		mGalleryFolder = createFolders();
		// Screen dimensions are read once here and reused as decode bounds in onActivityResult.
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		h = displayMetrics.heightPixels;
		w = displayMetrics.widthPixels;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			mFileTemp = new File(Environment.getExternalStorageDirectory(),
					"temp_photo.jpg");
		else
			mFileTemp = new File(getFilesDir(), "temp_photo.jpg");

		 
		// Lists the bundled background file names; bg_photo_list wraps this array and is used only
		// for the random start image.
		AssetManager mag = getAssets();
 		try {
 			photo_collection = mag.list("bg_img");
		} catch (IOException e) {
 			e.printStackTrace();
		}
		bg_photo_list = Arrays.asList(photo_collection);
		// start with a random background picked from the first 15 bundled images
		Random rand = new Random();
 		int r = rand.nextInt(15);
 		try {
			bg_bm = decodeAsset("bg_img/" + bg_photo_list.get(r));
			BitmapDrawable draw = new BitmapDrawable(getResources(),
					bg_bm);
 			img_bg.setBackgroundDrawable(draw);
 		} catch (IOException e) {
 			e.printStackTrace();
		}
 		// Saved cut images are listed from <app folder>/Cut_Images, sorted by name and then added
 		// in reverse, so names a, b, c appear as c, b, a. Without the folder the screen shows a
 		// toast and closes.
 		final File cutFolder = new File(Environment.getExternalStorageDirectory(),applicationName+ "/Cut_Images");
		if (cutFolder.isDirectory()) {
			listFile = cutFolder.listFiles();
			Arrays.sort(listFile);
			for (int i = listFile.length - 1; i >= 0; i--) {
				imgList.add(listFile[i].getAbsolutePath());
 			}
			ho_cut_img_list.setAdapter(new Pf_ImageAdapter_collection(this, imgList));
 		}else{
			Toast.makeText(getApplicationContext(),"Cut Images Not Available", Toast.LENGTH_SHORT).show();
			finish();
		}
 		// Tapping a cut image decodes the file at full size, adds it to frame_sticker_container as
 		// a draggable view, records it in mViews and plays the zoom-out entrance.
 		ho_cut_img_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				File cutFile = new File(imgList.get(position));
				Bitmap bitmap = BitmapFactory.decodeFile(cutFile.getAbsolutePath());

				ImageView cutImage = new ImageView(Pf_Add_bg.this);
				cutImage.setImageBitmap(bitmap);
				cutImage.setOnTouchListener(new Pf_MultiTouchListener());

				// The view is sized to the bitmap's own pixel dimensions, not scaled to the
				// screen, and centred in the frame.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight(), Gravity.CENTER);
				cutImage.setLayoutParams(params);
 				frame_sticker_container.addView(cutImage);
				mViews.add(cutImage);
				cutImage.startAnimation(zoomOutScale);
				zoomOutScale.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
 					}

					@Override
					public void onAnimationEnd(Animation animation) {
 					}
				});
 			}
		});

		// Tapping the text and sticker area closes every panel, takes the sticker out of edit
		// mode, disables text editing and brings back the title in place of the delete bar.
		rel_text_sticker.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
 				}
				relative_sticker.setVisibility(View.GONE);
				sticker_flag = false;
				sticker_btn.setImageResource(R.drawable.sticker_unpresed);
				rel_cutlist.setVisibility(View.GONE);
				cut_flag = false;
				cut_btn.setImageResource(R.drawable.cutouts_unpresed);

				relative_picture.setVisibility(View.GONE);
				picture_flag = false;
				bg_btn.setImageResource(R.drawable.bg_unpresed);
				DisableAll();
				Title.setVisibility(View.VISIBLE);
				rel_delete.setVisibility(View.GONE);
				img_flag=false;
 				}
		});
		Camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mFileTemp));
					startActivityForResult(intent, RESULT_FROM_CAMERA);
				}else{

				    Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
					      imageUri = FileProvider.getUriForFile(Pf_Add_bg.this,
							getString(R.string.file_provider_authority), mFileTemp);
					cameraIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, imageUri);
				    startActivityForResult(cameraIntent, RESULT_FROM_CAMERA);
					}

 			}
		});

		Gallary.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens any app that can return an image; the result arrives under PICK_GALLERY.
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_GALLERY);
 			}
		});

		save.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The delete bar is hidden and edit decorations are disabled before the capture,
				// so they do not appear in the saved image.
				rel_delete.setVisibility(View.GONE);
				img_flag=false;
				DisableAll();
				rel_text_sticker.invalidate();
				getBitmapFromView(rel_text_sticker);
				// saveImage reads the Pf_Utils.bits that getBitmapFromView just set, so these two
				// calls must stay in this order.
				if (!saveImage(Pf_Utils.bits))
					return;

				// The result screen receives the saved path. If the interstitial is loaded, it
				// opens only after the ad is closed; otherwise it opens at once.
				if (interstitialAd2 != null && interstitialAd2.isLoaded()){
					interstitialAd2.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							Intent i = new Intent(getApplicationContext(),Pf_Save_display_image_b.class);
							i.putExtra("image_path", file
									.toString());
							startActivity(i);
							Toast.makeText(getApplicationContext(), "Image Saved in" + file, Toast.LENGTH_SHORT).show();
 						}

					});
					interstitialAd2.show();
				}else{
					Intent i = new Intent(getApplicationContext(),Pf_Save_display_image_b.class);
					i.putExtra("image_path", file.toString());
					startActivity(i);
					Toast.makeText(getApplicationContext(), "Image Saved in" + file, Toast.LENGTH_SHORT).show();
				}
 			}
		});


		Color_picker.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
 				// OK clears any image on img_bg and replaces its background drawable with the
 				// chosen solid colour.
 				Pf_AmbilWarnaDialog dialog = new Pf_AmbilWarnaDialog(Pf_Add_bg.this, color, true,new Pf_AmbilWarnaDialog.OnAmbilWarnaListener() {
									@Override
									public void onOk(Pf_AmbilWarnaDialog dialog,int selectedcolor) {
										img_bg.setImageBitmap(null);
										img_bg.setBackgroundColor(selectedcolor);
									}

									@Override
									public void onCancel(Pf_AmbilWarnaDialog dialog) {
									}
								});
				dialog.show();
			}
		});

		 Sticker.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 // Toggles the sticker panel and closes the other two when opening it.
				 if (sticker_flag) {
 					relative_sticker.setVisibility(View.GONE);
					sticker_flag = false;
					sticker_btn.setImageResource(R.drawable.sticker_unpresed);
				} else {

					relative_sticker.setVisibility(View.VISIBLE);
					sticker_flag = true;
 					sticker_btn.setImageResource(R.drawable.sticker_presed);

					rel_cutlist.setVisibility(View.GONE);
					cut_flag = false;
					cut_btn.setImageResource(R.drawable.cutouts_unpresed);

					relative_picture.setVisibility(View.GONE);
					picture_flag = false;
					bg_btn.setImageResource(R.drawable.bg_unpresed);

 				}
				// Every press, open or close, decodes every asset under "Sticker" again. Any
				// exception is swallowed, which leaves the list with the stickers decoded up to
				// that point.
				try {
					Sticker_listPath.clear();
					int i;
					 AssetManager manager = getAssets();
					String[] fileNames = manager
							.list("Sticker");
					for (i = 0; i < fileNames.length; i++) {
						Bitmap bmp = decodeAsset("Sticker/" + fileNames[i]);
						Sticker_listPath.add(bmp);
 					}
				} catch (Exception e) {
				}

				try {
					if (listPath != null) {
						Pf_Picture_ImageAdapter adapter = new Pf_Picture_ImageAdapter(Pf_Add_bg.this,Sticker_listPath);
						ho_sticker_list.setAdapter(adapter);

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}


			}
		});


		Cutout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Toggles the cut-image list and closes the other two panels when opening it.
				if (cut_flag) {
					rel_cutlist.setVisibility(View.GONE);
					cut_flag = false;
					cut_btn.setImageResource(R.drawable.cutouts_unpresed);
				} else {

					rel_cutlist.setVisibility(View.VISIBLE);
					cut_flag = true;
					cut_btn.setImageResource(R.drawable.cutouts_presed);

 					relative_picture.setVisibility(View.GONE);
					picture_flag = false;
					bg_btn.setImageResource(R.drawable.bg_unpresed);

					relative_sticker.setVisibility(View.GONE);
					sticker_flag = false;
					sticker_btn.setImageResource(R.drawable.sticker_unpresed);

			 	}
			}
		});



 		Background.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle and asset reload as the sticker panel but for "bg_img". When
				// interstitial 1 is loaded, the whole toggle runs only after that ad is closed.
				if (interstitialAd1 != null && interstitialAd1.isLoaded()){
					interstitialAd1.setAdListener(new AdListener() {

						@Override
						public void onAdClosed() {
							if (picture_flag) {
								relative_picture.setVisibility(View.GONE);
								picture_flag = false;
								bg_btn.setImageResource(R.drawable.bg_unpresed);
							} else {

								relative_picture.setVisibility(View.VISIBLE);
								picture_flag = true;
 								bg_btn.setImageResource(R.drawable.bg_presed);

								rel_cutlist.setVisibility(View.GONE);
								cut_flag = false;
								cut_btn.setImageResource(R.drawable.cutouts_unpresed);
 

								relative_sticker.setVisibility(View.GONE);
								sticker_flag = false;
								sticker_btn.setImageResource(R.drawable.sticker_unpresed);
							}
 							
 							try {
 								listPath.clear();
								int i;
								 AssetManager manager = getAssets();
								String[] fileNames = manager
										.list("bg_img");
								for (i = 0; i < fileNames.length; i++) {
									Bitmap bmp = decodeAsset("bg_img/" + fileNames[i]);
									listPath.add(bmp);
 								}
							} catch (Exception e) {
							}

							try {
								if (listPath != null) {
									Pf_Picture_ImageAdapter adapter = new Pf_Picture_ImageAdapter(Pf_Add_bg.this,listPath);
									ho_picture_list.setAdapter(adapter);

 								}
 							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}
					});
					interstitialAd1.show();
 				} else {
					if (picture_flag) {
						relative_picture.setVisibility(View.GONE);
						picture_flag = false;
						bg_btn.setImageResource(R.drawable.bg_unpresed);
					} else {

						relative_picture.setVisibility(View.VISIBLE);
						picture_flag = true;
						bg_btn.setImageResource(R.drawable.bg_presed);

						rel_cutlist.setVisibility(View.GONE);
						cut_flag = false;
						cut_btn.setImageResource(R.drawable.cutouts_unpresed);


						relative_sticker.setVisibility(View.GONE);
						sticker_flag = false;
						sticker_btn.setImageResource(R.drawable.sticker_unpresed);
					}

					try {
						listPath.clear();
						int i;
						 AssetManager manager = getAssets();
						String[] fileNames = manager
								.list("bg_img");
						for (i = 0; i < fileNames.length; i++) {
							Bitmap bmp = decodeAsset("bg_img/" + fileNames[i]);
							listPath.add(bmp);
 						}
					} catch (Exception e) {
					}

					try {
						if (listPath != null) {
							Pf_Picture_ImageAdapter adapter = new Pf_Picture_ImageAdapter(Pf_Add_bg.this,listPath);
							ho_picture_list.setAdapter(adapter);

						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}

				}

			}
		});


		// The picked position indexes listPath, which is in the same order as the adapter built
		// from it.
		ho_picture_list
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						Bitmap myBmp = listPath.get(position);
						BitmapDrawable draw = new BitmapDrawable(getResources(),
								myBmp);
						img_bg.setBackgroundDrawable(draw);
					}
				});


		ho_sticker_list
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent,
											View view, int position, long id) {
						// Adds the tapped sticker bitmap as a new sticker view on the text and
						// sticker layer.
						Bitmap myBmp = Sticker_listPath.get(position);
						addsticker(myBmp);
					}
				});

		Text.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closes all panels before opening the text editor; its result comes back under
				// TEXT_STICKER.
				relative_picture.setVisibility(View.GONE);
				picture_flag = false;
				bg_btn.setImageResource(R.drawable.bg_unpresed);
				rel_cutlist.setVisibility(View.GONE);
				cut_flag = false;
				cut_btn.setImageResource(R.drawable.cutouts_unpresed);

				relative_sticker.setVisibility(View.GONE);
				sticker_flag = false;
				sticker_btn.setImageResource(R.drawable.sticker_unpresed);

				Intent i=new Intent(Pf_Add_bg.this,Pf_Addtext_page.class);
				startActivityForResult(i, TEXT_STICKER);

			}


		});

		btn_delete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Plays the zoom-in animation on the view last reported through currentView, then
				// removes it from frame_sticker_container and restores the title bar.
				imageFocused.startAnimation(zoomInScale);
				zoomInScale.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						frame_sticker_container.removeView(imageFocused);
						Title.setVisibility(View.VISIBLE);
						rel_delete.setVisibility(View.GONE);
						img_flag=false;
					}
				});
 			}
		});



		flip.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the focused view's Y rotation between -180 and 0, which mirrors it
				// horizontally: a view at 0 goes to -180, and one at -180 returns to 0.
				if(imageFocused!=null){
					if(imageFocused.getRotationY()==-180f){
						flipRotation=0f;
						imageFocused.setRotationY(flipRotation);
					}else{
						flipRotation=-180f;
						imageFocused.setRotationY(flipRotation);

					}
					imageFocused.invalidate();
 				}
 			}
		});

 		back.setOnClickListener(new OnClickListener() {

 			@Override
			public void onClick(View v) {
				rel_delete.setVisibility(View.GONE);
				img_flag=false;
				onBackPressed();
			}
		});
	}

 	@SuppressWarnings("deprecation")
	public void addsticker(Bitmap mBitmap) {
 		stickerView = new Pf_Sticker_time(this);
		stickerView.setBitmap(mBitmap);
		

		stickerView.setOperationListener(new Pf_Sticker_time.OperationListener() {
			@Override
			public void onDeleteClick() {

				// Drops the sticker in edit mode from mViews at once and removes it from the
				// layout only when the shrink animation ends.
				mViews.remove(mCurrentView);
				mCurrentView.startAnimation(zoomInScale);
				zoomInScale.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rel_text_sticker.removeView(mCurrentView);
					}
				});
 			}
			@Override
			public void onEdit(Pf_Sticker_time stickerView) {
				// Entering edit on one sticker disables text editing, hides the delete bar and
				// takes the previously edited sticker out of edit mode.
				DisableAll();
				Title.setVisibility(View.VISIBLE);
				rel_delete.setVisibility(View.GONE);
				img_flag=false;
				if (mCurrentView != null) {
					mCurrentView.setInEdit(false);
				}

				mCurrentView = stickerView;
				mCurrentView.setInEdit(true);
  			}

			@Override
			public void onTop(Pf_Sticker_time stickerView) {
				// Moves the sticker to the end of mViews, for example [a, b, c] becomes [b, c, a]
				// after onTop(a); a sticker already last is left alone.
				int position = mViews.indexOf(stickerView);
				if (position == mViews.size() - 1) {
					return;
				}
				mViews.add(mViews.remove(position));
 			}
		});

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(img_bg.getWidth(),img_bg.getHeight(), Gravity.CENTER);
		rel_text_sticker.addView(stickerView, params);
		mViews.add(stickerView);
 		setCurrentEdit(stickerView);
 		stickerView.startAnimation(zoomOutScale);
		zoomOutScale.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
  		 
	}

	private void setCurrentEdit(Pf_Sticker_time stickerView) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		mCurrentView = stickerView;
		stickerView.setInEdit(true);
	}

	/** Decodes a bundled picture and closes its stream. */
	private Bitmap decodeAsset(String path) throws IOException {
		try (InputStream in = getAssets().open(path)) {
			return BitmapFactory.decodeStream(in);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The text editor leaves its text and style choices in static fields, which AddTextArtView
		// reads.
		if (requestCode == TEXT_STICKER && resultCode == RESULT_OK) {
			AddTextArtView();

		}

		if (requestCode == RESULT_FROM_CAMERA && resultCode == RESULT_OK) {
 			// The photo is decoded from mFileTemp within the screen bounds, rotated according to
 			// its orientation data, copied into a mutable ARGB_8888 bitmap, passed through
 			// bitmapResize at its own size and shared through Pf_Utils.send_bitmap before it
 			// becomes the background.
 			bmp = Pf_BitmapCompression.decodeFile(mFileTemp, h, w);
 			bmp=Pf_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			imgebit = bmp;
			Pf_Utils.send_bitmap = Pf_Utils.bitmapResize(imgebit,imgebit.getWidth(), imgebit.getHeight());

			BitmapDrawable draw = new BitmapDrawable(getResources(),Pf_Utils.send_bitmap);

 			img_bg.setBackgroundDrawable(draw);
		}

		else if (requestCode == PICK_GALLERY && resultCode == RESULT_OK) {
			// data is dereferenced here without a check; the RESULT_OK test above is the only
			// guard.
			Uri selectedImageUri = data.getData();
			// The picked image is re-encoded into mFileTemp as JPEG quality 90, so camera and
			// gallery share the same decode and orientation steps. If this try fails, the
			// background stays as it was.
			try (InputStream in = getContentResolver().openInputStream(selectedImageUri);
					FileOutputStream out = new FileOutputStream(mFileTemp)) {
				Bitmap btmp = BitmapFactory.decodeStream(in);

				btmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
				return;
			}

 			// From here the gallery image follows exactly the camera steps, reading the JPEG just
 			// written to mFileTemp.
 			bmp = Pf_BitmapCompression.decodeFile(mFileTemp, h, w);
 			bmp=Pf_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
			bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
			imgebit = bmp;
			Pf_Utils.send_bitmap = Pf_Utils.bitmapResize(imgebit,imgebit.getWidth(), imgebit.getHeight());
			BitmapDrawable draw = new BitmapDrawable(getResources(),Pf_Utils.send_bitmap);

 			img_bg.setBackgroundDrawable(draw);
		}

	}

 	/**
 	 * Returns <external storage>/<app name> and creates it when missing; if mkdirs fails, the
 	 * storage root is used instead.
 	 */
 	private File createFolders() {
		File baseDir = Environment.getExternalStorageDirectory();
		if (baseDir == null)
			return Environment.getExternalStorageDirectory();

		File AppDir = new File(baseDir, applicationName);
		if (AppDir.exists()) {
			return AppDir;
		} else if (AppDir.mkdirs()) {
			return AppDir;
		} else {

			return Environment.getExternalStorageDirectory();

		}
	}


	/**
	 * Renders the view into a bitmap of its current size, drawing its background first or white
	 * when it has none, and stores the result in Pf_Utils.bits. The view must already be laid out,
	 * since createBitmap rejects a zero width or height. The sticker leaves edit mode first so its
	 * handles are not captured.
	 */
	public void getBitmapFromView(View v1) {
		if (mCurrentView != null) {
			mCurrentView.setInEdit(false);
		}
		Bitmap b = Bitmap.createBitmap(v1.getWidth(), v1.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Drawable bgDrawable = v1.getBackground();
		if (bgDrawable != null)
			bgDrawable.draw(c);
		else
			c.drawColor(Color.WHITE);
		v1.draw(c);
		Pf_Utils.bits = b;
 	}

	@SuppressLint("SimpleDateFormat")
	private boolean saveImage(Bitmap bitmap) {
		file = null;

		if (mGalleryFolder != null && mGalleryFolder.exists()) {
			File folder = new File(mGalleryFolder + "/"+"Colletion");
			if (!folder.exists()) {
				folder.mkdirs();
			}
            Calendar c = Calendar.getInstance();

           SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
            String date = df.format(c.getTime());

 			file = new File(folder, "AutoPhotoCutPaste_" + date
					+ ".jpg");

		}
		try {

            // Scales to a fixed 800 by 1100 regardless of the source aspect ratio and then encodes
            // as JPEG at quality 70.
            Bitmap bit = Bitmap.createScaledBitmap(bitmap,
                    800, 1100, true);
 			FileOutputStream fileOutputStream = new FileOutputStream(file);
			bit.compress(CompressFormat.JPEG, 70, fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();

			// Asks the media scanner to index the new file so gallery apps can show it.
			MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() },
					new String[] { "image/*" }, null);
			return true;
 
		} catch (Exception e) {
			// Any failure, including having no target file, ends here with a toast and false,
			// which stops the save click before the result screen opens.
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image not saved", Toast.LENGTH_SHORT).show();
			return false;
		}
 	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Clears the handed-over cut bitmap so a later visit does not show it again.
		Pf_Utils.cut_bitmap=null;
		finish();
	}
 	/**
 	 * The last view reported through currentView, used by the delete and flip buttons.
 	 */
 	private static View imageFocused;

	/**
	 * Records the touched view and, only on the first call while the title is showing, swaps the
	 * title for the delete bar; img_flag stops repeated calls from toggling it again.
	 */
	public static void currentView(View view) {
		imageFocused = view;

			if(!img_flag){
				Title.setVisibility(View.GONE);
				rel_delete.setVisibility(View.VISIBLE);
				img_flag=true;
 			}
	}
	
	/**
	 * Adds a new text view whose id is the next counter value and copies the pending style choices
	 * from Pf_Addtext_page. Each pre_ flag is reset after use, so a style applies only to the next
	 * text that is added.
	 */
	private void AddTextArtView() {
		DisableAll();
		counter++;
		 tv = new Pf_TextArt(this);
		tv.setId(counter);
		rel_text_sticker.addView(tv);
		selectedView = counter;
		tv.setText(Pf_Addtext_page.text);
		selectview = tv;
		
		if(Pf_Addtext_page.pre_font_style){
			selectview.setTypeface(Pf_Utils.pre_Font_style_typeface);
			Pf_Addtext_page.pre_font_style=false;
		}
		if(Pf_Addtext_page.pre_font_color){
			selectview.setTextColor(Pf_Utils.pre_Font_color);
			Pf_Addtext_page.pre_font_color=false;
		}
		if(Pf_Addtext_page.pre_font_opcity){
			selectview.setAlpha(Pf_Utils.pre_Font_opcity);
			Pf_Addtext_page.pre_font_opcity=false;
		}
		if(Pf_Addtext_page.pre_shdow_flag){
 			Pf_Addtext_page.pre_shdow_flag=false;
			selectview.set_Text_shadow((int) Pf_Utils.dx, Pf_Utils.pre_shadow_color);
		}
  		if(Pf_Addtext_page.txt_bg_flag){
			selectview.setBackgroundColor(Pf_Utils.pre_txt_bg_color);
			Pf_Addtext_page.txt_bg_flag=false;
		}

		
		tv.setOnClickListener(new TextArtClickListener(tv));
		tv.setOnCloseListner(new Pf_TextArt.OnCloseListener() {
			@Override
			public void close() {

			}
		});
		
	}

	/**
	 * Clicking a text view brings it to the front, makes it the selected text, disables editing on
	 * the others and takes the sticker out of edit mode.
	 */
	class TextArtClickListener implements OnClickListener {

		boolean check;
		final Pf_TextArt val_tv;

		TextArtClickListener(Pf_TextArt tv) {
			val_tv = tv;
		}

		@Override
		public void onClick(View v) {

			val_tv.bringToFront();
			check = true;
			DisableAll();
			selectedView = val_tv.getId();
			selectview = val_tv;
			if (mCurrentView != null) {
				mCurrentView.setInEdit(false);
			}
			Title.setVisibility(View.VISIBLE);
			rel_delete.setVisibility(View.GONE);
			img_flag=false;

		}

	}
	/**
	 * Disables editing on every text view in rel_text_sticker and removes those whose text is
	 * empty. After a removal the next child moves into slot j, so j is decremented: for [A,
	 * B(empty), C], B is removed at j=1, and C, now at 1, is still checked.
	 */
	public void DisableAll() {
		for (int j = 0; j < rel_text_sticker.getChildCount(); j++) {
			if (rel_text_sticker.getChildAt(j) instanceof Pf_ClipArt) {

				Pf_TextArt tvc = findViewById(rel_text_sticker.getChildAt(j).getId());
				tvc.disableAll();

			} else if (rel_text_sticker.getChildAt(j) instanceof Pf_TextArt) {
				Pf_TextArt tv2 = findViewById(rel_text_sticker.getChildAt(j).getId());
				tv2.disableAll();
				if (tv2.textViewArt.getText().toString().isEmpty()) {
					rel_text_sticker.removeView(tv2);
					j--;
				}

			}

		}
	}

	/**
	 * All three interstitials use the same ad unit. interstitialAd1 is shown from the background
	 * button and interstitialAd2 from save.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
	}

	private void loadInterstitial1() {
		interstitialAd1 = new InterstitialAd(this);
		interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));
	}

	private void loadInterstitial2() {
		interstitialAd2 = new InterstitialAd(this);
		interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));
	}

	/**
	 * Configures the consent library with the privacy policy link and publisher id from string
	 * resources.
	 */
	private void initConsentSDK(Context context) {
		consentSDK = new ConsentSDK.Builder(this)
				.addCustomLogTag("CUSTOM_TAG")
				.addPrivacyPolicy(getString(R.string.privacy_link))
				.addPublisherId(getString(R.string.publisher_id))
				.build();
	}

	/**
	 * Starts loading all three interstitials; on the consent path this runs only after the dialog
	 * result.
	 */
	private void goToMain(){
		loadInterstitial();

		loadInterstitial2();

		loadInterstitial1();

	}

	/**
	 * Stores "isDone" in the "consentpreff" preferences so the consent dialog is not asked again;
	 * isConsentDone reads the same key, defaulting to false.
	 */
	void setPref(){
		SharedPreferences.Editor editor = getSharedPreferences("consentpreff",MODE_PRIVATE).edit();
		editor.putBoolean("isDone",true);
		editor.apply();
	}

	boolean isConsentDone(){
		return getSharedPreferences("consentpreff",MODE_PRIVATE).getBoolean("isDone",false);
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

}
