package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import app.ads.loader.AdHelper;
import app.listeners.AccessibilityCloseListener;

/**
 * Guide shown over the accessibility settings: tells the user to pick App Locker in the list and
 * turn it on. A tap closes it.
 */
public class AccessibilityIndicationActivity extends Activity {

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is wrapped by AdHelper before the activity uses it.
        super.attachBaseContext(AdHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_indication);
        // One listener serves both the whole layout and the OK button, so a tap anywhere or on OK
        // closes the guide.
        AccessibilityCloseListener closeListener = new AccessibilityCloseListener(this);
        findViewById(R.id.accessibility_indication_layout).setOnClickListener(closeListener);
        findViewById(R.id.accessibility_indication_ok_btn).setOnClickListener(closeListener);
    }
}
