// Stand-in for Google Mobile Ads (not served by the registry): a banner view that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context) {
		super(context);
	}

	public void pause() {
	}

	public void destroy() {
		removeAllViews();
	}
}
