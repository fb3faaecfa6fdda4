/*
 * Compares the drawn gesture with the stored gesture library. It unlocks when the best prediction
 * reaches the configured score threshold and reports a wrong password otherwise. Each outcome can
 * also vibrate.
 */
package app.lockscreen;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.gesture.Prediction;
import android.os.Vibrator;

import java.util.ArrayList;

public class GestureUnlockListener implements android.gesture.GestureOverlayView.OnGesturePerformedListener {
  public final LockScreenController lockScreen;
  public final GestureLibrary gestureLibrary;

  public GestureUnlockListener(LockScreenController lockScreen, GestureLibrary gestureLibrary) {
    this.lockScreen = lockScreen;
    this.gestureLibrary = gestureLibrary;
  }

  @Override
  public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    // Obtain gesture predictions
    ArrayList<Prediction> predictions = gestureLibrary.recognize(gesture);
    float threshold = LockSettings.getInstance(lockScreen.context).getGesturePredictionScore();

    // With no predictions, for example from an empty library, nothing happens: no unlock and no
    // wrong attempt is counted.
    if (predictions.size() > 0) {
        // GestureLibrary.recognize returns predictions sorted best first, so only index 0 is
        // checked.
        Prediction prediction = predictions.get(0);
        // Capture result based on prediction score
        boolean vibration = LockSettings.getInstance(lockScreen.context).isGestureFailureVibration();
        // Example: with threshold 3.0, a score of 3.2 unlocks and a score of 2.9 counts as a wrong
        // attempt.
        if (prediction.score >= threshold) {

          if (vibration) {
            Vibrator vibrator = (Vibrator) lockScreen.context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(80);
          }

          lockScreen.unlock();
        } else {
          if (vibration) {
            Vibrator vibrator = (Vibrator) lockScreen.context.getSystemService(Context.VIBRATOR_SERVICE);
            // Wait 0 ms, buzz 80 ms, pause 20 ms, buzz 120 ms; the repeat index -1 plays the
            // pattern once.
            long[] pattern = {0, 80, 20, 120};
            vibrator.vibrate(pattern, -1);
          }

          lockScreen.onWrongPassword();
        }
    }
  }
}
