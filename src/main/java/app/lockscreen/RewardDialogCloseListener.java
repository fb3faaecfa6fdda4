/*
 * Closes the reward explanation dialog by removing it from the lock view, then starts the rewarded
 * video ad through the host chain.
 */
package app.lockscreen;

import android.view.View;
import android.view.ViewGroup;

public class RewardDialogCloseListener implements View.OnClickListener {
    public final RewardAdClickListener owner;
    public final View view;

    public RewardDialogCloseListener(RewardAdClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) owner.owner.host.host.lockView).removeView(view);
        owner.owner.host.host.startRewardedVideoAd();
    }
}
