package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.security.protector.applocker.preference.EntireLockPreferenceActivity;

import app.ads.loader.AdHelper;
import app.listeners.SelectHomeFinishRunnable;

/**
 * Asks which launcher HOME opens while this app is the home app (the "home app to use" list). The
 * chosen launcher is saved and started; the screen closes when the list is dismissed.
 */
public class SelectHomeActivity extends Activity {
    /**
     * Built during construction on the main thread, so it posts to the main looper.
     */
    public Handler handler = new Handler();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EntireLockPreferenceActivity.showHomeLauncherDialog(this, handler, new SelectHomeFinishRunnable(this), true);
    }
}
