/*
 * Shows a grid of the files found in an app-named folder on external storage, in descending path
 * order. Tapping a cell opens Pf_Display_image_collection with that file's path in the
 * "image_path" extra. A consent check runs in onCreate only when no consent flag is stored, a
 * network is connected and the user is in the EEA. Both branches end in goToMain, which loads the
 * banner ad. The flag is a boolean in the "consentpreff" preferences, written by setPref and read
 * by isConsentDone.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class Pf_Save_Image_collection extends Activity {

    ImageView back, img, camera, select;
    Boolean rbool = true;
    GridView Grid_list;
    File[] listFile;
    SharedPreferences rpref;
    private ConsentSDK consentSDK;
    ImageView btn;
    AdView adView;
    SharedPreferences.Editor reditor;
    ArrayList<String> image_list = new ArrayList<String>();
    ArrayList<String> imgList;
    private String applicationName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_save_image_collection);
        applicationName = getResources().getString(R.string.app_name);
        initConsentSDK(this);
        // The conditions short-circuit in order, so the EEA lookup runs only when no flag is
        // stored and a network is up; in that branch the banner waits for the callback.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {

            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean userPrefersAdFree) {
                    setPref();
                    // The dialog is a static field on ConsentSDK.Builder and is dismissed before
                    // the ads load.
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();


                }
            });
        } else
            goToMain();

        // Keeps the screen on only while this activity's window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener()

        {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Grid_list = findViewById(R.id.gridView1);

        // The folder name is used exactly as spelled here, and it is the only place the grid reads
        // from.
        File file = new File(Environment.getExternalStorageDirectory(), applicationName + "/Colletion");
        imgList = new ArrayList<String>();
        if (file.isDirectory()) {
            // listFiles returns every entry in the folder, not only images. Arrays.sort orders
            // File objects by path, so the backwards loop turns a.jpg, b.jpg, c.jpg into c, b, a.
            listFile = file.listFiles();
            Arrays.sort(listFile);

            for (int i = listFile.length - 1; i >= 0; i--)    // display new file first
            {
                imgList.add(listFile[i].getAbsolutePath());
            }
            // The adapter gets the same list, so grid position n is imgList index n.
            Grid_list.setAdapter(new Pf_ImageAdapter_collection(this, imgList));
            Grid_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {

                    Intent intent = new Intent(getApplicationContext(), Pf_Display_image_collection.class);
                    // Relies on the grid position matching the imgList index.
                    intent.putExtra("image_path", imgList.get(position));
                    startActivity(intent);
                }
            });


        } else {

            // Reached only when the path is missing or is not a directory; an existing empty
            // folder shows an empty grid instead.
            Toast.makeText(getApplicationContext(), "Collection is empty", Toast.LENGTH_SHORT).show();
            finish();
        }
    }



    @Override
    public void onBackPressed() {
        // Only finishes; super.onBackPressed is not called.
        finish();
    }


    private void initConsentSDK(Context context) {
        // Must run before checkConsent in onCreate, which calls into this consentSDK field.
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                .addPublisherId(getString(R.string.publisher_id)) // Add your admob publisher id
                .build();
    }

    private void goToMain() {

        loadBanner();
    }

    /**
     * apply writes asynchronously; once "isDone" is true, isConsentDone makes later onCreate calls
     * skip the consent dialog.
     */
    void setPref() {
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
        // A missing active network counts the same as a disconnected one: false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    private void loadBanner() {
        // Needs setContentView to have run, because adView is looked up in that layout.
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

}
