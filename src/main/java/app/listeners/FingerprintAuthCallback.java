/*
 * Receives the results of a fingerprint authentication. Each of the four callbacks (error, help,
 * success and failure) only writes an info line to the log under the tag "test", with the codes
 * and messages it receives. None of them changes the activity or any other state.
 */
package app.listeners;

import android.hardware.fingerprint.FingerprintManager;
import android.util.Log;

import com.security.protector.applocker.BootActivity;

public class FingerprintAuthCallback extends FingerprintManager.AuthenticationCallback {
    public final BootActivity activity;

    public FingerprintAuthCallback(BootActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        Log.i("test", "onAuthenticationError : " + errorCode + ", " + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        Log.i("test", "onAuthenticationHelp : " + helpCode + ", " + helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        Log.i("test", "onAuthenticationSucceeded : " + result);
    }

    @Override
    public void onAuthenticationFailed() {
        Log.i("test", "onAuthenticationFailed");
    }
}
