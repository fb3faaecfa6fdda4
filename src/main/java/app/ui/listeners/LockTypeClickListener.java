/*
 * Opens a single-choice dialog of lock types from R.array.lock_type with the password's current
 * lockType preselected. LockTypeChoiceListener compares the picked index directly against
 * lockType, so the array order must match those values.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class LockTypeClickListener implements View.OnClickListener {
	public final AddPasswordEditActivity activity;
	public LockTypeClickListener(AddPasswordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new AlertDialog.Builder(activity)
			.setTitle(R.string.pref_title_lock_type)
			.setSingleChoiceItems(R.array.lock_type, activity.passwordInfo.lockType,
					new LockTypeChoiceListener(this))
			.setNegativeButton(R.string.dialog_cancel, null)
			.show();
	}
}
