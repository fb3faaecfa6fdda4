/*
 * Unlocks through the controller, reached via the biometric callback, when the confirm screen or
 * its button is tapped.
 */
package app.lockscreen;

import android.view.View;

public class BiometricConfirmListener implements View.OnClickListener {
    public final BiometricAuthCallback owner;

    public BiometricConfirmListener(BiometricAuthCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.owner.unlock();
    }
}
