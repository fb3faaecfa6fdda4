package com.security.protector.applocker;

import android.os.Bundle;

import app.listeners.PrivacyPolicyClickListener;

/**
 * How to use App Locker, with a link to the privacy policy.
 */
public class InstructionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instructions_main);
        // The only control on this screen opens the privacy policy.
        findViewById(R.id.instructions_privacy_policy_btn).setOnClickListener(new PrivacyPolicyClickListener(this));
    }
}
