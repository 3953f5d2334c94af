/*
 * Shows the image whose path arrives in the "image_path" extra, with share, more-apps, rate, home
 * and back actions and with banner and interstitial ads. Ads start loading from goToMain, either
 * at once or after the EEA consent dialog returns. Each interstitial is a separate instance that
 * uses the same ad unit string. Share builds an ACTION_SEND intent that carries a FileProvider
 * content URI for the file. If interstitialAd1 is loaded, that intent is sent from the ad's close
 * callback; otherwise it is sent at once. Back shows interstitialAd2 when it is loaded and
 * finishes the activity.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;

public class Pf_Save_display_image extends Activity {

    String filepath;
    File file, share_file;
    ImageView image_display, back;
    LinearLayout share, more, rate, Home;
    String share_link, more_link;
    private ConsentSDK consentSDK;
    AdView adView;
    /**
     * interstitialAd1 is shown before sharing and interstitialAd2 on back press.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_save_display_image);

        back = findViewById(R.id.back);

        image_display = findViewById(R.id.display_img);
        share = findViewById(R.id.btn_share);
        more = findViewById(R.id.btn_more);
        rate = findViewById(R.id.btn_rate);
        Home = findViewById(R.id.b_home);

        initConsentSDK(this);
        // In the consent branch the ad fields stay null until the callback runs, which is why the
        // handlers below check for null.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean userPrefersAdFree) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else
            goToMain();

        share_link = getResources().getString(R.string.share_link);
        more_link = getResources().getString(R.string.more_link);
        // The caller must supply this extra, because new File with a null path throws
        // NullPointerException.
        filepath = getIntent().getStringExtra("image_path"); // retrive image path
        // If decoding fails, decodeFile returns null and the view shows no image.
        Bitmap b = BitmapFactory.decodeFile(new File(filepath).getAbsolutePath());
        image_display.setImageBitmap(b);
        share_file = new File(filepath);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // isLoaded is false while an ad is still loading or after it fails to load; the
                // share then goes straight to the else branch.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    // The listener is set again on each click, so the close of this showing
                    // triggers the share.
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            final Intent emailIntent = new Intent();
                            emailIntent.setAction(Intent.ACTION_SEND);
                            String to[] = {};
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                            // the mail subject
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                            File file = new File(filepath);

                            // getUriForFile throws IllegalArgumentException unless the authority
                            // matches a declared provider whose paths cover this file.
                            Uri uri = FileProvider.getUriForFile(Pf_Save_display_image.this, getString(R.string.file_provider_authority), file);

                            emailIntent.putExtra(Intent.EXTRA_TEXT, "Get " + getString(R.string.app_name) + " aplication from here http://play.google.com/store/apps/details?id=" + getPackageName());
                            // The read grant lets the receiving app open the content URI.
                            emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                            emailIntent.setType("image/*");

                            emailIntent.putExtra(
                                    Intent.EXTRA_STREAM,
                                    uri);

                            // createChooser shows the app picker every time instead of reusing a
                            // default handler.
                            startActivity(Intent.createChooser(emailIntent, "Share image"));
                        }
                    });
                    interstitialAd1.show();
                } else {
                    // Builds the same intent as the close callback, sent at once when no ad is
                    // ready.
                    final Intent emailIntent = new Intent();
                    emailIntent.setAction(Intent.ACTION_SEND);
                    String to[] = {};
                    emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                    // the mail subject
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                    File file = new File(filepath);

                    Uri uri = FileProvider.getUriForFile(Pf_Save_display_image.this, getString(R.string.file_provider_authority), file);

                    emailIntent.putExtra(Intent.EXTRA_TEXT, "Get " + getString(R.string.app_name) + " aplication from here http://play.google.com/store/apps/details?id=" + getPackageName());
                    emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    emailIntent.setType("image/*");

                    emailIntent.putExtra(
                            Intent.EXTRA_STREAM,
                            uri);

                    startActivity(Intent.createChooser(emailIntent, "Share image"));
                }
            }
        });


        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Uri uri = Uri.parse(more_link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });


        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The package name is appended with no separator, so any separator must already be
                // part of share_link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(share_link
                        + getPackageName()));
                startActivity(intent);
            }
        });
        Home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // No flags are set and this activity is not finished, so it stays beneath the main
                // screen.
                Intent i = new Intent(getApplicationContext(), Pf_MainActivity.class);
                startActivity(i);

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Writes the bitmap as JPEG at quality 70 to TEMP_FILE_NAME under /temp_image, then asks the
     * media scanner to index it. It returns false if any step throws. If the folder still does not
     * exist, share_file keeps its earlier value, which onCreate sets to the displayed image's
     * path.
     */
    private boolean saveImage2(final Bitmap bitmap) {
        String extr = Environment.getExternalStorageDirectory().toString();
        final File mFolder = new File(extr + "/temp_image");
        mFolder.mkdirs();
        boolean success = true;

        if (mFolder.exists()) {

            share_file = new File(mFolder, Pf_Utils.TEMP_FILE_NAME);
        }
        try {
            FileOutputStream fos = new FileOutputStream(share_file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.flush();
            fos.close();

            MediaScannerConnection.scanFile(this, new String[]{share_file.getAbsolutePath()}, new String[]{"image/*"}, null);
        } catch (Exception e) {
            e.printStackTrace();
            success = false;

        }
        return success;
    }


    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, so the activity is already finishing when the exit ad
        // shows; the empty onAdClosed means nothing follows the ad.
        super.onBackPressed();
        if (interstitialAd2 != null && interstitialAd2.isLoaded()) {

            interstitialAd2.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {

                }
            });
            interstitialAd2.show();
        }


        finish();

    }


    private void loadInterstitial() {

        // Each load call makes a new instance, so calling it again replaces the field and drops
        // the earlier ad.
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

    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void goToMain() {

        // All three interstitials are requested together here, once per onCreate path.
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
        loadBanner();
    }

    void setPref() {
        // Same "consentpreff" and "isDone" keys as the other screens, so consent given on one
        // screen is seen by all of them.
        SharedPreferences data = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = data.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences data = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return data.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // A null active network counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
