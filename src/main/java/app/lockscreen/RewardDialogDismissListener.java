/*
 * Closes the reward explanation dialog by removing it from the lock view without starting any ad.
 */
package app.lockscreen;

import android.view.View;
import android.view.ViewGroup;

public class RewardDialogDismissListener implements View.OnClickListener {
    public final RewardAdClickListener owner;
    public final View view;

    public RewardDialogDismissListener(RewardAdClickListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        ((ViewGroup) owner.owner.host.host.lockView).removeView(view);
    }
}
