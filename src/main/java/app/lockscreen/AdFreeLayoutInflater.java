/*
 * Runnable that inflates the ad-free prompt layout into the stored LinearLayout when that layout
 * does not already hold it, wiring its button to a RewardAdClickListener. It is reached through an
 * AdFreeLayoutPoster, whose lock screen supplies the context, and every exception is ignored.
 */
package app.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.security.protector.applocker.R;

public class AdFreeLayoutInflater implements Runnable
{
    public final AdFreeLayoutPoster host;
    public final LinearLayout layout;

    public AdFreeLayoutInflater(AdFreeLayoutPoster host, LinearLayout layout)
    {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public void run()
    {
        try
        {
            // The id check means a second run after the banner loader completes again does not add
            // a duplicate prompt.
            if (layout.findViewById(R.id.ad_free_layout) == null)
            {
                LayoutInflater inflater = (LayoutInflater) host.host.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View root = inflater.inflate(R.layout.ad_free_in_lockscreen, null);
                View button = root.findViewById(R.id.ad_free_in_lockscreen_btn);
                // The listener gets this runnable so it can reach the poster and, through it, the
                // lock screen.
                button.setOnClickListener(new RewardAdClickListener(this));
                layout.addView(root);
            }
        }
        catch (Throwable ignored)
        {

        }
    }
}
