package com.security.protector.applocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.loader.AdHelper;
import app.listeners.AppEntryComparator;
import app.listeners.AppInfoCache;
import app.listeners.AppItemClickListener;
import app.listeners.AppLongClickListener;
import app.listeners.DeleteEntriesListener;
import app.listeners.FakeLockClickListener;
import app.listeners.NotificationLockLongClickListener;
import app.listeners.PermissionRequestListener;
import app.listeners.RecyclerScrollListener;
import app.listeners.RunnableDialogClickListener;
import app.listeners.ScreenLockOptionClickListener;
import app.listeners.ScrollPaddingLayoutListener;
import app.manager.database.AppDatabase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A page listing apps from one table, with an add button (AppSelectActivity, request 0) and a
 * button that removes them all. Mode 0 lists the apps with their own screen settings (table
 * screen); mode 1 the apps locked with the password passwordId (table running, -1 for the master
 * password); mode 2 the apps of the profile profileId (table profiles). In modes 1 and 2 each row
 * switches the app's fake lock and notification lock; in mode 0 it opens the screen options.
 */
public class AppListViewPage implements View.OnClickListener {

	/**
	 * Rows of the list; each row's views carry the row position as their tag, which the row
	 * listeners read.
	 */
	public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> implements View.OnClickListener {

		public class ViewHolder extends RecyclerView.ViewHolder {
			public ImageView iconView;
			public TextView nameText;
			public ImageView fakeLockButton;
			public ImageView notificationLockButton;
			public ImageView screenOptionButton;

			public ViewHolder(View view) {
				super(view);
				iconView = (ImageView) view.findViewById(R.id.app_list_item_icon);
				nameText = (TextView) view.findViewById(R.id.app_list_item_name);
				fakeLockButton = (ImageView) view.findViewById(R.id.app_list_item_fake_lock_btn);
				notificationLockButton = (ImageView) view.findViewById(R.id.app_list_item_notification_lock_btn);
				screenOptionButton = (ImageView) view.findViewById(R.id.app_list_item_screen_option_btn);
			}
		}

		public List<AppInfoCache.AppInfo> apps;

		public AppListAdapter(List<AppInfoCache.AppInfo> apps) {
			this.apps = apps;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Listeners are set once per holder; they find their app through the view tags set in
			// onBindViewHolder.
			ViewHolder holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.app_list_item, parent, false));
			holder.itemView.setOnClickListener(new AppItemClickListener(this));
			// Mode 0 rows show only the screen options button; modes 1 and 2 show only the two
			// lock buttons.
			if (mode == 0) {
				holder.fakeLockButton.setVisibility(View.GONE);
				holder.notificationLockButton.setVisibility(View.GONE);
				holder.screenOptionButton.setOnClickListener(new ScreenLockOptionClickListener(AppListViewPage.this, this));
			} else {
				holder.screenOptionButton.setVisibility(View.GONE);
				holder.fakeLockButton.setOnClickListener(new FakeLockClickListener(AppListViewPage.this, this));
				holder.fakeLockButton.setOnLongClickListener(new AppLongClickListener(AppListViewPage.this, this));
				holder.notificationLockButton.setOnClickListener(this);
				holder.notificationLockButton.setOnLongClickListener(new NotificationLockLongClickListener(AppListViewPage.this, this));
			}
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			AppInfoCache.AppInfo info = apps.get(position);
			// The tag is the position at bind time and listeners look it up in apps, so apps must
			// not change without a rebind.
			holder.itemView.setTag(position);
			holder.fakeLockButton.setTag(position);
			holder.notificationLockButton.setTag(position);
			holder.screenOptionButton.setTag(position);
			// The package name stands in for the label until AppLoadTask fills it.
			holder.nameText.setText(info.label != null ? info.label : info.packageName);
			// Icons dropped by RecyclerScrollListener are loaded again when their row shows.
			if (info.icon == null) {
				// Loaded on the main thread here, unlike in AppLoadTask.
				info.icon = AppInfoCache.getInstance(activity).loadIcon(activity, info.packageName, null, true);
			}
			holder.iconView.setImageDrawable(info.icon);
			// A lock that is off is shown faded.
			holder.fakeLockButton.setAlpha(info.fakeLocked ? 1.0f : 0.25f);
			holder.notificationLockButton.setAlpha(info.notificationLocked ? 1.0f : 0.25f);
		}

		@Override
		public int getItemCount() {
			return apps.size();
		}

		/**
		 * A tap on a row takes its app off the page's list (AppItemClickListener).
		 */
		public void removeApp(AppInfoCache.AppInfo info) {
			removePackage(info.packageName);
		}

		/**
		 * Brightness in percent from the seek bar, in steps of 10: progress 0 is 10 and 9 is 100.
		 */
		public int progressToValue(SeekBar seekBar) {
			// The seek bar's max must be 9 for the top value of 100; progress 4 gives 50.
			return (seekBar.getProgress() + 1) * 10;
		}

		/**
		 * The notification lock button switches one app; turning it on asks for notification
		 * access while it is missing.
		 */
		@Override
		public void onClick(View v) {
			AppInfoCache.AppInfo info = apps.get((Integer) v.getTag());
			info.notificationLocked = !info.notificationLocked;
			// Rebinds every row, so the alpha of the switched button shows the new state.
			notifyDataSetChanged();
			// Stored before access is asked for; if it is refused, clearNotificationLocks turns
			// the locks off again.
			saveNotificationLocks(new String[]{info.packageName}, info.notificationLocked);
			if (info.notificationLocked && !isNotificationListenerEnabled(activity)) {
				// 13 is the request code the result of the permission check comes back with.
				showNotificationPermissionDialog(activity, 13, null);
			}
		}
	}

	/**
	 * Fills the missing labels and icons off the main thread and sorts the apps by label.
	 */
	public class AppLoadTask extends AsyncTask<Void, Void, List<AppInfoCache.AppInfo>> {
		public final List<AppInfoCache.AppInfo> source;
		public final List<AppInfoCache.AppInfo> items;

		public AppLoadTask(List<AppInfoCache.AppInfo> source) {
			this.source = source;
			// Works on a copy so the adapter's list is not reordered off the main thread; the
			// AppInfo objects in both lists are the same.
			this.items = new ArrayList<AppInfoCache.AppInfo>(source);
		}

		@Override
		public List<AppInfoCache.AppInfo> doInBackground(Void... params) {
			AppInfoCache cache = AppInfoCache.getInstance(activity);
			for (AppInfoCache.AppInfo info : items) {
				// cancel(false) from startLoader does not interrupt the task, so this check is
				// what ends the loop early.
				if (isCancelled()) {
					break;
				}
				if (info.label == null) {
					info.label = cache.getAppLabel(activity, info.packageName);
				}
				if (info.icon == null) {
					info.icon = cache.loadIcon(activity, info.packageName, null, true);
				}
			}
			// A cancelled task still sorts, but AsyncTask then calls onCancelled instead of
			// onPostExecute, so the result is dropped.
			Collections.sort(items, new AppEntryComparator(null));
			return items;
		}

		@Override
		public void onPostExecute(List<AppInfoCache.AppInfo> result) {
			// The sorted order is taken only while the page still shows the list it was made from
			// and nothing was added or removed meanwhile.
			if (source == apps && source.size() == result.size()) {
				apps.clear();
				apps.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Spinner row of the screen options dialog: a rotation's name and icon.
	 */
	public static class RotationItem {
		public int titleRes;
		public int iconRes;

		public RotationItem(int titleRes, int iconRes) {
			this.titleRes = titleRes;
			this.iconRes = iconRes;
		}
	}

	/**
	 * Shows RotationItems in a row layout with @android:id/icon and @android:id/text1.
	 */
	public static class RotationSpinnerAdapter extends ArrayAdapter<RotationItem> {
		public int layoutId;

		public RotationSpinnerAdapter(Context context, int layoutId, List<RotationItem> items) {
			super(context, layoutId, items);
			this.layoutId = layoutId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
			}
			RotationItem item = getItem(position);
			((ImageView) convertView.findViewById(android.R.id.icon)).setImageResource(item.iconRes);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(item.titleRes);
			return convertView;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The open drop-down uses the same row layout as the closed spinner.
			return getView(position, convertView, parent);
		}
	}

	public Activity activity;
	public int mode;
	/**
	 * Stays -1 in modes 0 and 2.
	 */
	public long passwordId = -1L;
	public long profileId;
	public String tableName;
	public List<AppInfoCache.AppInfo> apps;
	public AppListAdapter adapter;
	public View rootView;
	public RecyclerView recyclerView;
	public ScrollView tabDescView;
	public AppLoadTask loadTask;

	public AppListViewPage(Activity activity, int mode) {
		this(activity, mode, -1L);
	}

	/**
	 * id is the password id in mode 1 and the profile id in mode 2; mode 0 does not use it.
	 */
	public AppListViewPage(Activity activity, int mode, long id) {
		this.activity = activity;
		this.mode = mode;
		if (mode == 2) {
			profileId = id;
			tableName = "profiles";
		} else if (mode == 1) {
			passwordId = id;
			tableName = "running";
		} else {
			tableName = "screen";
		}
		// Inflated without a parent; the root is placed by whoever shows the page.
		rootView = LayoutInflater.from(activity).inflate(R.layout.app_list_view_page, null);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.app_list_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(activity));
		recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
		tabDescView = (ScrollView) rootView.findViewById(R.id.app_list_tab_desc_scroll);
		((TextView) rootView.findViewById(R.id.app_list_tab_desc_text)).setText(mode == 0 ? R.string.app_list_tab_desc_screen : R.string.app_list_tab_desc_lock);
		tabDescView.getViewTreeObserver().addOnGlobalLayoutListener(new ScrollPaddingLayoutListener(this, tabDescView));
		rootView.findViewById(R.id.app_list_add_btn).setOnClickListener(this);
		rootView.findViewById(R.id.app_list_delete_btn).setOnClickListener(this);
		// Read on the main thread; only labels and icons are filled later by the loader.
		apps = loadApps(tableName);
		setupRecyclerView();
		updateTabDesc();
		startLoader();
	}

	/**
	 * The add button opens the app chooser without the apps already listed; the remove button
	 * asks before every app of the list is removed.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.app_list_add_btn) {
			// The listed packages are passed so the chooser leaves them out.
			String[] exceptList = new String[apps.size()];
			for (int i = 0; i < apps.size(); i++) {
				exceptList[i] = apps.get(i).packageName;
			}
			Intent intent = new Intent(activity, AppSelectActivity.class);
			intent.putExtra("EXTRA_TYPE", mode);
			intent.putExtra("EXTRA_EXCEPT_LIST", exceptList);
			// The chooser gets the page mode as EXTRA_TYPE; its result comes back under request
			// code 0.
			activity.startActivityForResult(intent, 0);
		} else if (v.getId() == R.id.app_list_delete_btn) {
			new AlertDialog.Builder(activity).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_delete_all_apps).setPositiveButton(R.string.dialog_yes, new DeleteEntriesListener(this)).setNegativeButton(R.string.dialog_no, null).show();
		}
	}

	public List<AppInfoCache.AppInfo> loadApps(String table) {
		List<AppInfoCache.AppInfo> list = new ArrayList<AppInfoCache.AppInfo>();
		String selection = null;
		String[] selectionArgs = null;
		// Mode 0 has no selection and reads every row of table screen.
		if (mode == 1) {
			selection = "password_id=?";
			selectionArgs = new String[]{String.valueOf(passwordId)};
		} else if (mode == 2) {
			selection = "id=?";
			selectionArgs = new String[]{String.valueOf(profileId)};
		}
		SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(activity);
		Cursor cursor = dbHelper.getReadableDatabase().query(table, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) {
			String packageName = cursor.getString(cursor.getColumnIndex("package"));
			// Rows without a package are skipped.
			if (packageName == null) {
				continue;
			}
			AppInfoCache.AppInfo info = new AppInfoCache.AppInfo();
			info.packageName = packageName;
			// Mode 0 reads the screen columns, modes 1 and 2 the lock columns; the others keep
			// their AppInfo defaults.
			if (mode == 0) {
				info.keepScreenOn = cursor.getInt(cursor.getColumnIndex("screen_keepon")) != 0;
				info.screenBrightness = cursor.getInt(cursor.getColumnIndex("screen_brightness"));
				info.screenRotation = cursor.getInt(cursor.getColumnIndex("screen_rotation"));
			} else {
				info.fakeLocked = cursor.getInt(cursor.getColumnIndex("fake_lock")) != 0;
				info.notificationLocked = cursor.getInt(cursor.getColumnIndex("notification_lock")) != 0;
			}
			list.add(info);
		}
		cursor.close();
		dbHelper.close();
		return list;
	}

	/**
	 * Adds the chosen packages to the page's table and shows the list again. In mode 1 a package
	 * locked with another password moves to this one, keeping its fake and notification lock.
	 */
	public void addPackages(String[] packages) {
		// With nothing chosen no row is written and the list is not reloaded.
		if (packages == null || packages.length == 0) {
			return;
		}
		SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(activity);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Read once before the loop, so every new row carries the same name.
		String profileName = mode == 2 ? getProfileName(db) : null;
		for (String packageName : packages) {
			ContentValues values = new ContentValues();
			values.put("package", packageName);
			if (mode == 1) {
				values.put("password_id", passwordId);
				// The values hold only package and password_id, so an updated row keeps its lock
				// columns; only a package without a row is inserted.
				if (db.update(tableName, values, "package=?", new String[]{packageName}) == 0) {
					db.insert(tableName, null, values);
				}
			} else if (mode == 2) {
				values.put("id", profileId);
				values.put("name", profileName);
				// Inserted without an update first; the add button passes the listed packages as
				// EXTRA_EXCEPT_LIST.
				db.insert(tableName, null, values);
			} else {
				db.insert(tableName, null, values);
			}
		}
		dbHelper.close();
		listChanged();
	}

	/**
	 * Takes one package off the page's table; an app taken off the lock list is no longer locked.
	 */
	public void removePackage(String packageName) {
		SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(activity);
		if (mode == 2) {
			// Table profiles holds the rows of every profile, so only this profile's row is
			// deleted.
			dbHelper.getWritableDatabase().delete(tableName, "package=? and id=?", new String[]{packageName, String.valueOf(profileId)});
		} else {
			// In mode 1 the row goes whatever password it is locked with.
			dbHelper.getWritableDatabase().delete(tableName, "package=?", new String[]{packageName});
		}
		dbHelper.close();
		listChanged();
	}

	/** Shows the changed list, and has the service reload the list it uses, as after DeleteEntriesListener. */
	private void listChanged() {
		// Reloads from the database and sets a new adapter instead of changing apps in place;
		// startLoader cancels the old loader.
		apps = loadApps(tableName);
		setupRecyclerView();
		updateTabDesc();
		startLoader();
		if (mode == 1) {
			AdHelper.sendServiceUpdate(activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
			// Changes to the master password's list (-1) set no result.
			if (passwordId != -1) {
				activity.setResult(Activity.RESULT_OK);
			}
		} else if (mode == 0) {
			AdHelper.sendServiceUpdate(activity, "EXTRA_LOAD_SCREEN_lOCK_LIST");
		} else if (mode == 2) {
			// The opening intent goes back with the result, so the caller gets its extras again.
			activity.setResult(Activity.RESULT_OK, activity.getIntent());
			// The service loads only the active profile's apps, so other profiles need no reload.
			if (getCurrentProfile() == profileId) {
				AdHelper.sendServiceUpdate(activity, "EXTRA_LOAD_LOCKABLE_OBJLIST");
			}
		}
	}

	/**
	 * The name stored with the profile's other rows; a profile without rows yet takes the name
	 * its screen was opened with.
	 */
	public final String getProfileName(SQLiteDatabase db) {
		String name = null;
		// Any row of the profile will do; addPackages writes the same name into each.
		Cursor cursor = db.query(tableName, new String[]{"name"}, "id=?", new String[]{String.valueOf(profileId)}, null, null, null);
		if (cursor.moveToFirst()) {
			name = cursor.getString(0);
		}
		cursor.close();
		if (name == null) {
			name = activity.getIntent().getStringExtra("EXTRA_PROFILE_NAME");
		}
		return name;
	}

	public final long getCurrentProfile() {
		// 0 when no profile was ever stored.
		return PreferenceManager.getDefaultSharedPreferences(activity).getLong(activity.getString(R.string.pref_key_current_profile), 0L);
	}

	public void setupRecyclerView() {
		// A new adapter drops the old holders along with their tags.
		adapter = new AppListAdapter(apps);
		recyclerView.setAdapter(adapter);
	}

	/**
	 * The page's description shows only while the list is empty.
	 */
	public void updateTabDesc() {
		setTabDescVisibility(apps.size() == 0 ? View.VISIBLE : View.GONE);
	}

	public void setTabDescVisibility(int visibility) {
		tabDescView.setVisibility(visibility);
	}

	public void startLoader() {
		if (loadTask != null) {
			// The old task is only flagged; its result is dropped because onPostExecute does not
			// run after a cancel.
			loadTask.cancel(false);
		}
		// The task keeps this apps list as its source; onPostExecute checks that it is still the
		// page's list.
		loadTask = new AppLoadTask(apps);
		loadTask.execute();
	}

	/**
	 * Turns off every notification lock of the page, for when notification access was refused.
	 */
	public void clearNotificationLocks() {
		List<String> packages = new ArrayList<String>();
		for (AppInfoCache.AppInfo info : apps) {
			if (info.notificationLocked) {
				info.notificationLocked = false;
				packages.add(info.packageName);
			}
		}
		if (packages.size() != 0) {
			adapter.notifyDataSetChanged();
			saveNotificationLocks(packages.toArray(new String[packages.size()]), false);
		}
	}

	/**
	 * Stores the notification lock of the packages and tells the service; in mode 2 the service
	 * is told only when the profile is the active one.
	 */
	public final void saveNotificationLocks(String[] packages, boolean locked) {
		SQLiteOpenHelper dbHelper = new AppDatabase.DatabaseHelper(activity);
		ContentValues values = new ContentValues();
		// SQLite stores the boolean as 1 or 0, which loadApps reads with != 0.
		values.put("notification_lock", locked);
		for (String packageName : packages) {
			// Mode 0 writes no row.
			if (mode == 1) {
				dbHelper.getWritableDatabase().update(tableName, values, "package=?", new String[]{packageName});
			} else if (mode == 2) {
				dbHelper.getWritableDatabase().update(tableName, values, "package=? and id=?", new String[]{packageName, String.valueOf(profileId)});
			}
		}
		dbHelper.close();
		// Mode 1 always tells the service; mode 0 never does.
		if (mode == 1 || (mode == 2 && getCurrentProfile() == profileId)) {
			AdHelper.setNotificationLockPackages(activity, packages, locked);
		}
	}

	/**
	 * Stops the loader and drops the icons; the page is not shown again afterwards.
	 */
	public void release() {
		if (loadTask != null) {
			// cancel(true) also interrupts a loader that is blocked while loading.
			loadTask.cancel(true);
			loadTask = null;
		}
		// Detaching the adapter lets the row views go along with the dropped icons.
		recyclerView.setAdapter(null);
		for (AppInfoCache.AppInfo info : apps) {
			info.icon = null;
		}
	}

	/**
	 * True when this app is among the notification listeners the user has allowed.
	 */
	public static boolean isNotificationListenerEnabled(Context context) {
		// Flattened component names separated by ':'; the setting may be null when none is stored.
		String enabledListeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
		if (enabledListeners != null) {
			for (String flat : enabledListeners.split(":")) {
				ComponentName component = ComponentName.unflattenFromString(flat);
				// Any component of this package counts as enabled.
				if (component != null && component.getPackageName().equals(context.getPackageName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Asks for notification access: OK opens the permission check screen (type 3) for
	 * requestCode, Cancel runs onCancel when one is given.
	 */
	public static void showNotificationPermissionDialog(Activity activity, int requestCode, Runnable onCancel) {
		// Not cancelable, so the dialog ends only through OK or Cancel.
		new AlertDialog.Builder(activity).setTitle(R.string.dialog_notifications).setMessage(R.string.notification_listener_permission_request_text).setCancelable(false).setPositiveButton(R.string.dialog_ok, new PermissionRequestListener(activity, requestCode)).setNegativeButton(R.string.dialog_cancel, new RunnableDialogClickListener(onCancel)).show();
	}
}
