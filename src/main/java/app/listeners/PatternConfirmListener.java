/*
 * Confirm-button handler for the pattern screen: switches the activity to mode 4, then marks the
 * pattern as confirmed.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class PatternConfirmListener implements View.OnClickListener {
    public final DrawingPatternActivity activity;

    public PatternConfirmListener(DrawingPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setMode(4);
        // Set after setMode, so code run inside setMode still sees the previous flag.
        activity.patternConfirmed = true;
    }
}
