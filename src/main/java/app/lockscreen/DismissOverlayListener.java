/*
 * Removes its overlay view from the lock screen root, then opens the rewarded ad, reaching the
 * controller through the reward click listener's host chain.
 */
package app.lockscreen;

import android.view.View;

public class DismissOverlayListener implements View.OnClickListener {
    public final AdFreeRewardClickListener owner;
    public final View view;

    public DismissOverlayListener(AdFreeRewardClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.host.host.owner.rootView.removeView(view);
        owner.host.host.owner.openRewardedAd();
    }
}
