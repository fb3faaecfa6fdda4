/*
 * Cancel-button handler for the pattern drawing screen; a click finishes the held activity and
 * changes nothing else here.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class PatternCancelListener implements View.OnClickListener {
    public final DrawingPatternActivity activity;

    public PatternCancelListener(DrawingPatternActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
