package com.security.protector.applocker;

import android.content.Intent;
import android.os.Bundle;

import app.listeners.RemoveAdsUpgradeClickListener;
import app.listeners.RewardAdLaunchListener;

/**
 * The remove-ads choices: premium (request 0) or a rewarded video (request 1). A completed choice
 * is handed back to the main screen as EXTRA_REMOVE_ADS_TYPE: 0 for premium, 1 for the reward.
 */
public class RemoveAdsSelectActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.remove_ads_title);
		setContentView(R.layout.remove_ads_select);
		// Per the class comment this starts request 0; onActivityResult turns that request code
		// into type 0.
		findViewById(R.id.remove_ads_select_premium_btn).setOnClickListener(new RemoveAdsUpgradeClickListener(this));
		findViewById(R.id.remove_ads_select_reward_btn).setOnClickListener(new RewardAdLaunchListener(this));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a finished purchase or an earned reward counts; backing out keeps the choices open.
		if ((requestCode == 0 || requestCode == 1) && resultCode == RESULT_OK) {
			Intent result = new Intent();
			// The request code is passed on as the removal type, so request 0 must stay premium
			// and request 1 the reward.
			result.putExtra("EXTRA_REMOVE_ADS_TYPE", requestCode);
			setResult(RESULT_OK, result);
			finish();
		}
	}
}
