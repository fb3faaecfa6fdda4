/*
 * Handles the rewarded-ad button on the lock screen, reaching the lock screen through the
 * inflater's host chain. It either starts the ad directly or first shows an explanation dialog
 * whose two buttons decide between the ad and closing.
 */
package app.lockscreen;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.security.protector.applocker.R;

public class RewardAdClickListener implements View.OnClickListener {
    public final AdFreeLayoutInflater owner;

    public RewardAdClickListener(AdFreeLayoutInflater owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The first-see flag defaults to true and is not changed here. Until it is stored as
        // false, the explanation dialog is shown instead of starting the ad directly.
        if (!PreferenceManager.getDefaultSharedPreferences(owner.host.host.context)
                .getBoolean(owner.host.host.context.getString(R.string.pref_key_rewarded_ad_in_lockscreen_first_see), true)) {
            owner.host.host.startRewardedVideoAd();
        } else if (owner.host.host.lockView.findViewById(R.id.ad_free_reward_dialog_in_lockscreen) == null) {
            // The id lookup prevents a second copy of the dialog; if one is already showing, the
            // click does nothing.
            View view = ((LayoutInflater) owner.host.host.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ad_free_reward_dialog, (ViewGroup) null);
            view.setId(R.id.ad_free_reward_dialog_in_lockscreen);
            // The dialog is centred at its natural size.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            view.setLayoutParams(params);
            // Being clickable lets the dialog consume taps so they do not reach the lock view
            // beneath. button1 closes the dialog and starts the ad, and button3 only closes it.
            view.setClickable(true);
            ((Button) view.findViewById(R.id.button1)).setOnClickListener(new RewardDialogCloseListener(this, view));
            ((Button) view.findViewById(R.id.button3)).setOnClickListener(new RewardDialogDismissListener(this, view));
            ((ViewGroup) owner.host.host.lockView).addView(view);
        }
    }
}
