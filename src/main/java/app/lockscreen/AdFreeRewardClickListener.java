/*
 * Handles taps on the ad-free button. When the stored first-time flag is false it opens the
 * rewarded ad directly. Otherwise it shows a centered explanation overlay on the owner's root
 * view, with a dismiss listener and a remove listener on its two buttons. The flag is only read
 * here.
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

public class AdFreeRewardClickListener implements View.OnClickListener
{
    public final AdFreeLayoutAdder host;

    public AdFreeRewardClickListener(AdFreeLayoutAdder host)
    {
        this.host = host;
    }

    @Override
    public void onClick(View v)
    {
        // The default is true, so with no stored preference the overlay path is taken.
        boolean first = PreferenceManager.getDefaultSharedPreferences(host.host.owner.context).getBoolean(host.host.owner.context.getString(R.string.pref_key_rewarded_ad_in_lockscreen_first_see), true);
        if (!first)
            host.host.owner.openRewardedAd();
        else
        {
            // An existing view with the overlay id means one is already showing; returning keeps
            // repeated taps from stacking copies.
            View view = host.host.owner.rootView.findViewById(R.id.ad_free_reward_dialog_in_lockscreen);
            if (view != null)
                return;
            //show reward dialog
            LayoutInflater inflater = (LayoutInflater) host.host.owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.ad_free_reward_dialog, null);
            // Assigning this id is what lets the lookup above find the overlay on later taps.
            root.setId(R.id.ad_free_reward_dialog_in_lockscreen);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            root.setLayoutParams(params);
            // A clickable root consumes touches so they do not reach the lock screen views
            // underneath.
            root.setClickable(true);
            //hook events
            Button button = root.findViewById(R.id.button1);
            button.setOnClickListener(new DismissOverlayListener(this, root));

            button = root.findViewById(R.id.button3);
            button.setOnClickListener(new OverlayRemoveListener(this, root));
            host.host.owner.rootView.addView(root);
        }
    }
}
