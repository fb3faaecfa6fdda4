/*
 * Edits one password entry: its name, its lock type with its secret, and the apps it protects.
 * onCreate reads the entry from the add_password table and its packages from the running table,
 * then builds the settings view for the stored lock type. Click listeners started from that view
 * come back through onActivityResult, which stores the new secret, switches layouts when the type
 * changes and saves the entry. Any change the caller should notice goes through setResultOk, which
 * hands back the launching intent as RESULT_OK.
 */
package com.security.protector.applocker.preference;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.AddPasswordMainActivity.PasswordEntry;

import app.listeners.AppInfoCache;
import app.lockscreen.ViewUtils;
import app.lock.ui.FlowLayout;
import app.manager.database.AppDatabase.DatabaseHelper;
import app.ui.listeners.AddPasswordRefreshListener;
import app.ui.listeners.AppListClickListener;
import app.ui.listeners.DrawingGestureOpenListener;
import app.ui.listeners.DrawingPatternOpenClickListener;
import app.ui.listeners.KeyboardDismissListener;
import app.ui.listeners.LockTypeClickListener;
import app.ui.listeners.PasscodeHintListener;
import app.ui.listeners.PasswordHintClickListener;
import app.ui.listeners.SaveClickListener;
import app.ui.listeners.TestingGestureOpenListener;

import java.io.File;

/**
 * Edit a password entry and the apps locked by it.
 * @see AddPasswordMainActivity
 *
 */
public class AddPasswordEditActivity extends BaseActivity {
 
	/**
	 * Set to null when the intent carries no id, and onCreate then finishes before any view is
	 * wired; every other method reads it without a null check.
	 */
	public PasswordEntry passwordInfo;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_password_edit);
		
		// Load the entry from the database.
		passwordInfo = new PasswordEntry();
		passwordInfo.id = getIntent().getLongExtra(
				"EXTRA_ADD_PASSWORD_ID", -1L);
		if (passwordInfo.id == -1L) {
			// Means no password entry existed.
			passwordInfo = null;
		} else {
			SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
			// The id is a long, so it goes into the where clause without quoting.
			String selection = "_id=" + passwordInfo.id;
			Cursor c = dbHelper.getReadableDatabase().query(
					"add_password", null, selection, null,
					null, null, null); 
			// Only the first matching row is read; if no row matches, the entry keeps its initial
			// field values and the screen still opens.
			if (c.moveToNext()) {
				passwordInfo.name = c.getString(c
						.getColumnIndex("name"));
				passwordInfo.lockType = c.getInt(c
						.getColumnIndex("lock_type"));
				passwordInfo.info = c.getString(c
						.getColumnIndex("info"));
				passwordInfo.hint = c.getString(c
						.getColumnIndex("info2"));
				// Protecting apps 
				String appSelection = "password_id=" + passwordInfo.id;
				Cursor appCursor = dbHelper.getReadableDatabase().query(
						"running", null, appSelection, null,
						null, null, null);
				if (appCursor != null) {
					// With zero app rows the packages and count are left as PasswordEntry sets
					// them; otherwise k fills packages in cursor order, e.g. 3 rows give indexes 0
					// to 2.
					if (appCursor.getCount() > 0) {
						passwordInfo.appCount = appCursor.getCount();
						passwordInfo.packages = new String[passwordInfo.appCount];
						int k = 0;
						while (appCursor.moveToNext()) {
							passwordInfo.packages[k] = appCursor
									.getString(appCursor
											.getColumnIndex("package"));
							k++;
						}
					}
					appCursor.close();
				}
			}
			c.close();
			// The helper is closed only after both cursors are done, since both queries use its
			// database.
			dbHelper.close();
		}
		// Finish activity if focusing on an non-exist entry.
		if (passwordInfo == null) {
			finish();
			return;
		}

		// Name
		View view = findViewById(R.id.add_password_focus_layout);
		// Moving focus to this layout keeps it off the name field when the screen opens.
		view.requestFocus();
		final EditText name = ((EditText) findViewById(R.id.add_password_name_edit));
		name.setText(passwordInfo.name);
		
		// Protecting apps
		showLockedApps();

		// Lock type
		int lockType = passwordInfo.lockType;
		// Lock types are numbered 0 password, 1 pattern, 2 passcode, 3 gesture, and any other
		// value falls back to password; showLockTypeIcon and showLockTypeLayout use the same
		// numbers. Pattern has no setup helper, so its steps are written out here and again for
		// request code 2.
		if (lockType == 1) {// Pattern
			showLockTypeIcon(1);
			showLockTypeLayout(1);
			view = findViewById(R.id.add_password_pattern_layout);
			view.setOnClickListener(new DrawingPatternOpenClickListener(this));
		} else if (lockType == 2) {// Passcode
			setupPasscodeLayout();
		} else if (lockType == 3) {// Gesture
			setupGestureLayout();
		} else {// Default is password.
			setupPasswordLayout();
		}
		view = findViewById(R.id.add_password_lockType_layout);
		view.setOnClickListener(new LockTypeClickListener(this));

		view = findViewById(R.id.add_password_add_apps_layout);
		view.setOnClickListener(new AppListClickListener(this));
	}

	@Override
	public void onBackPressed() {
		EditText name = ((EditText) findViewById(R.id.add_password_name_edit));
		String text = name.getText().toString();
		// The name is saved only when it differs from the stored one, and the result is set before
		// super.onBackPressed finishes the activity so the caller receives it.
		if (!text.equals(passwordInfo.name)) {
			setResultOk(); 
			passwordInfo.name = text;
			passwordInfo.save(this);
		}
		super.onBackPressed();
	}

	public final void showLockedApps() {
		TextView textView = (TextView) findViewById(R.id.pref_summary_add_password_locked_apps);
		// A hair space is put before the count, so a count of 4 shows as a hair space followed by
		// 4.
		String tips = "\u200A" + passwordInfo.appCount;
		textView.setText(tips);
		LinearLayout layout = (LinearLayout) findViewById(R.id.add_password_info_layout);
		// A new FlowLayout is built on each call and old children are removed, so reloading after
		// request code 5 replaces the icons instead of adding to them.
		FlowLayout flowLayout = new FlowLayout(this);
		if (layout.getChildCount() > 0) {
			layout.removeAllViews();
		}
		// packages must be set before this runs; each package gets one 23 dp square icon with 3 dp
		// of right padding.
		for (String pack : passwordInfo.packages) {
			Drawable icon = AppInfoCache.getInstance(this).loadIcon(this,
					pack, null, false);
			ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(icon); 
			imageView.setPadding(0, 0, ViewUtils.dpToPx(this, 3.0F), 0);

			int size = ViewUtils.dpToPx(this, 23.0F);
			flowLayout.addView(imageView, size, size);
		}
		layout.addView(flowLayout);
	}
	 
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes: 1 password and 3 passcode come from startPasswordSetup and
		// startPasscodeSetup, 2 is pattern, 4 gesture, 5 apps added. The secret is saved on every
		// OK result, but layouts switch and setResultOk is called only when the lock type actually
		// changes.
		switch (requestCode) {
		case 1:// Password
			if (resultCode == RESULT_OK) {
				// On RESULT_OK the returned intent is expected to carry extras.
				passwordInfo.info = data.getExtras().getString(
						"EXTRA_ENTERED_PASSWORD");
				if (passwordInfo.lockType != 0) {
					passwordInfo.lockType = 0;
					// Switching to password or passcode also replaces the hint with that type's
					// default text.
					passwordInfo.hint = getString(R.string.default_password_hint);
					setupPasswordLayout();
					setResultOk();
				}
				passwordInfo.save(this);
			}
			break;
		case 3:// Passcode
			if (resultCode == RESULT_OK) {
				passwordInfo.info = data.getExtras().getString(
						"EXTRA_ENTERED_PASSWORD");
				if (passwordInfo.lockType != 2) {
					passwordInfo.lockType = 2;
					passwordInfo.hint = getString(R.string.default_passcode_hint);
					setupPasscodeLayout();
					setResultOk();
				}
				passwordInfo.save(this);
			}
			break;
		case 2:// Pattern
			if (resultCode == RESULT_OK) {
				String lockAsPatternPassword = data
						.getStringExtra("EXTRA_PATTERN");
				passwordInfo.info = lockAsPatternPassword;
				if (passwordInfo.lockType != 1) {
					passwordInfo.lockType = 1;

					showLockTypeIcon(1);
					showLockTypeLayout(1);
					View view = findViewById(R.id.add_password_pattern_layout);
					view.setOnClickListener(new DrawingPatternOpenClickListener(
							this));

					setResultOk();
				}
				// Save
				passwordInfo.save(this);
				Toast.makeText(this, R.string.toast_pattern_draw_success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.toast_pattern_draw_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 4:// Gesture
			if (resultCode == RESULT_OK) {
				// The gesture name and its private file name are both the id plus "gs", e.g. id 7
				// gives "7gs"; this string is also stored as the entry's secret.
				passwordInfo.info = String.valueOf(passwordInfo.id) + "gs";
				Gesture gesture = (Gesture) data.getParcelableExtra("EXTRA_GESTURE");
				if (gesture != null) {
					GestureLibrary store = GestureLibraries.fromPrivateFile(
							this, passwordInfo.info);
					store.addGesture(passwordInfo.info, gesture);
					store.save();
				}
				String gestureFileName = data
						.getStringExtra("EXTRA_GESTURE_BITMAP_FILE_NAME");				
				if (gestureFileName != null) {
					File oldFile = getFileStreamPath(gestureFileName);
					// The drawn bitmap is renamed within its own directory to the id plus
					// "gesture.jpg", e.g. "7gesture.jpg"; the result of renameTo is not checked.
					File newFile = new File(oldFile.getParent(), String.valueOf(passwordInfo.id) + "gesture.jpg");
					oldFile.renameTo(newFile);
				}
				if (passwordInfo.lockType != 3) {
					passwordInfo.lockType = 3;

					setupGestureLayout();

					setResultOk();
				}
				// Save
				passwordInfo.save(this);
				Toast.makeText(this, R.string.toast_gesture_draw_success,
						Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, R.string.toast_gesture_draw_fail,
						Toast.LENGTH_LONG).show();
			}
			break;
		case 5:// Apps added; reload the locked apps whatever the result
			SQLiteOpenHelper dbHelper = new DatabaseHelper(this);
			String selection = "password_id=" + passwordInfo.id; 
			Cursor appCursor = dbHelper.getReadableDatabase().query(
					"running", null, selection, null,
					null, null, null);
			if (appCursor != null) {
				// getCount is never negative, so the arrays are always rebuilt; with no rows this
				// yields a count of 0 and an empty packages array.
				if (appCursor.getCount() >= 0) {
					passwordInfo.appCount = appCursor.getCount();
					passwordInfo.packages = new String[passwordInfo.appCount];
					int k = 0;
					while (appCursor.moveToNext()) {
						passwordInfo.packages[k] = appCursor
								.getString(appCursor
										.getColumnIndex("package"));
						k++;
					}
				}
				appCursor.close();
			}
			showLockedApps();
			
			// The flag is put on the launching intent, and setResultOk returns that same intent,
			// so the caller sees it.
			getIntent().putExtra("EXTRA_IS_UPDATE_APPS_COUNT", true); 
			setResultOk();
			dbHelper.close();
			break;
		}
	}

	public void startPasswordSetup() {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		// The type value uses the lock type numbering (0 password); the result comes back under
		// request code 1.
		intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 0);
		intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 2);
		startActivityForResult(intent, 1);
	}

	public void startPasscodeSetup() {
		Intent intent = new Intent(this, SetPasswordActivity.class);
		// Same screen as startPasswordSetup but with type 2 for passcode; the result comes back
		// under request code 3.
		intent.putExtra("EXTRA_SET_PASSWORD_TYPE", 2);
		intent.putExtra("EXTRA_SET_PASSWORD_WHERE", 2);
		startActivityForResult(intent, 3);
	}

	/**
	 * Each setup helper shows the icon and layout for its type and then wires that layout's click
	 * listeners; they run from onCreate and again when onActivityResult changes the type.
	 */
	public final void setupGestureLayout() {
		showLockTypeIcon(3);
		showLockTypeLayout(3);
		View view = findViewById(R.id.add_password_gesture_layout);
		view.setOnClickListener(new DrawingGestureOpenListener(this));
		view = findViewById(R.id.add_password_gesture_test_layout);
		view.setOnClickListener(new TestingGestureOpenListener(this));
	}

	public final void setupPasscodeLayout() {
		showLockTypeIcon(2);
		showLockTypeLayout(2);
		View view = findViewById(R.id.add_password_passcode_layout);
		view.setOnClickListener(new AddPasswordRefreshListener(this));
		view = findViewById(R.id.add_password_passcode_hint_layout);
		view.setOnClickListener(new PasscodeHintListener(this));
	}

	public final void setupPasswordLayout() {
		showLockTypeIcon(0);
		showLockTypeLayout(0);
		View view = findViewById(R.id.add_password_password_layout);
		view.setOnClickListener(new SaveClickListener(this));
		view = findViewById(R.id.add_password_password_hint_layout);
		view.setOnClickListener(new PasswordHintClickListener(this));
	}

	/**
	 * Display icon of a lock type 
	 * 
	 * @param iconType
	 */
	public final void showLockTypeIcon(int iconType) {
		int drawableId;
		ImageView imageView = (ImageView) findViewById(R.id.add_password_lock_type_imageview);
		// The tint is applied before the drawable is set, and any unknown type shows the password
		// icon.
		imageView.setColorFilter(ViewUtils.getColor(this,
				R.color.lock_type_icon_color));
		if (iconType == 1) {
			drawableId = R.drawable.ic_locktype_pattern;
		} else if (iconType == 2) {
			drawableId = R.drawable.ic_locktype_passcode;
		} else if (iconType == 3) {
			drawableId = R.drawable.ic_locktype_gesture;
		} else {// Default is password
			drawableId = R.drawable.ic_locktype_password;
		}
		imageView.setImageResource(drawableId);
	}

	/**
	 * Shows a dialog holding the given EditText.
	 * @param titleId
	 * @param inputText
	 * @param okClickListener
	 */
	public void showInputDialog(int titleId, EditText inputText,
			DialogInterface.OnClickListener okClickListener) {
		// The EditText is wrapped in a layout with 10 dp margins on every side; it must not
		// already have a parent, because addView throws in that case.
		LinearLayout layout = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = ViewUtils.dpToPx(this, 10.0F);
		params.bottomMargin = ViewUtils.dpToPx(this, 10.0F);
		params.leftMargin = ViewUtils.dpToPx(this, 10.0F);
		params.rightMargin = ViewUtils.dpToPx(this, 10.0F);
		inputText.setLayoutParams(params);
		inputText.setSelectAllOnFocus(true);
		inputText.requestFocus();
		layout.addView(inputText);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(titleId)
				.setView(layout)
				.setPositiveButton(R.string.dialog_ok, okClickListener)
				.setNegativeButton(R.string.dialog_cancel, null).create();
		dialog.setOnDismissListener(new KeyboardDismissListener(this));
		dialog.show();
		Window window = dialog.getWindow();
		// The soft input mode is set after show, because the window is used only once the dialog
		// exists.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * Shows only the settings layout of the given lock type.
	 * 
	 * @param layoutType
	 */
	public final void showLockTypeLayout(int layoutType) {
		View view;
		// The gesture branch returns early so its visible gesture layout is not hidden by the
		// shared tail; the other branches fall through to hide it. An unknown type such as 5 shows
		// the password layout.
		if (layoutType == 1) {
			view = findViewById(R.id.add_password_password_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_pattern_type_layout);
			view.setVisibility(View.VISIBLE);
			view = findViewById(R.id.add_password_passcode_type_layout);
			view.setVisibility(View.GONE);
		} else if (layoutType == 2) {
			view = findViewById(R.id.add_password_password_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_pattern_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_passcode_type_layout);
			view.setVisibility(View.VISIBLE);
		} else if (layoutType == 3) {
			view = findViewById(R.id.add_password_password_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_pattern_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_passcode_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_gesture_type_layout);
			view.setVisibility(View.VISIBLE);
			return;
		} else {
			view = findViewById(R.id.add_password_password_type_layout);
			view.setVisibility(View.VISIBLE);
			view = findViewById(R.id.add_password_pattern_type_layout);
			view.setVisibility(View.GONE);
			view = findViewById(R.id.add_password_passcode_type_layout);
			view.setVisibility(View.GONE);
		}
		view = findViewById(R.id.add_password_gesture_type_layout);
		view.setVisibility(View.GONE);
	}

	/**
	 * Returns the launching intent as the result for AddPasswordMainActivity.
	 * 
	 * @see AddPasswordMainActivity
	 */
	public final void setResultOk() { 	
		// Returning the launching intent lets extras put on it, such as the apps-count flag, reach
		// the caller; calling this again only replaces the same result.
		setResult(RESULT_OK, getIntent());
	}
}
