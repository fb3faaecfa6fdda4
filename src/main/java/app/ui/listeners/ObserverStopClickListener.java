/*
 * Click handler that leaves the observer log's selection mode when it is active; outside selection
 * mode the click has no effect.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.ObserverMainActivity;

public class ObserverStopClickListener implements View.OnClickListener {
    public final ObserverMainActivity activity;

    public ObserverStopClickListener(ObserverMainActivity observerMainActivity) {
        this.activity = observerMainActivity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.selectionMode) {
            this.activity.setSelectionMode(false);
        }
    }
}
