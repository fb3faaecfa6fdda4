/*
 * Listens for gestures finished on a GestureOverlayView in the lock screen settings activity. The
 * callback ignores both the overlay and the gesture, so a drawn gesture has no effect.
 */
package app.listeners;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;

import com.security.protector.applocker.LockScreenSettingActivity;

public class GesturePerformedListener implements GestureOverlayView.OnGesturePerformedListener {
    public final LockScreenSettingActivity activity;

    public GesturePerformedListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
    }
}
