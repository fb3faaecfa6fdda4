// Stand-in for Facebook Audience Network (not served by the registry): a banner view that never shows an ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Only removes child views here, unlike Audience Network, which also frees the ad.
	 */
	public void destroy() {
		removeAllViews();
	}
}
