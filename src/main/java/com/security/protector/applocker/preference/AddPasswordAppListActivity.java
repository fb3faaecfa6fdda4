/*
 * Shows a list of apps for one password entry: the entry id comes from the launching intent
 * (default -1) and is handed with mode 1 to an AppListViewPage, whose root view becomes the
 * screen. Package arrays returned under request code 0 with RESULT_OK are passed to the page.
 * onDestroy releases the page and drops the reference.
 */
package com.security.protector.applocker.preference;

import android.content.Intent;
import android.os.Bundle;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.BaseActivity;

import app.lockscreen.ViewUtils;

public class AddPasswordAppListActivity extends BaseActivity {

	public AppListViewPage listPage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		long id = getIntent().getLongExtra("EXTRA_ADD_PASSWORD_ID", -1L);
		listPage = new AppListViewPage(this, 1, id);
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
			listPage = null;
		}
		 
		// Any failure while releasing views is swallowed, so teardown finishes even if this call
		// throws.
		try {
			ViewUtils.releaseViews(this);
		} catch (java.lang.Throwable e) {
		}
	}

}
