/*
 * Removes its overlay view from the lock screen root, reached through the reward click listener's
 * host chain, without opening any ad.
 */
package app.lockscreen;

import android.view.View;

public class OverlayRemoveListener implements View.OnClickListener {
    public final AdFreeRewardClickListener owner;
    public final View view;

    public OverlayRemoveListener(AdFreeRewardClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.host.host.owner.rootView.removeView(view);
    }
}
