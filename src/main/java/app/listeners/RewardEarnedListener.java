/*
 * Forwards the ad SDK's earned-reward callback to grantReward on the RewardedVideoAdActivity
 * reached through the RewardedAdCallback; the RewardItem's type and amount are not read.
 */
package app.listeners;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.security.protector.applocker.RewardedVideoAdActivity;

public class RewardEarnedListener
        implements OnUserEarnedRewardListener
{

    public RewardEarnedListener(RewardedVideoAdActivity.RewardedAdCallback rewardedadcallback)
    {
        owner = rewardedadcallback;
    }

    @Override
    public void onUserEarnedReward(RewardItem rewarditem)
    {
        owner.host.grantReward();
    }

    public final RewardedVideoAdActivity.RewardedAdCallback owner;
}
