package com.security.protector.applocker;

import android.app.Activity;
import android.os.Bundle;

/**
 * Host for a full-screen ad. While it is in front, the lock service leaves a shown lock overlay in
 * place (WindowChangeHandler). The ad SDKs here are stand-ins that fill nothing, so it closes at
 * once.
 */
public class AdsActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() in onCreate closes the screen before it is ever shown.
        finish();
    }
}
