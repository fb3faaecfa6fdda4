/*
 * Handles a pick in the lock-type dialog. The dialog closes first, choosing the current type does
 * nothing, and each other index starts the matching setup. Indexes 0 and 2 call setup methods on
 * the edit activity. Indexes 1 and 3 launch drawing activities whose results return under request
 * codes 2 and 4.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.security.protector.applocker.DrawingGestureActivity;
import com.security.protector.applocker.DrawingPatternActivity;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class LockTypeChoiceListener implements DialogInterface.OnClickListener {
	public final LockTypeClickListener owner;
	public LockTypeChoiceListener(LockTypeClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		AddPasswordEditActivity activity = owner.activity;
		// which is the list index and is compared directly with the stored lockType, so
		// reselecting the active type starts no setup.
		if (activity.passwordInfo.lockType == which) {
			return;
		}

		if (which == 0) {
			activity.startPasswordSetup();
		} else if (which == 1) {
			Intent intent = new Intent(activity, DrawingPatternActivity.class);
			intent.putExtra("EXTRA_IS_MASTER_PATTERN_SET", false);
			activity.startActivityForResult(intent, 2);
		} else if (which == 2) {
			activity.startPasscodeSetup();
		} else if (which == 3) {
			Intent intent = new Intent(activity, DrawingGestureActivity.class);
			activity.startActivityForResult(intent, 4);
		}
	}
}
