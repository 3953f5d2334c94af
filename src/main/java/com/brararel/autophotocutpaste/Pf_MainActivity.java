/*
 * Home screen that gets a photo from the camera or gallery into one temp file, decodes it and
 * hands it to Pf_Image_crop through the static Pf_Utils.send_bitmap2; it also opens the saved
 * collection, the background screen and a popup menu of links. On start it asks for ad consent
 * when none is stored, a network is up and the user is in the EEA; otherwise it goes straight on,
 * and either path ends in goToMain, which loads three interstitials. Camera and gallery results
 * both end in the same decode path on mFileTemp. The More popup's items route through this
 * activity's own onClick, which uses pwindow from the popup listener.
 */
package com.brararel.autophotocutpaste;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Pf_MainActivity extends Activity implements View.OnClickListener {

    RelativeLayout lin_mypic, lin_cut, lin_cutout;
    /**
     * Temp file chosen in onCreate; the camera writes straight into it and gallery picks are
     * copied into it, so onActivityResult always decodes from here.
     */
    public static File mFileTemp;
    /**
     * Request codes tie each startActivityForResult call to its branch in onActivityResult.
     */
    private static final int PICK_CAMERA = 200, PICK_GALLERY = 201, PICK_GALLERY2 = 202, PICK_CAMERA2 = 203;
    Uri imageUri;
    Dialog photo_art_dialog;
    Bitmap bmp, bmp1;
    /**
     * Window display height and width, passed to Pf_BitmapCompression.decodeFile with every
     * decoded photo.
     */
    int h, w;
    /**
     * Holds the most recently decoded photo, which is then resized into Pf_Utils.send_bitmap2.
     */
    public static Bitmap imgebit;
    DisplayMetrics displayMetrics;
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    private ConsentSDK consentSDK;
    int screenWidth, screenHeight;
    ImageView More, pop_bg_img;
    PopupWindow pwindow;
    String more_link, share_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_activity_main);

        initConsentSDK(this);

        // The consent dialog appears only when all three hold, e.g. a stored isDone of true or no
        // network skips it. The callback stores isDone whatever isProvided is, so the dialog is
        // not shown again on later launches; ads load only after it is answered.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isProvided) {
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();

                    goToMain();
                }
            });
        } else {
            goToMain();

        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // On Marshmallow and later, write storage and camera are requested together with request
        // code 1, but only when write storage is missing; the camera button checks camera
        // permission again on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
            }
        }

        // screenWidth and screenHeight come from the application's resources, while h and w below
        // come from the window's default display.
        DisplayMetrics metrics = getApplicationContext().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels; // Sets the width of the screen
        screenHeight = metrics.heightPixels; // Sets the height of the screen

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        h = displayMetrics.heightPixels;
        w = displayMetrics.widthPixels;

        // With external storage mounted, the temp file sits at its root; otherwise it goes to the
        // app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            mFileTemp = new File(Environment.getExternalStorageDirectory(),
                    Pf_Utils.TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), Pf_Utils.TEMP_PHOTO_FILE_NAME);
        }


        lin_cut = findViewById(R.id.lin_cut);
        lin_cutout = findViewById(R.id.lin_cutout);
        lin_mypic = findViewById(R.id.lin_mypic);
        pop_bg_img = findViewById(R.id.pop_bg_img);
        More = findViewById(R.id.btn_more);
        more_link = getResources().getString(R.string.more_link);
        share_link = getResources().getString(R.string.share_link);

        More.setOnClickListener(OnClickMore);

        lin_cut.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A loaded ad is shown, but its close listener is empty, so the picker dialog
                // below opens in the same click whether or not an ad appears.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        public void onAdClosed() {
                        }

                    });
                    interstitialAd1.show();
                }

                photo_art_dialog = new Dialog(Pf_MainActivity.this);
                photo_art_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                photo_art_dialog.setContentView(R.layout.pf_image_option_layout);
                photo_art_dialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));

                LinearLayout photo_art_camera = photo_art_dialog
                        .findViewById(R.id.linear_choose_from_camera);
                LinearLayout photo_art_gallery = photo_art_dialog
                        .findViewById(R.id.linear_choose_from_gallery);

                // These listeners are replaced by the ones set at 403 and 447 right after show,
                // before any click can reach them.
                photo_art_camera.setOnClickListener(this);
                photo_art_gallery.setOnClickListener(this);

                photo_art_dialog.show();

                photo_art_camera.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("NewApi")
                    @TargetApi(23)
                    @Override
                    public void onClick(View v) {
                        photo_art_dialog.dismiss();


                        // Without camera permission this click only requests it with code 100; the
                        // user must tap camera again after granting.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // only for Marshmallow and newer versions
                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA},
                                        100);
                            } else {
                                photo_art_pickPhotoFromCamera();
                            }
                        } else {
                            photo_art_pickPhotoFromCamera();
                        }


                    }

                    // Up to KitKat the camera gets a plain file Uri; newer versions get a content
                    // Uri from FileProvider under the app's authority string, and in both cases
                    // the camera app writes the photo into mFileTemp.
                    private void photo_art_pickPhotoFromCamera() {
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                            Intent i = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            i.putExtra(
                                    MediaStore.EXTRA_OUTPUT,
                                    Uri.fromFile(mFileTemp));
                            startActivityForResult(i, PICK_CAMERA);

                        } else {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);
                            imageUri = FileProvider.getUriForFile(Pf_MainActivity.this,
                                    getString(R.string.file_provider_authority),
                                    mFileTemp);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                            startActivityForResult(intent, PICK_CAMERA);
                        }
                    }
                });
                photo_art_gallery.setOnClickListener(new View.OnClickListener() {

                    @SuppressLint("InlinedApi")
                    @Override
                    public void onClick(View v) {
                        photo_art_dialog.dismiss();
                        // Same pattern as the camera: without read storage permission, this click
                        // only requests it with code 101.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // only for Marshmallow and newer versions
                            if (ActivityCompat.checkSelfPermission(Pf_MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(Pf_MainActivity.this,
                                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                        101);
                            } else {
                                photo_art_pickPhotoFromGallery();
                            }
                        } else {
                            photo_art_pickPhotoFromGallery();
                        }
                    }

                    private void photo_art_pickPhotoFromGallery() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, PICK_GALLERY);
                    }
                });

            }

        });

        lin_mypic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                // If an ad is loaded, the collection opens once the ad is closed; otherwise it
                // opens at once.
                if (interstitialAd2 != null && interstitialAd2.isLoaded()) {
                    interstitialAd2.setAdListener(new AdListener() {
                        public void onAdClosed() {

                            Intent in = new Intent(Pf_MainActivity.this, Pf_Save_Image_collection.class);
                            startActivity(in);
                        }

                    });
                    interstitialAd2.show();
                } else {

                    Intent in = new Intent(Pf_MainActivity.this, Pf_Save_Image_collection.class);
                    startActivity(in);
                }


            }

        });

        lin_cutout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent in = new Intent(Pf_MainActivity.this, Pf_Add_bg.class);
                startActivity(in);
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CAMERA && resultCode == RESULT_OK) {

            photo_art_dialog.dismiss();


            // Decodes with the window size, passes the bitmap through adjustImageOrientation, then
            // copies it as mutable ARGB_8888. send_bitmap2 must be set before Pf_Image_crop
            // starts, because its onCreate reads it.
            bmp = Pf_BitmapCompression.decodeFile(mFileTemp, h, w);
            bmp = Pf_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            imgebit = bmp;
            Pf_Utils.send_bitmap2 = Pf_Utils.bitmapResize(imgebit, imgebit.getWidth(), imgebit.getHeight());
            startActivity(new Intent(getApplicationContext(), Pf_Image_crop.class));

        } else if (requestCode == PICK_GALLERY && resultCode == RESULT_OK) {
            photo_art_dialog.dismiss();

            // The picked image is re-encoded as JPEG at quality 90 into mFileTemp, so both sources
            // load the same way from one file. If decoding or writing throws, nothing is loaded.
            Uri uri = data.getData();
            try (InputStream in = getContentResolver().openInputStream(uri);
                 FileOutputStream out = new FileOutputStream(mFileTemp)) {


                // decodeStream returns null for data it cannot decode, so compress then throws and
                // the catch shows the toast.
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Image not loaded", Toast.LENGTH_SHORT).show();
                return;
            }


            // From here on the gallery path matches the camera path step for step, reading the
            // file just written.
            bmp = Pf_BitmapCompression.decodeFile(mFileTemp, h, w);
            bmp = Pf_BitmapCompression.adjustImageOrientation(mFileTemp, bmp);
            bmp = bmp.copy(Bitmap.Config.ARGB_8888, true);
            imgebit = bmp;
            Pf_Utils.send_bitmap2 = Pf_Utils.bitmapResize(imgebit, imgebit.getWidth(), imgebit.getHeight());

            startActivity(new Intent(getApplicationContext(), Pf_Image_crop.class));
        }
    }

    /**
     * Opens the More menu 20 pixels below the tapped view. Because it is focusable and touchable
     * outside, a tap outside or back dismisses it; pop_bg_img is visible only while the popup is
     * up.
     */
    View.OnClickListener OnClickMore = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pwindow = new PopupWindow(Pf_MainActivity.this);
            pwindow.setBackgroundDrawable(new BitmapDrawable());
            LayoutInflater inflater = getLayoutInflater();
            final View layout = inflater.inflate(R.layout.hsd_pop_window, null);
            pwindow.setContentView(layout);
            LinearLayout llSetting = layout.findViewById(R.id.llSetting);
            LinearLayout llRate = layout.findViewById(R.id.llRate);
            LinearLayout llMore = layout.findViewById(R.id.llMore);
            LinearLayout llprivacy = layout.findViewById(R.id.llprivacy);


            llSetting.setOnClickListener(Pf_MainActivity.this);
            llRate.setOnClickListener(Pf_MainActivity.this);
            llMore.setOnClickListener(Pf_MainActivity.this);
            llprivacy.setOnClickListener(Pf_MainActivity.this);

            pwindow.setFocusable(true);
            pwindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            pwindow.setOutsideTouchable(true);
            pwindow.showAsDropDown(v, 0, 20);
            pop_bg_img.setVisibility(View.VISIBLE);
            pwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override public void onDismiss() {
                    pop_bg_img.setVisibility(View.GONE);
                }
            });

        }
    };

    /**
     * Handles the popup items set up in OnClickMore, so pwindow must already exist; any other view
     * id falls through to default and only resets the dismiss listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.llMore:
                pwindow.dismiss();
                Uri uri = Uri.parse(more_link);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;

            case R.id.llRate:
                pwindow.dismiss();
                // The rate link is share_link followed by this app's package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(share_link + getPackageName())));

                break;

            // This item shares a text message with the app name and the same share_link plus
            // package name, through the system chooser.
            case R.id.llSetting:
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String shareBody = "Try this awesome application " + getResources().getString(R.string.app_name) + " .click the link to download now" + share_link + getPackageName();

                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share using"));
                pwindow.dismiss();
                break;

            case R.id.llprivacy:
                pwindow.dismiss();
                startActivity(new Intent(getApplicationContext(), Pf_Privacy_policy.class));
                break;

            default:
                break;
        }
        pwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                pop_bg_img.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Back goes to the launcher's home screen as a new task instead of finishing, so this activity
     * stays beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent backIntent = new Intent(Intent.ACTION_MAIN);
        backIntent.addCategory(Intent.CATEGORY_HOME);
        backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(backIntent);
    }

    /**
     * Each loader builds a new interstitial with the same unit id and loads it with ConsentSDK's
     * request, which reflects the consent answer.
     */
    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(Pf_MainActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial1() {
        interstitialAd1 = new InterstitialAd(Pf_MainActivity.this);
        interstitialAd1.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd1.loadAd(ConsentSDK.getAdRequest(this));

    }

    private void loadInterstitial2() {
        interstitialAd2 = new InterstitialAd(Pf_MainActivity.this);
        interstitialAd2.setAdUnitId(getString(R.string.fullscreen_id));
        interstitialAd2.loadAd(ConsentSDK.getAdRequest(this));

    }

    /**
     * Must run before consentSDK.checkConsent is used, which is why onCreate calls it first.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Reached either from the consent callback or directly, so ads load only after consent is
     * settled.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();

    }

    /**
     * setPref and isConsentDone share the consentpreff file and isDone key; the default of false
     * means a first launch counts as not done.
     */
    void setPref() {
        SharedPreferences settings = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences settings = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return settings.getBoolean("isDone", false);
    }

    /**
     * No active network, or one not yet connected, counts as unavailable.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
