package app.listeners;

import android.util.Log;

import app.lockscreen.ViewUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.security.protector.applocker.R;
import com.security.protector.applocker.RewardedVideoAdActivity;

/**
 * Handles full-screen events of the rewarded ad shown by the host activity.
 */
public class RewardAdCallback extends FullScreenContentCallback
{
    public final  RewardedVideoAdActivity.RewardedAdCallback owner;



    public RewardAdCallback(RewardedVideoAdActivity.RewardedAdCallback rewardedadcallback)
    {
        super();
        owner = rewardedadcallback;
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
        // Called when fullscreen content is dismissed.
        Log.d("devon_ads", "videotagfragment Ad was dismissed.");
        // Clears the host's reference so a dismissed ad is never shown again, and closes the host.
        owner.host.rewardedAd = null;
        owner.host.finish();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError)
    {
        // Called when fullscreen content failed to show.
        Log.d("devon_ads", "videotagfragment Ad failed to show.");
        // The dialog may already be closed or missing; any error from cancelling is ignored so the
        // toast still shows.
        try {
            owner.host.progressDialog.cancel();
        }
        catch (Exception e)
        {

        }

        ViewUtils.showToast(owner.host, R.string.reward_load_error);
        owner.host.finish();
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
        // Called when fullscreen content is shown.
        Log.d("devon_ads", "videotagfragment Ad was shown.");
    }
}
