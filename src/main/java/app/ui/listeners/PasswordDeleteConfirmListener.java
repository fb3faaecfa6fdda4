/*
 * Performs the confirmed deletion of one password. The row in add_password is deleted first. Only
 * when that removes at least one row are the password's running rows, two stored files and
 * PasswordManager cache entry removed, the service told to reload its lockable list, and the
 * on-screen list updated. A fresh database helper is opened for each click and is closed before
 * returning, even when nothing was deleted.
 */
package app.ui.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.security.protector.applocker.preference.AddPasswordMainActivity;

import app.lockscreen.PasswordManager;
import app.manager.database.AppDatabase;
import app.ads.loader.AdHelper;

public class PasswordDeleteConfirmListener implements DialogInterface.OnClickListener {
	public final AddPasswordMainActivity activity;
	public final PasswordDeleteClickListener parentListener;
	public final AddPasswordMainActivity.PasswordEntry item;
	public final int position;

	public PasswordDeleteConfirmListener(AddPasswordMainActivity activity, PasswordDeleteClickListener parentListener,
			AddPasswordMainActivity.PasswordEntry item, int position) {
		this.activity = activity;
		this.parentListener = parentListener;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SQLiteOpenHelper databaseHelper = new AppDatabase.DatabaseHelper(activity);
		String whereClause = new StringBuilder("_id=").append(item.id).toString();
		int affectedRows = 0;
		try {
			// A SQLiteException is swallowed and leaves affectedRows at 0, which skips all of the
			// cleanup.
			affectedRows = databaseHelper.getWritableDatabase().delete("add_password", whereClause, null);
		} catch (SQLiteException ignored) {}
		if (affectedRows > 0) {
			//remove running data
			whereClause = new StringBuilder("password_id=").append(item.id).toString();
			try {
				databaseHelper.getWritableDatabase().delete("running", whereClause, null);
			} catch (SQLiteException ignored) {}
			//delete password mapping file
			activity.deleteFile(String.valueOf(item.id) + "gs");
			activity.deleteFile(String.valueOf(item.id) + "gesture" + ".jpg");
			//remove password cache
			PasswordManager.getInstance(activity).entries.remove(Long.valueOf(item.id));
			//notify password changed
			AdHelper.sendServiceUpdate(activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
			// Removing by the stored position relies on the list order being unchanged since the
			// dialog was shown; the adapter is then notified so the view matches the list.
			activity.passwords.remove(position);
			parentListener.adapter.notifyDataSetChanged();
			activity.updateEmptyState();
			activity.setResult(Activity.RESULT_OK);
		}
		databaseHelper.close();
	}
}
