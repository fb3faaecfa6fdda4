/*
 * Permission callback whose grant and denial handlers both do nothing, so the request's outcome
 * has no effect here; the listener passed in is not stored.
 */
package app.lockscreen;

import com.security.protector.applocker.PermissionActivity;

public class EmptyPermissionCallback implements PermissionActivity.PermissionHandler.PermissionCallback {
	public EmptyPermissionCallback(StoragePermissionClickListener storagePermissionClickListener) {
	}

	@Override
	public void onPermissionsGranted() {
	}

	@Override
	public void onPermissionsDenied(String[] permissions, boolean beyondSDK) {
	}
}
