/*
 * On click, starts RewardedVideoAdActivity for a result with request code 1. Two boolean extras
 * mark the launch as coming from an activity and not from the lock screen.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.RemoveAdsSelectActivity;
import com.security.protector.applocker.RewardedVideoAdActivity;

public class RewardAdLaunchListener
    implements android.view.View.OnClickListener
{

    public RewardAdLaunchListener(RemoveAdsSelectActivity removeadsselectactivity)
    {
        activity = removeadsselectactivity;
    }

    @Override
    public void onClick(View view)
    {
        Intent intent = new Intent(activity, RewardedVideoAdActivity.class);
        intent.putExtra("EXTRA_IS_FROM_ACTIVITY", true);
        intent.putExtra("EXTRA_IS_FROM_LOCKSCREEN", false);
        activity.startActivityForResult(intent, 1);
    }

    public final RemoveAdsSelectActivity activity;
}
