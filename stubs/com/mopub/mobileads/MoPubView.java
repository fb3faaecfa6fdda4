// Stand-in for the MoPub banner SDK (an ad service, not rebuilt): a banner view that never shows an ad.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.FrameLayout;

public class MoPubView extends FrameLayout {

	public MoPubView(Context context) {
		super(context);
	}

	public void destroy() {
		removeAllViews();
	}
}
