package app.listeners;

import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity;

import e.a.a.a.j_2;

public class PremiumUpgradeClickListener implements View.OnClickListener {
    public final PremiumUpgradeActivity activity;

    public PremiumUpgradeClickListener(PremiumUpgradeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The button's tag holds the product to purchase; before it is set, taps do nothing.
        j_2 tag = (j_2)this.activity.monthlyButton.getTag();
        if(tag != null) {
            this.activity.launchBillingFlow(this.activity, tag);
        }
    }
}
