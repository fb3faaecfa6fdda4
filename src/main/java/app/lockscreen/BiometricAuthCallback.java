/*
 * Reacts to the outcome of the system biometric prompt for the lock screen controller, reading and
 * replacing the controller's context, root view and content view.
 */
package app.lockscreen;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import app.ads2.AdConfig2;

import com.security.protector.applocker.R;

/**
 * Handles the system biometric prompt. Errors fall back to the password view; a success unlocks directly or
 * first shows a confirm screen in place of the content.
 */
public class BiometricAuthCallback extends BiometricPrompt.AuthenticationCallback {
    public final LockScreenController owner;

    public BiometricAuthCallback(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        super.onAuthenticationError(errorCode, errString);
        // Errors, including cancellation, fall back to the password view. Failed attempts are left for
        // the prompt to retry.
        owner.showPasswordViewIfFingerprint();
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
    }

    @Override
    public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // Users who are not ad-free and whose ad state is anything other than 3 get the confirm
        // screen; everyone else unlocks at once.
        if (!AdConfig2.getInstance(owner.context).isAdFree(owner.context) &&
                AdConfig2.getInstance(owner.context).resolveAdState(owner.context) != 3) {
            // If either view is already null, the success is ignored and the lock stays up.
            if (owner.rootView != null && owner.contentView != null) {
                owner.removeLostPasswordDialog();
                final BiometricConfirmListener confirmListener = new BiometricConfirmListener(this);
                final ViewGroup confirmLayout = (ViewGroup) ((LayoutInflater) owner.context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.confirm_layout_in_lockscreen,
                        null);
                final View confirmView = confirmLayout.findViewById(R.id.biometric_confirm_layout);
                final FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) confirmView.getLayoutParams();
                // The bottom margin is 12% of the screen height; for example, a 2000 px tall
                // screen gives 240 px.
                params.bottomMargin =
                        (int) (0.12 * (double) ViewUtils.getScreenSize(owner.context).y);
                // The right margin is half the gap between the root width and the screen width;
                // for example, a 1200 px root on a 1080 px screen gives 60 px.
                params.rightMargin =
                        (owner.rootView.getWidth() - ViewUtils.getScreenSize(owner.context).x) / 2;
                confirmView.setLayoutParams(params);
                ((Button) confirmView.findViewById(R.id.confirm_btn_in_lockscreen)).setOnClickListener(
                        confirmListener);
                // Using the same listener on the whole clickable layout means a tap anywhere on it
                // unlocks, not only a tap on the button.
                confirmLayout.setClickable(true);
                confirmLayout.setOnClickListener(confirmListener);
                // The content view is swapped out. The confirm layout is inserted at the index of
                // the prefInstallDate child, and if that child is absent the index is -1, which
                // appends it at the end. contentView then points at the confirm layout, so later
                // removals target it.
                owner.rootView.removeView(owner.contentView);
                final ViewGroup root = owner.rootView;
                root.addView(confirmLayout, root.indexOfChild(root.findViewById(R.id.prefInstallDate)));
                owner.contentView = confirmLayout;
            }
        } else {
            owner.unlock();
        }
    }
}
