/*
 * Shows the image whose path arrives in the "image_path" extra, with share, more-apps, rate, home
 * and back actions and a banner ad but no interstitials. The banner loads from goToMain, either at
 * once or after the EEA consent dialog returns. Share sends an ACTION_SEND intent with a
 * FileProvider content URI straight away. The home button clears the shared Pf_Utils.cut_bitmap,
 * returns to Pf_MainActivity and finishes this screen.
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
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

public class Pf_Save_display_image_b extends Activity {

    String filepath;
    File file, share_file;
    ImageView image_display, back, home;
    LinearLayout share, more, rate, Btn_home;
    String share_link, more_link;
    private ConsentSDK consentSDK;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_save_display_image_b);

        back = findViewById(R.id.back);
        home = findViewById(R.id.home);

        image_display = findViewById(R.id.display_img);
        share = findViewById(R.id.btn_share);
        more = findViewById(R.id.btn_more);
        rate = findViewById(R.id.btn_rate);
        Btn_home = findViewById(R.id.btn_home);

        initConsentSDK(this);
        // Conditions short-circuit in order; in the consent branch the banner loads only after the
        // user answers.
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
        // Must be non-null, because new File(null) throws NullPointerException.
        filepath = getIntent().getStringExtra("image_path"); // retrive image path
        // A file that can't be decoded gives a null bitmap and an empty image view.
        Bitmap b = BitmapFactory.decodeFile(new File(filepath).getAbsolutePath());
        image_display.setImageBitmap(b);
        share_file = new File(filepath);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                final Intent emailIntent = new Intent();
                emailIntent.setAction(Intent.ACTION_SEND);
                String to[] = {};
                emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
                // the mail subject
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));

                File file = new File(filepath);

                // The authority must match a declared FileProvider whose paths include this file,
                // or getUriForFile throws IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(Pf_Save_display_image_b.this, getString(R.string.file_provider_authority), file);

                emailIntent.putExtra(Intent.EXTRA_TEXT, "Get " + getString(R.string.app_name) + " aplication from here http://play.google.com/store/apps/details?id=" + getPackageName());
                // Without this read grant the receiving app could not open the content URI.
                emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                emailIntent.setType("image/*");

                emailIntent.putExtra(
                        Intent.EXTRA_STREAM,
                        uri);

                // The chooser shows the app picker on every share.
                startActivity(Intent.createChooser(emailIntent, "Share image"));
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
                // share_link is joined directly to the package name, with no separator added.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(share_link
                        + getPackageName()));
                startActivity(intent);
            }
        });
        Btn_home.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // Drops the static reference in Pf_Utils, so any screen that reads cut_bitmap next
                // gets null.
                Pf_Utils.cut_bitmap = null;
                Intent i = new Intent(Pf_Save_display_image_b.this, Pf_MainActivity.class);
                // With CLEAR_TOP, an existing Pf_MainActivity in the task is brought forward and
                // the activities above it are closed.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                Pf_Save_display_image_b.this.startActivity(i);
                Pf_Save_display_image_b.this.finish();

            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
    }

    /**
     * Compresses the bitmap to JPEG at quality 70 in /temp_image on external storage, asks the
     * media scanner to index it, and returns false if anything throws. If the folder is absent
     * after mkdirs, share_file keeps the path set in onCreate.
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
        // super.onBackPressed already finishes the activity; the following finish call adds
        // nothing.
        super.onBackPressed();
        finish();

    }

    private void initConsentSDK(Context context) {
        // Must run before the checkConsent call in onCreate, which uses consentSDK.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void goToMain() {
        loadBanner();
    }

    void setPref() {
        // Shares the "consentpreff" key with the other screens, so a stored answer skips the
        // dialog everywhere.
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
        // Returns false when there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void loadBanner() {
        // Requires the layout from onCreate, where adView is found.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
