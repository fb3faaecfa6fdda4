/*
 * Handles a completed gesture on the lock screen by matching it against the stored gesture
 * library. A top prediction scoring at or above the configured threshold unlocks; a lower score
 * counts as a wrong password. Each outcome has its own optional vibration.
 */
package app.lockscreen;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Vibrator;

import java.util.ArrayList;

public class GestureListener implements GestureOverlayView.OnGesturePerformedListener {

    public final LockScreen lockScreen;

    public GestureListener(LockScreen lockScreen) {
        this.lockScreen = lockScreen;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        // The library is loaded from the private file named by lockInfo.info on the first gesture
        // and reused for later ones.
        if (lockScreen.gestureLibrary == null) {
            lockScreen.gestureLibrary = GestureLibraries.fromPrivateFile(lockScreen.context, lockScreen.lockInfo.info);
            lockScreen.gestureLibrary.load();
        }
        ArrayList<Prediction> predictions = lockScreen.gestureLibrary.recognize(gesture);

        float score = LockSettings.getInstance(lockScreen.context).getGesturePredictionScore();
        // An empty prediction list neither unlocks nor counts as a failure.
        if (predictions.size() > 0) {
            if (predictions.get(0).score >= score) {
                // The success buzz (80 ms) is also gated by the failure-vibration setting.
                if (LockSettings.getInstance(lockScreen.context).isGestureFailureVibration())
                    ((Vibrator) lockScreen.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(80);
                lockScreen.performUnlockAction();
            } else {
                if (LockSettings.getInstance(lockScreen.context).isGestureFailureVibration())
                    ((Vibrator) lockScreen.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{0, 80, 20, 120}, -1);
                lockScreen.onWrongPassword();
            }
        }
    }
}
