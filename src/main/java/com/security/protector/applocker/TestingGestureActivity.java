/*
 * Runs a practice screen where the user draws a gesture and sees whether it matches the gesture
 * stored in a private file named by the launching intent. onCreate loads that gesture library,
 * draws the lock-screen background from the preferences, and sets up an accuracy threshold with a
 * seek bar, whose handlers are separate listener objects that receive this activity. Each finished
 * stroke is scored in onGesturePerformed against savedScore. When currentScore no longer equals
 * savedScore, the back key opens a yes/no dialog instead of leaving.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.ads.loader.AdHelper;
import app.listeners.AccuracyDialogClickListener;
import app.listeners.GestureDialogCancelListener;
import app.listeners.GestureLayoutCheckListener;
import app.listeners.GestureSaveDialogListener;
import app.listeners.GestureSizeSeekListener;
import app.lockscreen.LockBackgroundManager;
import app.lockscreen.LockSettings;

import java.util.ArrayList;

public class TestingGestureActivity extends Activity implements GestureOverlayView.OnGestureListener, GestureOverlayView.OnGesturePerformedListener
{
	public GestureOverlayView gestureView; 
	public GestureLibrary gestureLibrary;
	public TextView infoText;
	public TextView accuracyNumText;
	public TextView popAccuracyText;
	public Drawable backgroundDrawable;
	/**
	 * The threshold read from preferences; a gesture passes when its best prediction score is at
	 * least this value.
	 */
	public float savedScore;
	/**
	 * Starts equal to savedScore, and the back-key dialog appears only once the two differ; the
	 * public field lets outside listener objects change it.
	 */
	public float currentScore;
	
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(AdHelper.wrapContext(newBase));
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setStatusBarColor exists only from Lollipop, and the status bar takes the color only
		// when the window draws the system bar backgrounds itself.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
		setContentView(R.layout.testing_gesture_main);
		
		infoText = (TextView) findViewById(R.id.gesture_test_info_text);
		accuracyNumText = (TextView) findViewById(R.id.gesture_test_accuracy_num_text);
		popAccuracyText = (TextView) findViewById(R.id.gesture_test_pop_accuracy_text);
			
		//set gesture view up.
		gestureView = (GestureOverlayView) findViewById(R.id.gesture_view);
	    gestureView.setGestureColor(Color.parseColor("#FFFFD506"));
	    gestureView.addOnGesturePerformedListener(this);
	    gestureView.addOnGestureListener(this);
	    
	    
	    //Gesture file to test against.
	    String fileName = getIntent().getStringExtra("EXTRA_GESTURE_FILE_NAME");
	    gestureLibrary = GestureLibraries.fromPrivateFile(this, fileName);
	    gestureLibrary.load();
	           
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The default is the wallpaper value, so a missing preference still loads the lock
        // background; a stored value matching neither option leaves background null and the image
        // view untouched.
        String backGroundValue = prefs.getString(getString(R.string.pref_key_lock_back),getString(R.string.array_item_lock_back_wallpaper_value));
        Drawable background = null;
        if(backGroundValue.equals(getString(R.string.array_item_lock_back_wallpaper_value))){
			background = LockBackgroundManager.getInstance().getLockBackground(this);
		}else if(backGroundValue.equals(getString(R.string.array_item_lock_back_gallary_value))){
			background = LockBackgroundManager.getInstance().getRandomBackground(this);
		} 
        if(background != null){
        	ImageView imageView = (ImageView) findViewById(R.id.gesture_back_imageview);
        	// Scale type 0 stretches the image to fill the view and 2 crops it centered; any other
        	// value keeps the default scaling and fills the uncovered area with the configured
        	// background color.
        	if(LockSettings.getInstance(this).getLockScreenBackgroundScaleType() == 0){
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}else if(LockSettings.getInstance(this).getLockScreenBackgroundScaleType() == 2){
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				imageView.setBackgroundColor(LockSettings.getInstance(this).getLockScreenBackgroundColor());
			}
			imageView.setImageDrawable(background);
		}
        
	    //Initialize seekbar.
        float savedPredictScore = prefs.getFloat(getString(R.string.pref_key_gesture_prediction_score), 6.0f);
	    savedScore = savedPredictScore;
	    currentScore = savedPredictScore; 
	    // The integer cast truncates, so a stored 6.7 is shown as 6 while the comparison still
	    // uses 6.7.
	    accuracyNumText.setText(Integer.toString((int) savedPredictScore));
	    SeekBar seekBar = (SeekBar) findViewById(R.id.gesture_test_accuracy_seekbar);
	    seekBar.setMax(9);
	    // The bar covers progress 0 to 9 and is set to the score minus one, so the default 6.0
	    // puts the thumb at 5.
	    seekBar.setProgress((int) (currentScore-1));
	    seekBar.setOnSeekBarChangeListener(new GestureSizeSeekListener(this));
	    Button accuracyGuideBtn = (Button) findViewById(R.id.gesture_test_accuracy_desc_btn);
	    accuracyGuideBtn.setOnClickListener(new AccuracyDialogClickListener(this));
	    ToggleButton showGestureToggleBtn = (ToggleButton)findViewById(R.id.gesture_test_show_gesture_btn);
	    showGestureToggleBtn.setOnCheckedChangeListener(new GestureLayoutCheckListener(this));
	    
	}

	@Override
	public void onGesture(GestureOverlayView overlay, MotionEvent event)
	{
	}

	@Override
	public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event)
	{
	}

	@Override
	public void onGestureEnded(GestureOverlayView overlay, MotionEvent event)
	{
	}

	@Override
	public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture)
	{
		// GestureLibrary.recognize returns its predictions with the best match first, so index 0
		// is the closest stored gesture.
		ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);

        // We want at least one prediction
        if (predictions.size() > 0) {
            Prediction prediction = predictions.get(0);
            popAccuracyText.setVisibility(View.VISIBLE);
            Animation appearAnim = AnimationUtils
                    .loadAnimation(TestingGestureActivity.this, android.R.anim.slide_in_left);
            popAccuracyText.setAnimation(appearAnim);
            // Only the whole part of the score is shown; for example, a score of 5.9 appears as 5
            // and fails against a threshold of 6.0.
            popAccuracyText.setText(getString(R.string.accuracy_text) + " : "
                    + (int) prediction.score);
            // The check uses savedScore, the value loaded in onCreate, not currentScore.
            if (prediction.score >= savedScore) {
                infoText.setTextColor(Color.GREEN);
                infoText.setText(getString(R.string.gesture_test_success));
            } else {
                infoText.setTextColor(Color.RED);
                infoText.setText(getString(R.string.gesture_test_failed));
            }
        }
		
	}

	@Override
	public void onGestureStarted(GestureOverlayView overlay, MotionEvent event)
	{
		// Hides the previous result as soon as a new stroke begins, so the popup shows only the
		// score of the latest gesture.
		popAccuracyText.setVisibility(View.GONE);
		
	}
	//If the accuracy was changed, ask the user before leaving.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Only the back key is intercepted, and only while the score differs from the stored
	        // one. Returning true consumes the key, so the activity stays open until a dialog
	        // button is chosen.
	        if (keyCode == KeyEvent.KEYCODE_BACK && currentScore != savedScore){
	        	new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_notifications)
				.setMessage(R.string.dialog_msg_save_lock_screen)
				.setPositiveButton(R.string.dialog_yes, new GestureSaveDialogListener(this))
				.setNegativeButton(R.string.dialog_no, new GestureDialogCancelListener(this))
				.show();
	            return true;
	        }else {
	        	return super.onKeyDown(keyCode, event);
	        }
	}
}
