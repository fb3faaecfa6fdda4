/*
 * Click handler that closes the accessibility indication screen it was built with, so any view it
 * is attached to dismisses that activity.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.AccessibilityIndicationActivity;

public class AccessibilityCloseListener implements View.OnClickListener {
    public final AccessibilityIndicationActivity activity;

    public AccessibilityCloseListener(AccessibilityIndicationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
