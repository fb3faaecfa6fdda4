/*
 * Starts the edit activity's password setup on each click, the same call LockTypeChoiceListener
 * makes for lock type index 0.
 */
package app.ui.listeners;

import android.view.View;

import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class SaveClickListener implements View.OnClickListener {
	public final AddPasswordEditActivity activity;
	public SaveClickListener(AddPasswordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startPasswordSetup();
	}
}
