/*
 * Click listener that removes a storage-permission prompt view from the lock view and turns off
 * its show-again setting.
 */
package app.lockscreen;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.security.protector.applocker.R;

import app.util.PreferenceHelper;

public class StorageDialogDismissListener implements View.OnClickListener {
	public final LockScreen owner;
	public final View view;

	public StorageDialogDismissListener(LockScreen lockScreen, View view) {
		owner = lockScreen;
		this.view = view;
	}

	@Override
	public void onClick(View view) {
		((ViewGroup) owner.lockView).removeView(this.view);
		// The flag is written both to default preferences and to LockSettings, so code reading
		// either sees false.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(owner.context).edit();
		PreferenceHelper.putBoolean(owner.context, R.string.pref_key_show_request_storage_pemission_dialog, editor, false);
		LockSettings.getInstance(owner.context).put(R.string.pref_key_show_request_storage_pemission_dialog, Boolean.FALSE);
	}
}
