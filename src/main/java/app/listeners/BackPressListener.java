/*
 * Click handler that hands a view click to the premium upgrade screen's back-press handling, so
 * the button acts like the system Back key.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity2;

public class BackPressListener implements View.OnClickListener {
    public final PremiumUpgradeActivity2 activity;
    public BackPressListener(PremiumUpgradeActivity2 activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
