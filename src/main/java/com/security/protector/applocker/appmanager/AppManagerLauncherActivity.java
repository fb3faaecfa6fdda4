/*
 * Asks, as soon as it is created, for permission to write to external storage through
 * PermissionActivity's shared handler, with a PreferenceOwner built on this activity as the
 * listener.
 */
package com.security.protector.applocker.appmanager;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.security.protector.applocker.PermissionActivity;

import app.locker.core.ui.manager.PreferenceOwner;

public class AppManagerLauncherActivity extends Activity
{
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		
		PreferenceOwner listener = new PreferenceOwner(this);
		PermissionActivity.PermissionHandler permissionHandler = PermissionActivity.PermissionHandler.getInstance(this);
		permissionHandler.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, listener, false);
    }
}
