/*
 * Starts fingerprint authentication with a FingerprintAuthCallback when the hardware is detected
 * and at least one fingerprint is enrolled, then finishes straight away in every case.
 */
package com.security.protector.applocker;

import android.app.Activity;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;

import app.listeners.FingerprintAuthCallback;

public class BootActivity extends Activity {
    public CancellationSignal cancelSignal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FingerprintManager fm = (FingerprintManager) getSystemService(Context.FINGERPRINT_SERVICE);
        if (fm != null && fm.isHardwareDetected() && fm.hasEnrolledFingerprints()) {
            this.cancelSignal = new CancellationSignal();
            try {
                // A NullPointerException from authenticate is swallowed, and the activity still
                // finishes below.
                fm.authenticate(null, this.cancelSignal, 0, new FingerprintAuthCallback(this), null);
            } catch (NullPointerException e) {
            }
        }
        finish();
    }
}
