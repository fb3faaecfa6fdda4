/*
 * Shows the app list page of one profile and adds the packages that come back from request 0 to
 * it. onCreate builds an AppListViewPage from 2 and the profile id, and onActivityResult forwards
 * returned packages while that page exists. onDestroy releases the page and clears the field.
 */
package com.security.protector.applocker.preference;

import android.content.Intent;
import android.os.Bundle;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.BaseActivity;

import app.lockscreen.ViewUtils;

/**
 * Lists the apps of the profile whose id and name come in the intent (EXTRA_PROFILE_ID,
 * EXTRA_PROFILE_NAME), and adds the packages returned by request 0.
 */
public class ProfileAppListActivity extends BaseActivity {

	public AppListViewPage listPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String name = getIntent().getStringExtra("EXTRA_PROFILE_NAME");
		if (name != null) {
			setTitle(name);
		}
		// A missing id gives 0, which ProfilesMainActivity treats as the main profile.
		long id = getIntent().getLongExtra("EXTRA_PROFILE_ID", 0L);
		listPage = new AppListViewPage(this, 2, id);
		setContentView(listPage.rootView);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String[] packages = data
							.getStringArrayExtra("EXTRA_ADDED_LIST");
					// The page is null after onDestroy, so a late result is dropped.
					if (listPage != null) {
						listPage.addPackages(packages);
					}
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listPage != null) {
			listPage.release();
			// Cleared so that nothing reaches the released page afterwards.
			listPage = null;
		}

		// Any error while releasing views is ignored so that destruction still completes.
		try {
			ViewUtils.releaseViews(this);
		} catch (java.lang.Throwable e) {
		}
	}

}
