package app.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.RemoveAdsSelectActivity;

/**
 * Opens the premium upgrade screen from the remove-ads choices.
 */
public class RemoveAdsClickListener2
    implements android.view.View.OnClickListener
{

    public RemoveAdsClickListener2(RemoveAdsSelectActivity removeadsselectactivity)
    {
        activity = removeadsselectactivity;
    }

    @Override
    public void onClick(View view)
    {
        // Request code 0 tells this result apart from the rewarded-ad launch, which uses 1.
        activity.startActivityForResult(new Intent(activity, PremiumUpgradeActivity.class),0);
    }

    public final RemoveAdsSelectActivity activity;
}
