/*
 * Shows a bitmap handed over through Pf_Utils.send_bitmap2 in a cropping view, lets the user
 * rotate it in 90-degree steps and crop it, then passes the result to Pf_Edit_Eraser through the
 * static Pf_Utils.bits. The incoming bitmap is scaled to the measured size of the middle layout
 * once that layout has been measured. That scaled copy, photo_art_bmp, is the base for every
 * rotation and for the skip path. Each turn rotates that unrotated base by the running total in
 * photo_art_angle rather than rotating an already rotated copy. Screen and layout sizes are kept
 * in fields that delayed callbacks read later.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Pf_Image_crop extends Activity {

    Uri photo_art_selectedImageUri;
    Bitmap photo_art_bmp, photo_art_bmp1;
    ImageView photo_art_imgdummy, photo_art_skip, photo_art_backdone, photo_art_btnDone, photo_art_btn_rotate_left,
            photo_art_btn_rotate_right;
    RelativeLayout Middle_rel;
    CropImageView photo_art_cropImageView;
    int photo_art_screenWidth, photo_art_screenHeight, rel_width, rel_Height;
    int photo_art_angle = 0;
    Boolean photo_art_isFromMain = false;
    String photo_art_ImagePath;
    private File photo_art_mFileTemp;
    FrameLayout main_frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The screen stays on while this activity lives; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pf_image_crop);

        // findById runs before the screen size fields below are assigned, which is why its aspect
        // ratio call is posted with a delay.
        findById();

        main_frame = findViewById(R.id.flIImgEditor);

        Middle_rel = findViewById(R.id.middle_rel);

        DisplayMetrics metrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        photo_art_screenWidth = metrics.widthPixels; // Sets the width of the screen
        photo_art_screenHeight = metrics.heightPixels; // Sets the height of the screen

        // The caller must set this static before starting the activity, because the layout
        // callback scales it.
        photo_art_bmp1 = Pf_Utils.send_bitmap2;

        // Layout sizes are known only after the first layout pass, so sizing and scaling wait for
        // this callback.
        Middle_rel.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first so the work below runs once, even
                        // though changing layout params triggers further layout passes; the older
                        // removal method is used below Jelly Bean.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            Middle_rel.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            Middle_rel.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }

                        rel_width = Middle_rel.getMeasuredWidth(); // Sets the width of the relative layout
                        rel_Height = Middle_rel.getMeasuredHeight(); // Sets the height of the relative layout

                        // The frame and the crop view both get exactly the middle layout's
                        // measured size, e.g. 1080 by 1500, so the crop view fills that area.
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                rel_width, rel_Height);

                        main_frame
                                .setLayoutParams(lp);

                        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
                                rel_width, rel_Height);
                        photo_art_cropImageView.setLayoutParams(lp1);

                        // Both target sizes are given, so the aspect ratio is not kept: a
                        // 2000x1000 photo scaled into 1080x1500 is squeezed horizontally and
                        // stretched vertically.
                        photo_art_bmp = Bitmap.createScaledBitmap(photo_art_bmp1,
                                rel_width, rel_Height, true);

                        if (photo_art_bmp != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    photo_art_cropImageView.setImageBitmap(photo_art_bmp);
                                }
                            }, 200);

                        }


                    }
                });

        photo_art_btn_rotate_left = findViewById(R.id.btn_rotate_left);
        photo_art_btn_rotate_right = findViewById(R.id.btn_rotate_right);

        photo_art_btn_rotate_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // photo_art_angle is the total rotation in degrees. A left turn wraps 0 to 360
                // before subtracting 90, so from 0 the angles run 270, 180, 90, 0.
                if (photo_art_angle == 0)
                    photo_art_angle = 360;


                // photo_art_bmp is set only in the layout callback, so rotation works once that
                // callback has run; these are always the unrotated base's dimensions.
                int retWidth = photo_art_bmp.getWidth();

                int retHeight = photo_art_bmp.getHeight();

                Matrix m = new Matrix();
                photo_art_angle = photo_art_angle - 90;
                // createBitmap with a rotating matrix sizes its output to the rotated bounds, so
                // at 90 or 270 degrees the width and height swap.
                m.preRotate(photo_art_angle);
                Bitmap b = Bitmap.createBitmap(photo_art_bmp, 0, 0, retWidth, retHeight, m, true);
                photo_art_cropImageView.setImageBitmap(b);
            }
        });

        photo_art_btn_rotate_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // A right turn wraps 360 back to 0 before adding 90, so from 0 the angles run 90,
                // 180, 270, 360; 0 and 360 give the same image.
                if (photo_art_angle == 360)
                    photo_art_angle = 0;




                int retWidth = photo_art_bmp.getWidth();

                int retHeight = photo_art_bmp.getHeight();

                Matrix m = new Matrix();

                photo_art_angle = photo_art_angle + 90;

                m.preRotate(photo_art_angle);


                Bitmap b = Bitmap.createBitmap(photo_art_bmp, 0, 0, retWidth, retHeight, m, true);

                photo_art_cropImageView.setImageBitmap(b);


            }
        });

        super.onCreate(savedInstanceState);

    }

    /**
     * Loads the full bitmap behind a content Uri through MediaStore and throws if the Uri cannot
     * be opened or read.
     */
    public Bitmap photo_art_useImage(Uri selectedImage) throws FileNotFoundException,
            IOException {
        return MediaStore.Images.Media.getBitmap(this.getContentResolver(), selectedImage);
    }

    @Override
    public void onBackPressed() {

        finish();
    }

    void findById() {
        photo_art_cropImageView = findViewById(R.id.cropImageView);

        // A free-form crop box: the user can drag it to any shape.
        photo_art_cropImageView.setFixedAspectRatio(false);

        photo_art_skip = findViewById(R.id.skip);

        // Posted 200 ms later so that onCreate has assigned the screen size fields by the time
        // this runs; called at once, both would still be 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                photo_art_cropImageView.setAspectRatio(photo_art_screenWidth, photo_art_screenHeight);
            }
        }, 200);

        photo_art_btnDone = findViewById(R.id.img_ok);
        photo_art_backdone = findViewById(R.id.btnback);

        photo_art_backdone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Skipping hands the eraser the whole scaled photo_art_bmp, since the second assignment
        // replaces the cropped image; a rotation shown on screen is not carried over.
        photo_art_skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Pf_Utils.bits = photo_art_cropImageView.getCroppedImage();
                Pf_Utils.bits = photo_art_bmp;
                Intent in = new Intent(getApplicationContext(),
                        Pf_Edit_Eraser.class);
                startActivity(in);

            }
        });

        // Done stores the crop taken from the bitmap last set on the view, rotated or not, in
        // Pf_Utils.bits before Pf_Edit_Eraser opens.
        photo_art_btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                Pf_Utils.bits = photo_art_cropImageView.getCroppedImage();
                Intent in = new Intent(getApplicationContext(),
                        Pf_Edit_Eraser.class);
                startActivity(in);
            }
        });

    }

    @Override
    protected void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    /**
     * Scales so the longer side equals maxSize and keeps the ratio: 400x200 at 100 has ratio 2 and
     * gives 100x50, 200x400 gives 50x100, and 300x200 gives 100x66 because the cast truncates; a
     * square takes the else branch and becomes maxSize by maxSize.
     */
    public Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        int width = image.getWidth();
        int height = image.getHeight();

        float bitmapRatio = (float) width / (float) height;
        if (bitmapRatio > 1) {
            width = maxSize;
            height = (int) (width / bitmapRatio);
        } else {
            height = maxSize;
            width = (int) (height * bitmapRatio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

}
