/*
 * Opens the app list screen for the password being edited. It passes type 1 and the password's id
 * as extras and starts it for a result under request code 5, which comes back to the edit
 * activity's onActivityResult.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.preference.AddPasswordAppListActivity;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class AppListClickListener implements View.OnClickListener {
	public final AddPasswordEditActivity activity;
	public AppListClickListener(AddPasswordEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AddPasswordAppListActivity.class);
		intent.putExtra("EXTRA_TYPE", 1);
		intent.putExtra("EXTRA_ADD_PASSWORD_ID", activity.passwordInfo.id);
		activity.startActivityForResult(intent, 5);
	}
}
