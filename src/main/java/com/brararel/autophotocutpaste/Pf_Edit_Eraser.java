/*
 * Hosts a photo cutting screen. It takes the bitmap held in Pf_Utils.bits, fits it to main_rel and
 * places it in a Pf_DrawingView. Tool buttons then switch that view between numbered modes, while
 * three seek bars feed it radius, threshold and offset values. Before that, onCreate settles ad
 * consent through ConsentSDK and a stored flag, and each branch reaches goToMain, directly or from
 * the consent callback, to load the interstitial ads used on save and on back. The import is
 * posted to main_rel, so the drawing views exist only after onCreate returns. Saving stores the
 * result in Pf_Utils.edit_bitmap and opens Pf_FeatherActivity.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.brararel.autophotocutpaste.multitouch_zoom.Pf_MultiTouchListener;

/**
 * Implements View.OnClickListener so one switch in onClick handles the tool, undo, redo, save,
 * background, brush and cut-side buttons; reset and back use their own anonymous listeners.
 */
public class Pf_Edit_Eraser extends Activity implements View.OnClickListener {


    /**
     * Static so other screens can read it; it is set from this activity's intent data when the
     * save button is tapped.
     */
    public static Uri selectedImageUri;
    /**
     * A 720 by 920 scaled copy of Pf_Utils.bits made in ImportImage; only its width and height are
     * read, in startRemoveMark.
     */
    Bitmap mResImageBmp;
    private boolean isTutOpen = true;
    RelativeLayout main_rel, inside_cut_lay, outside_cut_lay, main_rel_parent;
    FrameLayout frame, main_frame;
    /**
     * Created in importImageFromBitmap rather than in onCreate, so it is null until the posted
     * ImportImage runs; the seek bar listeners and most onClick cases depend on that order.
     */
    private Pf_DrawingView dv;
    private Bitmap orgBitmap;
    TextView Out_side, In_side;
    ImageView im;
    private ImageView tbg_img;
    /**
     * curBgType cycles through 1 to 6 in changeBG; being static it is shared by every instance,
     * which is why onCreate resets it.
     */
    public static int curBgType = 1, orgBitHeight, orgBitWidth;
    public static Bitmap bgCircleBit;
    public static BitmapShader patternBMPshader;
    /**
     * Screen width, and screen height less 120 dp, both computed in onCreate; changeBG passes them
     * as the size of each tiled background.
     */
    int width, height;
    LinearLayout lin_cut_btn, size_seek, offset_seek;
    RelativeLayout imageViewContainer;
    ImageView Back;

    LinearLayout widthcontainer, thresholdcontainer;
    SeekBar widthSeekBar, offsetSeekBar, thresholdSeekBar;

    ImageView resetBtn, zoomBtn, undoBtn, redoBtn, eraseBtn,
            targetAreaBtn, restoreBtn, saveBtn, btn_extract, btn_brush;
    Pf_Roundcorner btn_bg;
    private ImageView dv1;
    /**
     * Null until goToMain runs, which for an EEA user happens only after the consent callback; the
     * save and back paths check for null and isLoaded before showing one.
     */
    InterstitialAd interstitialAd, interstitialAd1, interstitialAd2;
    private boolean showDialog = false;
    private Bitmap cachedBitmap = null;
    private ConsentSDK consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_edit_eraser_activity);

        Back = findViewById(R.id.btn_back);
        In_side = findViewById(R.id.txt_inside);
        Out_side = findViewById(R.id.txt_outside);

        // Consent is settled before any ad is loaded. A stored flag skips the dialog, and a user
        // outside the EEA or without a network gets ads loaded at once. Only an online EEA user is
        // asked, with ads loaded after the answer.
        initConsentSDK(this);
        if (isConsentDone()) {
            goToMain();
        } else {
            if (isNetworkAvailable()) {
                if (ConsentSDK.isUserLocationWithinEea(this)) {
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean onResult) {
                            // Records that consent was asked so later launches take the
                            // isConsentDone branch; the dialog is then closed through the
                            // Builder's static reference before ads are loaded.
                            setPref();
                            ConsentSDK.Builder.dialog.dismiss();
                            goToMain();
                        }
                    });
                } else {
                    goToMain();
                }
            } else {
                goToMain();
            }
        }


        tbg_img = findViewById(R.id.tbg_img);
        widthcontainer = findViewById(R.id.widthcontainer);
        thresholdcontainer = findViewById(R.id.thresholdcontainer);
        resetBtn = findViewById(R.id.resetBtn);
        zoomBtn = findViewById(R.id.zoomBtn);
        undoBtn = findViewById(R.id.undoBtn);
        redoBtn = findViewById(R.id.redoBtn);
        btn_bg = findViewById(R.id.btn_bg);
        saveBtn = findViewById(R.id.saveBtn);

        eraseBtn = findViewById(R.id.eraseBtn);
        targetAreaBtn = findViewById(R.id.targetAreaBtn);
        restoreBtn = findViewById(R.id.restoreBtn);
        btn_extract = findViewById(R.id.btn_extract);


        widthSeekBar = findViewById(R.id.widthSeekBar);
        offsetSeekBar = findViewById(R.id.offsetSeekBar);
        frame = findViewById(R.id.frame);
        offsetSeekBar.setOnSeekBarChangeListener(new Offset());


        thresholdSeekBar = findViewById(R.id.thresholdSeekBar);
        btn_brush = findViewById(R.id.btn_brush);

        widthSeekBar.setOnSeekBarChangeListener(new Radius());
        thresholdSeekBar.setOnSeekBarChangeListener(new Threshold());

        main_rel_parent = findViewById(R.id.main_rel_parent);
        imageViewContainer = findViewById(R.id.imageViewContainer);

        main_rel = findViewById(R.id.main_rel);
        lin_cut_btn = findViewById(R.id.lin_cut_btn);
        size_seek = findViewById(R.id.size_seek);
        offset_seek = findViewById(R.id.offset_seek);
        outside_cut_lay = findViewById(R.id.outside_cut_lay);
        inside_cut_lay = findViewById(R.id.inside_cut_lay);

        // Posting queues the import to run after main_rel is laid out, so the getWidth and
        // getHeight calls in importImageFromBitmap return real sizes instead of zero.
        main_rel.post(new ImportImage());

        eraseBtn.setOnClickListener(this);
        targetAreaBtn.setOnClickListener(this);
        undoBtn.setOnClickListener(this);
        redoBtn.setOnClickListener(this);
        zoomBtn.setOnClickListener(this);
        restoreBtn.setOnClickListener(this);
        btn_extract.setOnClickListener(this);
        btn_bg.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        btn_brush.setOnClickListener(this);
        outside_cut_lay.setOnClickListener(this);
        inside_cut_lay.setOnClickListener(this);

        // All tool panels start hidden; each tool button shows only the panels its mode needs.
        lin_cut_btn.setVisibility(View.GONE);
        size_seek.setVisibility(View.GONE);
        offset_seek.setVisibility(View.GONE);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int heightPixels = displaymetrics.heightPixels;
        width = displaymetrics.widthPixels;
        // Screen height less 120 dp as converted by Pf_ImageUtils.dpToPx; together with width this
        // sizes the tiled backgrounds.
        height = heightPixels - Pf_ImageUtils.dpToPx(this,
                120);
        // Reset because curBgType is static and would otherwise keep the previous instance's
        // value; 1 makes the first background tap show tbg1.
        curBgType = 1;


        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this screen with the same intent, so a fresh import from Pf_Utils.bits
                // replaces all edits made here.
                startActivity(getIntent());
                finish();
            }
        });

        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }

    /**
     * Builds two Pf_DrawingView instances, gives only dv the resized image in mode 0 with touch
     * clearing off, sets the initial seek bar values and puts both views into an empty, unscaled
     * main_rel.
     */
    private void importImageFromBitmap(Bitmap bitmap) {

        dv = new Pf_DrawingView(this);
        dv1 = new Pf_DrawingView(this);
        // Fits the source to main_rel's current size, which is only meaningful after layout; that
        // is why this runs from the posted runnable.
        Bitmap res_bitmap = Pf_Utils.bitmapResize(bitmap, main_rel.getWidth(), main_rel.getHeight());
        dv.setImageBitmap(res_bitmap);
        dv.enableTouchClear(false);
        dv.setMODE(0);
        dv.invalidate();
        // Initial values through the listeners: offset 225 − 250 = −25, radius 18 + 2 = 20,
        // threshold 20 + 10 = 30.
        offsetSeekBar.setProgress(225);
        widthSeekBar.setProgress(18);
        thresholdSeekBar.setProgress(20);
        RelativeLayout parent = findViewById(R.id.main_rel_parent);
        // Pins main_rel_parent to the pixel size it has now, as FrameLayout params replacing its
        // earlier layout params.
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(parent.getWidth(),
                parent.getHeight());
        main_rel.removeAllViews();
        // Resets any scale left on main_rel so the new image starts unzoomed.
        main_rel.setScaleX(1);
        main_rel.setScaleY(1);

        // dv1 is added first so dv, added second, is drawn above it.
        main_rel.addView(dv1);
        main_rel.addView(dv);
        parent.setLayoutParams(frameParams);
        dv.invalidate();
        dv1.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zoomBtn: {

                // Each tool case sets its own icon to the pressed drawable and the other four to
                // unpressed, so exactly one tool looks active.
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_presed);

                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                dv1.setVisibility(View.GONE);
                dv.enableTouchClear(false);
                // Zoom is the only mode that gives main_rel a touch listener, with touch clearing
                // on dv off so gestures do not edit the image; every other tool sets the listener
                // back to null.
                main_rel.setOnTouchListener(new Pf_MultiTouchListener());
                dv.setMODE(0);
                dv.invalidate();

                break;
            }
            case R.id.undoBtn: {


                // The undo itself runs on the UI thread through runOnUiThread, because view state
                // may only change there; the worker thread only posts it.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.undoChange();
                                }
                            });
                            // Sleeps on the background thread only; the undo was already queued
                            // and is not delayed by this.
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();


                break;
            }
            case R.id.redoBtn: {

                // Same pattern as undo, calling redoChange instead.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dv.redoChange();
                                }
                            });
                            Thread.sleep(500);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();

                break;
            }
            case R.id.saveBtn: {
                // The result is handed over through the static Pf_Utils.edit_bitmap, not through
                // the intent, so it must be set before the next screen starts.
                Pf_Utils.edit_bitmap = dv.getFinalBitmap();
                selectedImageUri = getIntent().getData();

                // With a loaded ad the next screen opens only when the ad is closed; the listener
                // is set just before show so it replaces any earlier one.
                if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
                    interstitialAd1.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {

                            Intent i = new Intent(getApplicationContext(), Pf_FeatherActivity.class);
                            startActivity(i);

                        }
                    });
                    interstitialAd1.show();
                } else {
                    // No loaded ad, so the next screen opens at once. This activity is not
                    // finished in either branch.
                    startActivity(new Intent(getApplicationContext(), Pf_FeatherActivity.class));
                }
                break;
            }
            case R.id.eraseBtn: {

                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_presed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                // Maps the stored offset back to seek bar units, the inverse of Offset's progress
                // − 250: an offset of −25 gives progress 225, and if that changes the bar, Offset
                // fires and writes the same −25 back.
                offsetSeekBar.setProgress(dv.getOffset() + 250);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                // Mode values set by these cases are zoom 0, erase 1, target area 2, lasso extract
                // 3 and restore 4.
                dv.setMODE(1);
                dv.invalidate();
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                break;
            }
            case R.id.targetAreaBtn: {
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                targetAreaBtn.setImageResource(R.drawable.effect_presed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                // Target area is the only tool that shows the threshold controls.
                thresholdcontainer.setVisibility(View.VISIBLE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(2);

                dv.invalidate();
                break;
            }
            case R.id.restoreBtn: {

                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_presed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.VISIBLE);
                offset_seek.setVisibility(View.VISIBLE);
                // Restore is the only tool that makes dv1 visible; every other tool hides it.
                dv1.setVisibility(View.VISIBLE);
                offsetSeekBar.setProgress(dv.getOffset() + 250);
                widthcontainer.setVisibility(View.VISIBLE);
                thresholdcontainer.setVisibility(View.GONE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(4);

                dv.invalidate();

                break;
            }
            case R.id.btn_extract: {

                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_presed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.VISIBLE);
                dv1.setVisibility(View.GONE);
                widthcontainer.setVisibility(View.VISIBLE);
                dv.enableTouchClear(true);
                main_rel.setOnTouchListener(null);
                dv.setMODE(3);
                dv.invalidate();
                thresholdcontainer.setVisibility(View.GONE);
                // The extract tool also shows lin_cut_btn, whose two layouts choose the inside or
                // outside cut below.
                lin_cut_btn.setVisibility(View.VISIBLE);
                break;
            }
            case R.id.btn_bg: {
                targetAreaBtn.setImageResource(R.drawable.effect_unpresed);
                btn_extract.setImageResource(R.drawable.lasso_tool_unpresed);
                eraseBtn.setImageResource(R.drawable.rubber_unpresed);
                restoreBtn.setImageResource(R.drawable.brush_img_unpresed);
                zoomBtn.setImageResource(R.drawable.zoom_unpresed);
                lin_cut_btn.setVisibility(View.GONE);
                size_seek.setVisibility(View.GONE);
                offset_seek.setVisibility(View.GONE);
                thresholdcontainer.setVisibility(View.GONE);
                // Only the tool icons, the panels and the background change here; dv's mode and
                // main_rel's touch listener stay as the last tool left them.
                changeBG();
                break;
            }
            case R.id.btn_brush: {
                // dv is created only in the posted ImportImage runnable, so a tap before that must
                // do nothing.
                if (dv == null) {
                    return;
                }
                // Toggles the rect brush; the button background is brush_circle while it is on and
                // brush_square while it is off.
                if (dv.isRectBrushEnable()) {
                    dv.enableRectBrush(false);
                    dv.invalidate();
                    btn_brush.setBackgroundResource(R.drawable.brush_square);
                } else {
                    dv.enableRectBrush(true);
                    dv.invalidate();
                    btn_brush.setBackgroundResource(R.drawable.brush_circle);
                }
                break;
            }
            case R.id.outside_cut_lay: {
                lin_cut_btn.setVisibility(View.VISIBLE);
                // Passes false to enableInsideCut and moves the highlight color to the Outside
                // label, resetting Inside to white; lin_cut_btn stays visible so the user can
                // switch again.
                dv.enableInsideCut(false);
                In_side.setTextColor(Color.parseColor("#ffffff"));
                Out_side.setTextColor(Color.parseColor("#f3a900"));
                break;
            }
            case R.id.inside_cut_lay: {
                lin_cut_btn.setVisibility(View.VISIBLE);
                // Mirror of the outside case: passes true and highlights the Inside label instead.
                dv.enableInsideCut(true);
                In_side.setTextColor(Color.parseColor("#f3a900"));
                Out_side.setTextColor(Color.parseColor("#ffffff"));
                break;
            }


        }
    }

    /**
     * Drives dv's brush radius from widthSeekBar.
     */
    class Radius implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Progress 0 gives radius 2, so the radius never reaches 0; the initial progress 18
            // gives 20.
            dv.setRadius(progress + 2);

            dv.invalidate();
        }
    }

    /**
     * Feeds dv's threshold from thresholdSeekBar, whose container is shown only by the target area
     * tool.
     */
    class Threshold implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Reads the bar rather than the progress argument; both hold the same value here.
            // Unlike the other two listeners this one does not invalidate dv.
            dv.setThreshold(seekBar.getProgress() + 10);
        }
    }

    /**
     * Converts offsetSeekBar's non-negative progress into a signed offset centred on progress 250.
     */
    class Offset implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            // Progress 250 is zero offset; progress 225, set on import, gives −25, and progress 0
            // gives −250.
            dv.setOffset(progress - 250);
            dv.invalidate();
        }
    }

    /**
     * Posted to main_rel from onCreate; reads the shared Pf_Utils.bits, which must already hold
     * the image when this screen opens.
     */
    class ImportImage implements Runnable {
        public void run() {
            // The scaled copy is kept only for its size; the unscaled source is what gets
            // imported.
            mResImageBmp = Bitmap.createScaledBitmap(Pf_Utils.bits, 720, 920, true);
            importImageFromBitmap(Pf_Utils.bits);
        }
    }

    /**
     * Returns dv's final bitmap and hides main_rel as a side effect. The 720 by 920 copy has a
     * ratio of about 0.78; against a 1080 by 1500 main_rel, ratio 0.72, ratioCompare becomes 1,
     * while equal ratios give 0 and a relatively narrower image gives −1.
     */
    private Bitmap startRemoveMark() {

        Bitmap bmp = null;

        float bmpWidth = mResImageBmp.getWidth() * 1.0F;
        float bmpHeight = mResImageBmp.getHeight() * 1.0F;


        float svWidth = main_rel.getWidth() * 1.0F;
        float svHeight = main_rel.getHeight() * 1.0F;

        bmp = dv.getFinalBitmap();

        float ratio1 = bmpWidth / bmpHeight;
        float ratio2 = svWidth / svHeight;
        int ratioCompare = ratio1 > ratio2 ? 1 : ratio1 == ratio2 ? 0 : -1;


        main_rel.setVisibility(View.GONE);

        return bmp;

    }

    /**
     * Each tap advances curBgType by one and wraps from 6 back to 1. It shows the tiled drawable
     * for the new step and sets the button to the next one: from 1 it becomes 2, tiles tbg1 and
     * shows tbg2 on the button. A value outside 1 to 6 changes nothing.
     */
    private void changeBG() {
        if (curBgType == 1) {
            curBgType = 2;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg1, width, height));
            btn_bg.setImageResource(R.drawable.tbg2);
        } else if (curBgType == 2) {
            curBgType = 3;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg2, width, height));
            btn_bg.setImageResource(R.drawable.tbg3);
        } else if (curBgType == 3) {
            curBgType = 4;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg3, width, height));
            btn_bg.setImageResource(R.drawable.tbg4);
        } else if (curBgType == 4) {
            curBgType = 5;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg4, width, height));
            btn_bg.setImageResource(R.drawable.tbg5);
        } else if (curBgType == 5) {
            curBgType = 6;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg5, width, height));
            // Step 5 to 6 tiles tbg5 and sets the button to tbg, the image step 6 tiles before the
            // cycle returns to 1.
            btn_bg.setImageResource(R.drawable.tbg);
        } else if (curBgType == 6) {
            curBgType = 1;
            tbg_img.setImageBitmap(null);
            tbg_img.setImageBitmap(Pf_ImageUtils.getTiledBitmap(Pf_Edit_Eraser.this, R.drawable.tbg, width, height));
            btn_bg.setImageResource(R.drawable.tbg1);
        }
    }


    @Override
    public void onBackPressed() {

        // super.onBackPressed runs first; a loaded ad is shown afterwards, finish is called in
        // either case, and the empty onAdClosed means nothing follows the ad.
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


    /**
     * The three loaders are identical apart from the field they fill and share one ad unit id;
     * each creates a new ad object, so calling one again replaces the earlier ad in that field.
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
     * Builds the consent helper with the privacy policy and publisher id from string resources;
     * onCreate calls this before the consent check because checkConsent uses the built instance.
     */
    private void initConsentSDK(Context context) {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.publisher_id))
                .build();
    }

    /**
     * Called on every consent path once consent is settled; loads interstitialAd, interstitialAd2
     * and interstitialAd1 in that order.
     */
    private void goToMain() {
        loadInterstitial();
        loadInterstitial2();
        loadInterstitial1();
    }

    /**
     * apply writes asynchronously; the flag is read back by isConsentDone on later launches.
     */
    void setPref() {
        SharedPreferences pref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = pref.edit();
        edt.putBoolean("isDone", true);
        edt.apply();
    }

    /**
     * Returns false until setPref has run, so the first launches go through the network and EEA
     * checks.
     */
    boolean isConsentDone() {
        SharedPreferences pref = getSharedPreferences("consentpreff", Context.MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network, as when offline, counts as unavailable, and so does one that
        // exists but is not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
