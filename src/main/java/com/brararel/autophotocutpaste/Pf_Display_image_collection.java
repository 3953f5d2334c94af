/*
 * Shows one saved image whose path arrives in the "image_path" intent extra, and lets the user
 * share it, delete it after a confirmation dialog, or go back or home. Ad consent is settled
 * first: if no consent flag is stored, a network is up and the user is in the EEA, the consent
 * dialog runs and its callback stores the flag and starts ad loading; otherwise ad loading starts
 * at once. goToMain preloads interstitials and a banner. interstitialAd1 is shown before sharing
 * and interstitialAd2 before leaving, and each action runs directly when its ad is not loaded.
 * Back and confirmed deletion both end in onBackPressed, which opens the saved-images screen and
 * finishes this one.
 */
package com.brararel.autophotocutpaste;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

import static com.ayoubfletcher.consentsdk.ConsentSDK.getAdRequest;

public class Pf_Display_image_collection extends Activity{

	private static String FOLDER_NAME = "";

	String path, applicationName;
	
	String filepath,filepath2;

	RelativeLayout share, Home, delete, more ;

	ImageView back, btn_no, btn_yes;
	
	TextView  txt_title,alert_msg;
	
	PopupWindow pwindow;

	WebView webviewActionView;
	
	File share_file, file, outputFile;

	private File mGalleryFolder;

	int pos;
	Bitmap someBitmap,selectedphoto,save_file;
	
	boolean bool=false;
	
	/**
	 * Built once in onCreate and reused; its yes button deletes the file and its no button only
	 * dismisses it.
	 */
	Dialog alert_dialog;
	/**
	 * Each interstitial is a separate instance, so showing one for an action does not use up the
	 * ad prepared for another.
	 */
	InterstitialAd interstitialAd;
	InterstitialAd interstitialAd1;
	InterstitialAd interstitialAd2;
	private ConsentSDK consentSDK;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pf_display_image_collection);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		txt_title = findViewById(R.id.textView1);


		initConsentSDK(this);
		// isConsentDone is checked first, so once setPref has stored the flag, later launches skip
		// the network and EEA checks and go straight to goToMain.
		if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
			consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
				@Override
				public void onResult(boolean isRequestLocationInEeaOrUnknown) {
					// The flag is stored whatever the callback's argument is, so the dialog is not
					// offered again; the builder's static dialog is dismissed before ads start
					// loading.
					setPref();
					ConsentSDK.Builder.dialog.dismiss();
					goToMain();
				}
			});
		} else {
			goToMain();
		}

		// The dialog and its buttons must exist before the listeners near the end of onCreate are
		// attached to btn_yes and btn_no.
		alert_dialog = new Dialog(this);
		alert_dialog.setContentView(R.layout.pf_alert_dialog);
		alert_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		btn_yes = alert_dialog.findViewById(R.id.alert_yes);
		btn_no = alert_dialog.findViewById(R.id.alert_no);
		alert_msg=alert_dialog.findViewById(R.id.txt_msg);
		alert_msg.setText(" Are you sure you want delete this file ?");

		applicationName = getResources().getString(R.string.app_name);
		
		delete= findViewById(R.id.img_delete);
		share = findViewById(R.id.img_share);
		Home =  findViewById(R.id.img_home);

		ImageView view = findViewById(R.id.imgView);

		// The caller must supply "image_path", since a null path makes new File throw
		// NullPointerException; if the file cannot be decoded, decodeFile returns null and the
		// view shows no image.
		filepath2 = filepath = getIntent().getStringExtra("image_path");
		Bitmap myBitmap = BitmapFactory.decodeFile(new File(filepath).getAbsolutePath());
		view.setImageBitmap(myBitmap);

		share_file = new File(filepath);		
		back=findViewById(R.id.btnback);
		
		
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Only opens the confirmation; the file is removed in the btn_yes listener.
				alert_dialog.show();

			}
		});

		share.setOnClickListener(new OnClickListener()

		{
			@SuppressLint("NewApi")
			public void onClick(View arg0) {
				if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
					interstitialAd1.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {

						}
					});
					interstitialAd1.show();
				}
				// With a loaded ad, sharing waits for onAdClosed, so the chooser opens after the
				// user closes the ad.
				if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
					interstitialAd1.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_SEND);
							String[] recipients = new String[]{};
							intent.putExtra(Intent.EXTRA_EMAIL, recipients);
							intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

							File file = new File(filepath);
							// FileProvider maps the file to a content URI under the configured
							// authority; getUriForFile throws IllegalArgumentException if the file
							// is outside the paths the provider exposes.
							Uri fileURI = FileProvider.getUriForFile(Pf_Display_image_collection.this, getString(R.string.file_provider_authority), file);

							intent.putExtra(Intent.EXTRA_TEXT, "Get "+getString(R.string.app_name)+" aplication from here http://play.google.com/store/apps/details?id="+ getPackageName());
							// Gives the receiving app temporary read access to the content URI in
							// EXTRA_STREAM.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, fileURI);

							startActivity(Intent.createChooser(intent, "Share image"));
						}
					});
					interstitialAd1.show();
				} else {
					// No loaded ad, so the same share intent is sent immediately.
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_SEND);
					String[] recipients = new String[]{};
					intent.putExtra(Intent.EXTRA_EMAIL, recipients);
					intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

					File file = new File(filepath);
					Uri fileURI = FileProvider.getUriForFile(Pf_Display_image_collection.this, getString(R.string.file_provider_authority), file);

					intent.putExtra(Intent.EXTRA_TEXT, "Get "+getString(R.string.app_name)+" aplication from here http://play.google.com/store/apps/details?id="+ getPackageName());
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, fileURI);

					startActivity(Intent.createChooser(intent, "Share image"));

				}
			}

		});		
		back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});		
		Home.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				
				// Home starts the main screen and finishes this activity, so back from the main
				// screen does not return here.
				Intent i = new Intent(getApplicationContext(), Pf_MainActivity.class);
				finish();
				startActivity(i);
			}
		});	


		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				File file = new File(filepath2);
				
				// exists() runs first, so a missing file reports "Image not deleted", as does a
				// false result from delete(); either way the dialog closes and onBackPressed
				// returns to the saved-images screen.
				if (file.exists() && file.delete()){
					Toast.makeText(getApplicationContext(), "Image Deleted Successfully", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "Image not deleted", Toast.LENGTH_SHORT).show();
				}
				alert_dialog.dismiss();
				onBackPressed();
			}
		});
		
		
		btn_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alert_dialog.dismiss();


			}
		});

	}

	/**
	 * Asks the media scanner to index one path so galleries see its current state; the completion
	 * callback does nothing.
	 */
	private void scanFile(String path) {

		MediaScannerConnection.scanFile(
				Pf_Display_image_collection.this,
				new String[] { path }, null,
				new MediaScannerConnection.OnScanCompletedListener() {

					@Override
					public void onScanCompleted(String path, Uri uri) {

					}
				});

	}

	/**
	 * Requests a media rescan of one file by broadcasting ACTION_MEDIA_SCANNER_SCAN_FILE with its
	 * file URI.
	 */
	private void refreshPic(String picturePath) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(picturePath);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		sendBroadcast(mediaScanIntent);
	}
	/**
	 * Replaces the default back behaviour: with a loaded interstitialAd2, navigation waits for the
	 * ad to close, otherwise it happens at once; both paths start Pf_Save_Image_collection with
	 * clearing flags and finish this activity.
	 */
	@Override
	public void onBackPressed() {

		if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
			interstitialAd2.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {

					Intent intent = new Intent(getApplicationContext(),Pf_Save_Image_collection.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(intent);
					finish();


				}
			});
			interstitialAd2.show();

		}else{

			Intent intent = new Intent(getApplicationContext(),Pf_Save_Image_collection.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();

		}
	}

	/**
	 * Each loader creates a fresh ad with the same unit id and a request from
	 * ConsentSDK.getAdRequest; loading is asynchronous, so isLoaded stays false until it finishes
	 * and early taps take the no-ad path.
	 */
	private void loadInterstitial() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd.loadAd(getAdRequest(this));
	}

	private void loadInterstitial1() {
		interstitialAd1 = new InterstitialAd(this);
		interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd1.loadAd(getAdRequest(this));
	}

	private void loadInterstitial2() {
		interstitialAd2 = new InterstitialAd(this);
		interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
		interstitialAd2.loadAd(getAdRequest(this));
	}
	/**
	 * Configures the consent helper with a log tag, the privacy policy and the publisher id from
	 * string resources; it must run before consentSDK.checkConsent in onCreate.
	 */
	private void initConsentSDK(Context context) {
		consentSDK = new ConsentSDK.Builder(this)
				.addCustomLogTag("CUSTOM_TAG") // Add custom tag
				.addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
				.addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
				.build();
	}
	/**
	 * Runs once per onCreate, either directly or from the consent callback, so ads are requested
	 * only after consent has been handled.
	 */
	private void goToMain() {
		loadInterstitial();
		loadInterstitial2();
		loadInterstitial1();
		loadBanner();
	}

	/**
	 * Stores "isDone" in the private "consentpreff" file; apply writes to disk in the background,
	 * but the value is visible to isConsentDone at once.
	 */
	void setPref()
	{
		SharedPreferences msharedPreferences;
		SharedPreferences.Editor editor;
		msharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
		editor=msharedPreferences.edit();
		editor.putBoolean("isDone",true);
		editor.apply();
	}

	/**
	 * Defaults to false, so a fresh install counts as consent not yet handled.
	 */
	boolean isConsentDone()
	{
		SharedPreferences msharedPreferences;
		msharedPreferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
		return msharedPreferences.getBoolean("isDone", false);
	}
	/**
	 * getActiveNetworkInfo returns null when there is no active network, which is treated as
	 * offline.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * Loads the banner declared in the layout using the same consent-aware request as the
	 * interstitials.
	 */
	private void loadBanner() {
		adView = findViewById(R.id.adView);
		AdRequest adRequest = getAdRequest(this);
		adView.loadAd(adRequest);
	}
}
