package app.ui.listeners;

import android.content.DialogInterface;
import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.PasswordPreferenceActivity;

import java.lang.reflect.Method;

/**
 * Opens a system biometric prompt when a dialog button is pressed. Cancel, error and success all
 * lead to the same BiometricCheckDialogTask, which is posted to the activity's handler and asks
 * the user whether biometrics worked.
 */
public class BiometricUnlockClickListener implements DialogInterface.OnClickListener {

    public final PasswordPreferenceActivity activity;

    public BiometricUnlockClickListener(PasswordPreferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Runnable checkTask = new BiometricCheckDialogTask(this);
        // The cancel listener and the authentication callbacks are both delivered on the main
        // executor.
        BiometricPrompt.Builder b = new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.unlock_text))
                .setNegativeButton(activity.getString(R.string.dialog_cancel),
                        activity.getMainExecutor(),
                        new BiometricSuccessClickListener(this, checkTask));

        // setConfirmationRequired is looked up by reflection and any exception is swallowed, so
        // where the method is unavailable the prompt is built without it.
        try {
            Method method = BiometricPrompt.Builder.class
                    .getMethod("setConfirmationRequired", boolean.class);
            method.invoke(b, true);
        } catch (Exception ignored) {}

        BiometricPrompt p = b.build();
        // A new CancellationSignal is passed and not kept, so nothing here can cancel the prompt
        // later.
        p.authenticate(new CancellationSignal(), activity.getMainExecutor(), new BiometricAuthCallback(this, checkTask));
    }
}
