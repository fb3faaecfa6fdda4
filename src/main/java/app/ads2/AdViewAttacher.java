package app.ads2;

import android.view.View;
import android.view.ViewGroup;

/**
 * Runnable posted by AdRequestHolder.onAdLoaded. It stores the loaded view as the loader's adView,
 * so destroy can remove it later, and adds the view to the loader's container with layout params
 * from createLayoutParams; a null view or container makes it do nothing.
 */
public class AdViewAttacher implements Runnable {

    public final AdConfig2.AdRequestHolder holder;
    public final View view;

    public AdViewAttacher(AdConfig2.AdRequestHolder holder, View view) {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public void run() {
        if (this.view != null)
            if (this.holder.loader.container != null) {
                this.holder.loader.adView = this.view;
                final AdConfig2 ads = AdConfig2.getInstance(this.holder.loader.context);
                View wrapper = this.holder.loader.adView;
                int index;
                final ViewGroup.LayoutParams layout =
                        ads.createLayoutParams(this.holder.loader.container, this.holder.loader.topMargin);

                // For example, containerIndex 2 inserts the ad as the third child, while -2 places
                // it after all existing children.
                if (this.holder.loader.containerIndex == -1) {
                    index = 0;
                } else if (this.holder.loader.containerIndex == -2) {
                    index = this.holder.loader.container.getChildCount();
                } else {
                    index = this.holder.loader.containerIndex;
                }

                this.holder.loader.container.addView(this.holder.loader.adView,
                        index, layout);
            }
    }
}
