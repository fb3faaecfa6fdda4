package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordMainActivity;

/**
 * A long press on a password row asks for confirmation; AddPasswordDeleteListener then deletes it.
 */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	public final AddPasswordMainActivity activity;

	public ItemLongClickListener(AddPasswordMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes activity.passwords, so that list must match the rows shown.
		AddPasswordMainActivity.PasswordEntry item = activity.passwords.get(position);
		// Both the item and its position go to the delete listener, so the list must not change
		// while the dialog is open.
		new AlertDialog.Builder(activity)
		.setTitle(item.name)
		.setMessage(R.string.dialog_msg_add_password_delete)
		.setPositiveButton(R.string.dialog_ok, new AddPasswordDeleteListener(this, item, position))
		.setNegativeButton(R.string.dialog_cancel, null)
		.show();
		// Consumed, so no click follows the long press.
		return true;
	}
}
