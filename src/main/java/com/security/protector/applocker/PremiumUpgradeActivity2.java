package com.security.protector.applocker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import app.listeners.BackPressListener;
import app.purchase.pager.PurchasePagerAdapter;

/**
 * The premium pages: what premium brings, page by page, and the way to the purchase
 * (PremiumUpgradeActivity). A completed purchase is handed back to the caller as RESULT_OK.
 */
public class PremiumUpgradeActivity2 extends FragmentActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_upgrade2_main);
		((ViewPager) findViewById(R.id.premium_upgrade2_pager)).setAdapter(new PurchasePagerAdapter(getSupportFragmentManager()));
		findViewById(R.id.premium_upgrade2_back_btn).setOnClickListener(new BackPressListener(this));
		findViewById(R.id.premium_upgrade2_upgrade_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Request code 0 is the one onActivityResult checks; the purchase screen reports success
		// as RESULT_OK.
		startActivityForResult(new Intent(this, PremiumUpgradeActivity.class), 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled purchase, leaves the pages open for another try.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
}
