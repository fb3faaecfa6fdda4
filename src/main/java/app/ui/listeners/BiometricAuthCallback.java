/*
 * Receives the outcome of a biometric prompt and posts the shared follow-up action to the owning
 * activity's handler on error or on success. A single failed match does nothing, which leaves the
 * prompt up for another try.
 */
package app.ui.listeners;

import android.hardware.biometrics.BiometricPrompt;

public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final BiometricUnlockClickListener owner;
    public final Runnable action;

    public BiometricAuthCallback(BiometricUnlockClickListener owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // An error ends the prompt, so the same follow-up runs as on success.
        owner.activity.handler.post(action);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        owner.activity.handler.post(action);
    }
}
