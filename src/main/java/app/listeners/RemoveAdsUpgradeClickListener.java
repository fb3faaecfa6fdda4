/*
 * Opens PremiumUpgradeActivity for a result with request code 0 when clicked.
 * RewardAdLaunchListener starts its screen from the same activity with code 1, which keeps the two
 * results apart.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.PremiumUpgradeActivity;
import com.security.protector.applocker.RemoveAdsSelectActivity;

public class RemoveAdsUpgradeClickListener
    implements android.view.View.OnClickListener
{

    public RemoveAdsUpgradeClickListener(RemoveAdsSelectActivity removeadsselectactivity)
    {
        activity = removeadsselectactivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.startActivityForResult(new Intent(activity, PremiumUpgradeActivity.class),0);
    }

    public final RemoveAdsSelectActivity activity;
}
