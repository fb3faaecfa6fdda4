package com.security.protector.applocker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.android.billingclient.api.BillingClient;

import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.listeners.BillingListener;
import app.listeners.EmptyPurchaseListener;

/**
 * The daily purchase re-check: connects the billing client and lets PurchaseCheckTask2 ask the
 * store whether the recorded purchase still stands. A purchase the store no longer confirms is
 * cleared (see PurchaseCheckTask2 for the grace count); the service stops after one check.
 */
public class PurchaseCheckService extends Service {
	public BillingClient billingClient;
	public String purchaseInfo;

	/**
	 * Undoes PremiumUpgradeActivity.onPurchaseCompleted: the purchase info, the ad state (resolved
	 * again on its next use) and the "adRemoved" flag.
	 */
	public void clearPurchaseInfo() {
		// commit writes the empty info at once, before the ad state below is reset.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putString(getString(R.string.pref_key_purchase_info), "").commit();
		purchaseInfo = "";
		AdConfig2 config = AdConfig2.getInstance(this);
		config.adState = -1;
		config.pendingState = 0;
		AdHelper.saveBoolean("adRemoved", false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		purchaseInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_key_purchase_info), "");
		// The billing library refuses to build a client without enablePendingPurchases.
		billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(new EmptyPurchaseListener(this)).build();
		billingClient.startConnection(new BillingListener(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The work begins in onCreate, not here. A killed service is not restarted, and the next
		// daily run checks again.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The billing connection is closed whether or not the check finished.
		if (billingClient != null) {
			billingClient.endConnection();
		}
	}
}
