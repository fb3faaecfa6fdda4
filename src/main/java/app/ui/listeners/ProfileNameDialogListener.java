/*
 * Starts creating a new profile from the name typed in the dialog. The current time in
 * milliseconds becomes the profile id. The id and the name go to ProfileAppListActivity, whose
 * result returns under request code 0.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.security.protector.applocker.preference.ProfileAppListActivity;

public class ProfileNameDialogListener implements DialogInterface.OnClickListener {
	public final ProfileNewClickListener host;
	public final EditText nameField;

	public ProfileNameDialogListener(ProfileNewClickListener host, EditText nameField) {
		this.host = host;
		this.nameField = nameField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = host.activity;
		final long id = System.currentTimeMillis();
		final String title = nameField.getText().toString();
		// throw null raises a NullPointerException when the host holds no activity.
		if (activity == null) {
			throw null;
		}
		Intent intent = new Intent(activity, ProfileAppListActivity.class);
		intent.putExtra("EXTRA_PROFILE_ID", id);
		intent.putExtra("EXTRA_PROFILE_NAME", title);
		activity.startActivityForResult(intent, 0);
	}
}
