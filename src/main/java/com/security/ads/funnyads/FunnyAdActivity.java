package com.security.ads.funnyads;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.security.protector.applocker.R;

import app.ads2.AdConfig2;

/**
 * The app wall of the main screen: shows what the banner sequence loads and, without a fill, the
 * fallback layout.
 */
public class FunnyAdActivity extends Activity {
	public AdConfig2.AdBannerLoader adLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.funny_ad_main);
		adLoader = new AdConfig2.AdBannerLoader(this, (ViewGroup) findViewById(R.id.funny_ad_container), -2, 0);
		// Starts the banner sequence; whatever it loads goes into the container.
		adLoader.loadNextAd();
	}

	@Override
	public void onDestroy() {
		// Guarded in case onCreate ended before the loader was created.
		if (adLoader != null) {
			adLoader.destroy();
		}
		super.onDestroy();
	}
}
