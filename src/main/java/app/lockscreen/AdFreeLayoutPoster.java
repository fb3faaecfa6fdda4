/*
 * Banner-loader completion callback that posts an AdFreeLayoutInflater for the stored layout onto
 * the lock screen's handler, so the inflation runs on that handler's thread.
 */
package app.lockscreen;

import android.widget.LinearLayout;

import app.ads2.AdConfig2;

public class AdFreeLayoutPoster implements AdConfig2.AdBannerLoader.AdFinishListener
{
    public final LockScreen host;
    public final LinearLayout layout;

    public AdFreeLayoutPoster(LockScreen host, LinearLayout layout)
    {
        this.host = host;
        this.layout = layout;
    }

    @Override
    public void onComplete()
    {
        host.handler.post(new AdFreeLayoutInflater(this, layout));
    }
}
