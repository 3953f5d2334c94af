/*
 * Runs a text-editing screen where the user types into a Pf_AutoFitEditText and styles it with a
 * font, a text color and opacity, a drop shadow and a background color and opacity. Five toolbar
 * items toggle the keyboard and four panels, and opening any one of them hides the others and
 * resets their flags and icons. Every style change is applied at once to the edit text and copied
 * into static fields of Pf_Utils, with a matching static pre_ flag set to true. The done button
 * stores the typed text in the static field text and finishes with RESULT_OK, so the caller reads
 * the result from these statics rather than from the intent.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.brararel.autophotocutpaste.ambilwarna.Pf_AmbilWarnaDialog;

import java.io.IOException;

public class Pf_Addtext_page extends Activity{
	private Pf_AutoFitEditText editText;
	RelativeLayout Keyboard,Font,Color_btn,Shadow,Txt_bg;
	LinearLayout rel_bg_color,rel_text_color,rel_shadow,rel_delete;
	ImageView Back,done,btn_key,btn_font,btn_color,btn_shadow,btn_txt_bg;
	/**
	 * Static so other classes can reach the edit text through the class; onCreate assigns it the
	 * view of the instance being created.
	 */
	public static Pf_AutoFitEditText mEt;
	/**
	 * Each of flag_key, font_flag, textcolor_flag, shadow_flag and textbg_flag records whether its
	 * toolbar item is open; its click handler reads it to choose between closing and opening, and
	 * every opening handler clears the other four.
	 */
	boolean flag_key = false;
	boolean font_flag = false;
	boolean textcolor_flag = false;
	Pf_HorizontalListView ho_shadow_list,ho_color_list,ho_bgcolor_list;
	ListView font_list;
	Typeface tf;
	ImageView font_color_picker,shadow_color_picker,bg_color_picker;
	int color;
	/**
	 * Set by the done button after an empty entry has been replaced, so it is not empty once that
	 * handler has run.
	 */
	public static String text;
	/**
	 * Each flag becomes true when the user changes that property, and nothing here sets it back to
	 * false; being static, they outlive this activity instance.
	 */
	public static boolean pre_font_color,pre_font_style,pre_font_opcity,pre_shdow_flag,txt_bg_flag;
	String[] fonts;
	SeekBar Text_opacityBar,bg_opacity_seekbar,Text_shadow_bar;
	boolean shadow_flag = false;
	/**
	 * Last chosen shadow and background colors, kept so the shadow and opacity seekbars can
	 * reapply them; both are 0 until a color is picked.
	 */
	int shadow_color,bg_color;
	boolean textbg_flag = false;
	/**
	 * Shadow offset in pixels; the shadow seekbar is the only place that changes them and it keeps
	 * dx and dy equal, so the shadow moves along the diagonal.
	 */
	float dx=0,dy=0;

	/**
	 * Twenty-two hex colors shared by the text, shadow and background lists; each list's item
	 * position indexes straight into this array, so the adapters must be built from it too.
	 */
	String []colorlist={"#4182b6","#4149b6",
		"#7641b6","#b741a7","#c54657","#d1694a",
		"#24352a","#b8c847","#67bb43","#41b691",
		"#293b2f","#1c0101","#420a09","#b4794b",
		"#4b86b4","#93b6d2","#72aa52","#67aa59",
		"#fa7916","#16a1fa","#165efa","#1697fa"};
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pf_addtext_page);
		
		Back = findViewById(R.id.btn_back);
		Keyboard = findViewById(R.id.lin_keyboard);
		Font = findViewById(R.id.lin_font);
		Color_btn= findViewById(R.id.lin_color);
		Shadow = findViewById(R.id.lin_shadow);
		Txt_bg = findViewById(R.id.lin_txtbg);
		rel_text_color = findViewById(R.id.rel_text_color);
		rel_shadow = findViewById(R.id.rel_shadow);
		rel_bg_color = findViewById(R.id.rel_bg_color);
				
		btn_key = findViewById(R.id.btn_keyboard);
		btn_font = findViewById(R.id.btn_font);
		btn_color = findViewById(R.id.btn_color);
		btn_shadow = findViewById(R.id.btn_shadow);
		btn_txt_bg = findViewById(R.id.btn_txtbg);
		done = findViewById(R.id.save_image_btn);
		font_color_picker = findViewById(R.id.font_color_picker);
		shadow_color_picker = findViewById(R.id.font_shadow);
		bg_color_picker = findViewById(R.id.bg_color_picker);
		
		mEt = findViewById(R.id.auto_fit_edit_text);
		font_list = findViewById(R.id.font_list);
		ho_color_list = findViewById(R.id.ho_color_list);
		ho_shadow_list = findViewById(R.id.ho_shadow_list);
		ho_bgcolor_list = findViewById(R.id.ho_bgcolor_list);
		Text_opacityBar = findViewById(R.id.font_opacity_seekbar);
		Text_shadow_bar = findViewById(R.id.font_shadow_seekbar);
		bg_opacity_seekbar = findViewById(R.id.bg_opacity_seekbar);
		// Toggles the soft keyboard; opening it also hides the font list and the three color
		// panels and resets their flags and icons.
		Keyboard.setOnClickListener(
			new View.OnClickListener() {
			
				@Override
				public void onClick(View v) 
				{
				if(flag_key)
				{
					closeKeyboard();
					flag_key = false;
					btn_key.setImageResource(R.drawable.keyboard_unpresed);
				}
				else
				{
					openKeyboard();
					flag_key = true;
					btn_key.setImageResource(R.drawable.keyboard_presed);			
					font_list.setVisibility(View.GONE);
					font_flag = false;
					btn_font.setImageResource(R.drawable.font_unpresed);
					
					rel_text_color.setVisibility(View.GONE);
					textcolor_flag = false;					
					btn_color.setImageResource(R.drawable.txt_color_unpresed);
					
					rel_shadow.setVisibility(View.GONE);
					shadow_flag = false;					
					btn_shadow.setImageResource(R.drawable.drop_shadow_unpresed);
					
					rel_bg_color.setVisibility(View.GONE);
					textbg_flag = false;					
					btn_txt_bg.setImageResource(R.drawable.txt_bg_unpresed);
					
				}
				
				}
			});
		// Toggles the font list; the asset listing and adapter creation below run on every click,
		// whether the list is being opened or closed.
		Font.setOnClickListener(
			new View.OnClickListener() {
			
				@Override
				public void onClick(View v) 
				{
				if(font_flag)
				{
					
					font_list.setVisibility(View.GONE);
					font_flag = false;
					btn_font.setImageResource(R.drawable.font_unpresed);
					
				}
				else
				{
					
					font_list.setVisibility(View.VISIBLE);
					font_flag = true;
					btn_font.setImageResource(R.drawable.font_presed);			
					closeKeyboard();
					flag_key = false;
					btn_key.setImageResource(R.drawable.keyboard_unpresed);
					rel_text_color.setVisibility(View.GONE);
					textcolor_flag = false;					
					btn_color.setImageResource(R.drawable.txt_color_unpresed);
					rel_shadow.setVisibility(View.GONE);
					shadow_flag = false;					
					btn_shadow.setImageResource(R.drawable.drop_shadow_unpresed);
					rel_bg_color.setVisibility(View.GONE);
					textbg_flag = false;					
					btn_txt_bg.setImageResource(R.drawable.txt_bg_unpresed);
				}
				// Lists the file names in the assets folder Font; if listing throws, the trace is
				// printed and fonts keeps whatever it held before, which the adapter then
				// receives.
				AssetManager am = getAssets();
				try 
				{
					fonts = am.list("Font");
				} 
				catch (IOException e) 
				{	
					e.printStackTrace();
				}
				
				// The adapter gets the same fonts array that the item click handler indexes, so
				// positions line up.
				Pf_FontStyleAdapter sa = new Pf_FontStyleAdapter(fonts,Pf_Addtext_page.this);
				font_list.setAdapter(sa);				

					
				}
			});
		font_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() 
				{

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) 
					{
						// Loads the chosen file by joining Font/ with the name at this position,
						// stores the typeface in Pf_Utils.Font_style and, through tf, in
						// Pf_Utils.pre_Font_style_typeface, then sets tf on the edit text.
						pre_font_style = true;
						Pf_Utils.Font_style = Typeface.createFromAsset(getAssets(), "Font/"+fonts[position]);
						tf = Typeface.createFromAsset(getAssets(), "Font/"+fonts[position]);
						Pf_Utils.pre_Font_style_typeface = tf; 
						mEt.setTypeface(tf);
					}
				});
		Back.setOnClickListener(
				new View.OnClickListener() {
				
			@Override
			public void onClick(View v) 
			{
			
				onBackPressed();
			}
		});
		
		done.setOnClickListener(
				new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
		
				// Empty input is replaced with abc and the text is read again, so text ends up as
				// abc rather than an empty string.
				text = Pf_Addtext_page.mEt.getText().toString();
				if(text.equals(""))
				{				
					Pf_Addtext_page.mEt.setText("abc");
					
				}
				// The result intent carries no extras; the caller gets the text only through the
				// static field text and the style values only through Pf_Utils.
				Intent resultIntent = new Intent();
			
				text = Pf_Addtext_page.mEt.getText().toString();
				setResult(Activity.RESULT_OK, resultIntent);
				finish();
			}
		});
		Color_btn.setOnClickListener(
				new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) 
				{
					if(textcolor_flag)
					{
						rel_text_color.setVisibility(View.GONE);
						textcolor_flag = false;
						btn_color.setImageResource(R.drawable.txt_color_unpresed);
					}
					else
					{
						rel_text_color.setVisibility(View.VISIBLE);
						textcolor_flag = true;
						btn_color.setImageResource(R.drawable.txt_color_presed);
						
						font_list.setVisibility(View.GONE);
						font_flag = false;
						btn_font.setImageResource(R.drawable.font_unpresed);
						closeKeyboard();
						flag_key = false;
						btn_key.setImageResource(R.drawable.keyboard_unpresed);
						rel_shadow.setVisibility(View.GONE);
						shadow_flag = false;					
						btn_shadow.setImageResource(R.drawable.drop_shadow_unpresed);
						rel_bg_color.setVisibility(View.GONE);
						textbg_flag = false;					
						btn_txt_bg.setImageResource(R.drawable.txt_bg_unpresed);
						
					}
					// A new adapter over colorlist is set on every click, whether the panel is
					// being opened or closed.
					Pf_Color_Adapter pca = new Pf_Color_Adapter(getApplicationContext(),colorlist);
					ho_color_list.setAdapter(pca);
				}
					
					
					
				});
		ho_color_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
				{
					pre_font_color = true;
					// Parses the hex string at the tapped position, e.g. position 0 gives #4182b6,
					// and stores the same int in Pf_Utils.pre_Font_color.
					mEt.setTextColor(Color.parseColor(colorlist[position]));
					Pf_Utils.pre_Font_color = Color.parseColor(colorlist[position]);
								}
					
				});
		
		
		font_color_picker.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Opens the color dialog seeded with the color field; only onOk changes
						// anything, so cancelling leaves the text color as it was.
						Pf_AmbilWarnaDialog dialog = new Pf_AmbilWarnaDialog(Pf_Addtext_page.this, color, true , new Pf_AmbilWarnaDialog.OnAmbilWarnaListener() {
							
							@Override
							public void onOk(Pf_AmbilWarnaDialog dialog, int color_picked) 
							{
								pre_font_color = true;
								mEt.setTextColor(color_picked);
								Pf_Utils.pre_Font_color = color_picked;
							}
							
							@Override
							public void onCancel(Pf_AmbilWarnaDialog dialog) {
								
							}
						});
						dialog.show();
					}
				});
		
		Text_opacityBar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() 
				{				
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) 
					{					
					}				
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{					
					}				
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
					{					
							// Maps progress to a view alpha by dividing by 255, e.g. progress 128
							// gives about 0.502; setAlpha fades the whole edit text, its
							// background included, not just the glyphs.
							mEt.setAlpha(progress/255.0f);
							pre_font_opcity =true;
							Pf_Utils.pre_Font_opcity = progress/255.0f;
					}
				});
		
		// Toggles the shadow panel like the other panels, closing the keyboard and the other three
		// panels when it opens.
		Shadow.setOnClickListener(
				new View.OnClickListener() 
				{				
					@Override
					public void onClick(View arg0) 
					{
						
					if(shadow_flag)
					{
						
						rel_shadow.setVisibility(View.GONE);
						shadow_flag = false;					
						btn_shadow.setImageResource(R.drawable.drop_shadow_unpresed);
					}
					else
					{
						rel_shadow.setVisibility(View.VISIBLE);
						shadow_flag = true;					
						btn_shadow.setImageResource(R.drawable.drop_shadow_presed);
						
						font_list.setVisibility(View.GONE);
						font_flag = false;
						btn_font.setImageResource(R.drawable.font_unpresed);
						
						rel_text_color.setVisibility(View.GONE);
						textcolor_flag = false;					
						btn_color.setImageResource(R.drawable.txt_color_unpresed);
					
						closeKeyboard();
						flag_key = false;
						btn_key.setImageResource(R.drawable.keyboard_unpresed);
						
						rel_bg_color.setVisibility(View.GONE);
						textbg_flag = false;					
						btn_txt_bg.setImageResource(R.drawable.txt_bg_unpresed);
					}	
					Pf_Color_Adapter pca = new Pf_Color_Adapter(getApplicationContext(),colorlist);
					ho_shadow_list.setAdapter(pca);
					
					}
				});
		ho_shadow_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
						shadow_color=Color.parseColor(colorlist[position]);
						// Applies a shadow with a fixed blur radius of 10 at the current offset,
						// then copies the color and both offsets to Pf_Utils so they match what is
						// shown.
						mEt.setShadowLayer(10, dx, dy, shadow_color);
						pre_shdow_flag = true;
						Pf_Utils.pre_shadow_color = shadow_color;
						Pf_Utils.dx = dx;
						Pf_Utils.dy = dy;
								}
					
				});
		shadow_color_picker.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Does the same work as a shadow list tap, but with the color returned by
						// the dialog.
						Pf_AmbilWarnaDialog dialog = new Pf_AmbilWarnaDialog(Pf_Addtext_page.this, color, true , new Pf_AmbilWarnaDialog.OnAmbilWarnaListener() {
							
							@Override
							public void onOk(Pf_AmbilWarnaDialog dialog, int color_picked)
							{
								shadow_color = color_picked;
								mEt.setShadowLayer(10,dx, dy,shadow_color);
								pre_shdow_flag = true;
								Pf_Utils.pre_shadow_color = shadow_color;
								Pf_Utils.dx = dx;
								Pf_Utils.dy = dy;
								
							
							}
							
							@Override
							public void onCancel(Pf_AmbilWarnaDialog dialog) {
								
							}
						});
						dialog.show();
					}
				});
		
		Text_shadow_bar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() 
				{				
					@Override
					public void onStopTrackingTouch(SeekBar seekBar) 
					{					
					}				
					@Override
					public void onStartTrackingTouch(SeekBar seekBar) 
					{					
					}				
					@Override
					public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser)
					{					
							// Both offsets take the progress value, e.g. progress 6 moves the
							// shadow 6 pixels right and 6 down; shadow_color is reused, and it is
							// 0, fully transparent, if no shadow color was picked yet, though
							// pre_shdow_flag is still set.
							dx = dy = progress;
							mEt.setShadowLayer(10, dx, dy, shadow_color);
							pre_shdow_flag = true;
							Pf_Utils.pre_shadow_color = shadow_color;
							Pf_Utils.dx = dx;
							Pf_Utils.dy = dy;
							
					}
				});
		// Toggles the background color panel, hiding the shadow, font and text color panels and
		// closing the keyboard when it opens.
		Txt_bg.setOnClickListener(
				new View.OnClickListener() 
				{				
					@Override
					public void onClick(View arg0) 
					{
						if(textbg_flag)
						{
							rel_bg_color.setVisibility(View.GONE);
							textbg_flag = false;					
							btn_txt_bg.setImageResource(R.drawable.txt_bg_unpresed);
						}
						else
						{
							rel_bg_color.setVisibility(View.VISIBLE);
							textbg_flag = true;					
							btn_txt_bg.setImageResource(R.drawable.txt_bg_presed);
							
							rel_shadow.setVisibility(View.GONE);
							shadow_flag = false;					
							btn_shadow.setImageResource(R.drawable.drop_shadow_unpresed);
							 
							font_list.setVisibility(View.GONE);
							font_flag = false;
							btn_font.setImageResource(R.drawable.font_unpresed); 
							
							rel_text_color.setVisibility(View.GONE);
							textcolor_flag = false;					
							btn_color.setImageResource(R.drawable.txt_color_unpresed);
						
							closeKeyboard();
							flag_key = false;
							btn_key.setImageResource(R.drawable.keyboard_unpresed);
						}	
						Pf_Color_Adapter pca = new Pf_Color_Adapter(getApplicationContext(),colorlist);
						ho_bgcolor_list.setAdapter(pca);
					}
					});
		ho_bgcolor_list.setOnItemClickListener(
				new AdapterView.OnItemClickListener() 
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id)
					{
							// Sets the background directly and remembers the full color in
							// bg_color so the opacity seekbar can keep its RGB part.
							mEt.setBackgroundColor(Color.parseColor(colorlist[position]));
							bg_color = Color.parseColor(colorlist[position]);
							txt_bg_flag = true;
							Pf_Utils.pre_txt_bg_color = bg_color;
								}
					});
		
		bg_color_picker.setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// Works like a background list tap: the picked int becomes both the
						// background and bg_color.
						Pf_AmbilWarnaDialog dialog = new Pf_AmbilWarnaDialog(Pf_Addtext_page.this, color, true , new Pf_AmbilWarnaDialog.OnAmbilWarnaListener() {
							
							@Override
							public void onOk(Pf_AmbilWarnaDialog dialog, int color_picked)
							{
								mEt.setBackgroundColor(color_picked);
								bg_color = color_picked;
								txt_bg_flag = true;
								Pf_Utils.pre_txt_bg_color = bg_color;
							}
							
							@Override
							public void onCancel(Pf_AmbilWarnaDialog dialog) {
								
							}
						});
						dialog.show();
					}
				});
		bg_opacity_seekbar.setOnSeekBarChangeListener(
				new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						
					}

					@Override
					public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
					{
						
						// progress becomes the alpha byte of the background color
						int alpha = progress*16777216;
						// Keeps only the RGB bits of the remembered color and adds the new alpha
						// on top, e.g. bg_color 0xFF4182b6 with progress 128 gives 0x004182b6 plus
						// 128*16777216, which wraps to a negative int with bits 0x80000000, so the
						// sum is 0x804182b6, the same blue at half opacity. Progress 0 makes the
						// background fully transparent, and before any color is picked bg_color is
						// 0, giving black at that alpha.
						int rgb = bg_color & 0x00FFFFFF;
						mEt.setBackgroundColor(rgb+alpha);
						txt_bg_flag = true;
						// Pf_Utils gets the combined value while bg_color is left unchanged, so
						// the next drag starts again from the same RGB.
						Pf_Utils.pre_txt_bg_color = rgb+alpha;
					}
				});
	}
	
	private void openKeyboard() {
        
        // Uses the application context to fetch the input method service; the null check skips the
        // call if the service is unavailable.
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            // showSoftInput only opens the keyboard, so an already open one stays open.
            imm.showSoftInput(mEt, InputMethodManager.SHOW_IMPLICIT);
        }
    
    }
    private void closeKeyboard() {
            InputMethodManager mgr = (InputMethodManager) getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the edit text's window token without checking whether it
            // is showing, so the panel handlers can call this regardless of flag_key.
            if (mgr != null && mEt != null) {
                mgr.hideSoftInputFromWindow(mEt.getWindowToken(), 0);
            }
            
        }

    @Override
	public void onBackPressed() 
	{
		// Leaving through back sets no result, so the caller receives the default canceled result,
		// while style values already copied into Pf_Utils remain.
		super.onBackPressed();
		finish();
		
	}
}
