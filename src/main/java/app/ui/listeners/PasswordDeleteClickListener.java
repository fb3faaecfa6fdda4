/*
 * Asks for confirmation before deleting a password from the list. The clicked view's tag must hold
 * its Integer list position, or unboxing it throws. The entry at that position and the position
 * itself go to PasswordDeleteConfirmListener, which deletes on OK; cancel just closes the dialog.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordMainActivity;

public class PasswordDeleteClickListener implements View.OnClickListener {
	public final AddPasswordMainActivity.PasswordListAdapter adapter;
	public final AddPasswordMainActivity activity;
	public PasswordDeleteClickListener(AddPasswordMainActivity activity, AddPasswordMainActivity.PasswordListAdapter adapter) {
		this.adapter = adapter;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int position = (Integer) view.getTag();
		final AddPasswordMainActivity.PasswordEntry item = adapter.getItem(position);
		new AlertDialog.Builder(activity)
		.setTitle(item.name)
		.setMessage(R.string.dialog_msg_add_password_delete)
		.setPositiveButton(R.string.dialog_ok, new PasswordDeleteConfirmListener(activity, this, item, position))
		.setNegativeButton(R.string.dialog_cancel, null)
		.show();
	}
}
