/*
 * Shows a history of observer records read from the "observer" table, newest first, and lets the
 * user switch the observer on or off, select rows and act on them. onCreate clears two stored
 * flags, loads every row into logEntries, posts ObserverListSetupRunnable and gives each button's
 * listener this activity. ObserverLogAdapter draws each LogEntry and, when the entry has no
 * thumbnail yet, starts a ThumbnailLoadTask. That task fills the shared entry's thumbnail,
 * picCount and videoFlag from "observer_data", and its onPostExecute updates the row only if the
 * holder still shows the same position. toggleSelection, setSelectionMode and updateViewVisibility
 * keep the selection state, the select-all checkbox and the visible layouts consistent.
 */
package com.security.protector.applocker.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;

import app.manager.database.AppDatabase;
import app.ui.listeners.ObserverClearClickListener;
import app.ui.listeners.ObserverEnableCheckListener;
import app.ui.listeners.ObserverExportClickListener;
import app.ui.listeners.ObserverListSetupRunnable;
import app.ui.listeners.SelectAllCheckListener;
import app.ui.listeners.ObserverSettingsClickListener;
import app.ui.listeners.ObserverStopClickListener;
import app.ui.listeners.ObserverRowClickListener;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class ObserverMainActivity extends BaseActivity {

	public static final String observerDir = ProtectPreferenceActivity.appLockerDirPath + "/obs";
	/**
	 * Built once, when the class loads, from the public DCIM directory with "/Log" appended.
	 */
	public static final String logDir = android.os.Environment.getExternalStoragePublicDirectory(
		Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Log";

	/**
	 * Filled in onCreate in descending start_time order; toggleSelection looks entries up here by
	 * list position.
	 */
	public List<LogEntry> logEntries;
	/**
	 * While true, selected rows get the highlight background and the back key leaves the mode
	 * instead of closing the activity.
	 */
	public boolean selectionMode;
	public SharedPreferences prefs;

	public AppDatabase dbHelper;
	public ListView listView;
	public ObserverLogAdapter adapter;
	/**
	 * Every task started by getView is added here so onDestroy can cancel it; entries are never
	 * removed.
	 */
	public List<AsyncTask> thumbnailTasks = new ArrayList<>();

	/**
	 * Created with the activity, so posted runnables run on the thread whose Looper was current
	 * then.
	 */
	public Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.observer_main);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The flag defaults to true, so a first open, before it was ever stored, also clears it
		// and reports RESULT_OK to the caller.
		if (prefs.getBoolean(getString(R.string.pref_key_observer_new_mark),
			true)) {
			prefs.edit().putBoolean(getString(R.string.pref_key_observer_new_mark), false).
				commit();
			setResult(RESULT_OK);
		}

		// The trespassing flag is cleared both in the default preferences and in LockSettings, so
		// neither store still reports it.
		if (prefs.getBoolean(getString(R.string.pref_key_observer_trespassing_flag),
			false)) {
			prefs.edit().
				putBoolean(getString(R.string.pref_key_observer_trespassing_flag), false).
				commit();
			LockSettings.getInstance(this).put(R.string.pref_key_observer_trespassing_flag,
				Boolean.FALSE);
			setResult(RESULT_OK);
		}

		boolean checked = prefs.getBoolean(getString(R.string.pref_key_observer_enable),
			false);
		// The switch gets its initial state before the listener is attached, so setChecked here
		// does not trigger ObserverEnableCheckListener.
		CompoundButton observerSwitch = (CompoundButton)findViewById
			(R.id.switch_include);
		observerSwitch.setChecked(checked);
		observerSwitch.setOnCheckedChangeListener(new ObserverEnableCheckListener(this));

		dbHelper = new AppDatabase(this);
		// No selection, so every row is read, sorted so the newest record comes first.
		Cursor cursor = dbHelper.query("observer", null, null, null, null, null,
			"start_time DESC");
		List<LogEntry> entryList = new ArrayList();
		while (cursor.moveToNext()) {
			LogEntry entry = new LogEntry();
			entry.startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
			cursor.getLong(cursor.getColumnIndex("end_time"));
			entry.appName = cursor.getString(cursor.getColumnIndex("app_name"));
			// Any non-zero value counts as success, which later picks the green dot.
			entry.success = cursor.getInt(cursor.getColumnIndex("success")) != 0;
			cursor.getInt(cursor.getColumnIndex("fail_count"));
			entryList.add(entry);
		}
		cursor.close();
		logEntries = entryList;

		final ObserverListSetupRunnable r = new ObserverListSetupRunnable(this);

		// The list is set up through the posted runnable whatever the capture settings, so the
		// log always shows.
		handler.post(r);

		findViewById(R.id.observer_pref_unlock_restriction_layout
		).setOnClickListener(new ObserverSettingsClickListener(this));

		CheckBox selectAllCheckbox = (CheckBox)findViewById
			(R.id.observer_main_select_all_checkbox);
		selectAllCheckbox.setOnClickListener(new SelectAllCheckListener(this,
			selectAllCheckbox));

		((ImageButton)findViewById
			(R.id.observer_main_delete_btn
			)).setOnClickListener(new ObserverClearClickListener(this));
		((ImageButton)findViewById
			(R.id.observer_main_close_btn
			)).setOnClickListener(new ObserverStopClickListener(this));
		((ImageButton)findViewById
			(R.id.observer_main_export_btn
			)).setOnClickListener(new ObserverExportClickListener(this));

		// Passes whether at least one row was loaded, which decides between the log, the empty-log
		// text and the description.
		updateViewVisibility(logEntries.size() == 0 ? false : true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dbHelper != null) {
			// The thumbnail tasks are cancelled before the database is closed, so a queued one
			// never starts and an error in a running one is not rethrown.
			for (AsyncTask task : thumbnailTasks) {
				task.cancel(false);
			}
			dbHelper.helper.close();
		}
		// Dropping the references leaves the decoded bitmaps reachable from nothing in this
		// activity.
		if (logEntries != null) {
			for (LogEntry entry : logEntries) {
				entry.thumbnail = null;
			}
		}
		System.gc();
	}

	/**
	 * Returns an oval filled green for success and red otherwise; the adapter makes one of each
	 * and shares them across all rows.
	 */
	public static ShapeDrawable createDotDrawable(boolean success) {
		ShapeDrawable dot = new ShapeDrawable(new OvalShape());
		dot.getPaint().setColor(success ? Color.GREEN : Color.RED);
		return dot;
	}

	/**
	 * One observer record; videoFlag and picCount stay -1 until a ThumbnailLoadTask counts them,
	 * and startLabel is cached after its first bind.
	 */
	public class LogEntry {

		public long startTime;
		public String appName;
		public int videoFlag = -1;
		public boolean success;
		public String startLabel;
		public Bitmap thumbnail;
		public int picCount = -1;
		public boolean selected;
	}

	public class ObserverLogAdapter extends ArrayAdapter<LogEntry> {

		public int layoutRes;
		public ShapeDrawable successDot;
		public ShapeDrawable failDot;
		public String todayString;
		public String yesterdayString;
		public int selectedItemBackgroundColor;
		/**
		 * A single listener serves every row's video button; the button's tag, set to the position
		 * in getView, tells it which row was clicked.
		 */
		public final View.OnClickListener videoClickListener = new ObserverRowClickListener(
			ObserverMainActivity.this, this);

		public ObserverLogAdapter(Context context, int res, List<LogEntry> list) {
			super(context, res, list);

			layoutRes = res;

			// Today's and yesterday's yy/MM/dd prefixes are computed once; yesterday is now minus
			// 86400000 ms, exactly 24 hours.
			SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd");
			Date date = new Date(System.currentTimeMillis());
			todayString = df.format(date);
			date.setTime(System.currentTimeMillis() - 86400000L);
			yesterdayString = df.format(date);

			// The highlight colour depends on the API level: lightGray from Lollipop on,
			// holo_color before it.
			selectedItemBackgroundColor = getResources().getColor(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.color.lightGray
				: R.color.holo_color);

			successDot = createDotDrawable(true);
			failDot = createDotDrawable(false);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row keeps its ViewHolder in the tag, so the view lookups run only when a
			// row is first inflated.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(layoutRes, null);
				holder = new ViewHolder();
				holder.videoButton = (ImageButton)convertView.
					findViewById(R.id.observer_log_video_btn);
				// A focusable button inside a ListView row would stop the row itself from
				// receiving item clicks.
				holder.videoButton.setFocusable(false);
				holder.videoButton.setOnClickListener(videoClickListener);
				holder.startText = (TextView)convertView.
					findViewById(R.id.observer_log_start_text);
				holder.nameText = (TextView)convertView.
					findViewById(R.id.observer_log_name_text);
				holder.successView = convertView.
					findViewById(R.id.observer_log_success_view);
				holder.picCountText = (TextView)convertView.
					findViewById(R.id.observer_log_pic_count_text);
				holder.thumbnailView = (ImageView)convertView.
					findViewById(R.id.observer_log_pic_imageview);
				holder.itemLayout = (LinearLayout)convertView.
					findViewById(R.id.observer_list_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// holder.position is rewritten on every bind, so a pending ThumbnailLoadTask can tell
			// that its row now shows another entry.
			holder.videoButton.setTag(Integer.valueOf(position));
			holder.position = position;

			holder.entry = getItem(position);
			// The label is formatted only once per entry; a start time whose date prefix equals
			// todayString becomes the "today" text followed by HH:mm:ss, and one matching
			// yesterdayString gets the "yesterday" text.
			if (holder.entry.startLabel == null) {
				SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
				String startLabel = df.format(new Date(holder.entry.startTime));
				if (startLabel.startsWith(todayString)) {
					startLabel = startLabel.
						replace(todayString, getString(R.string.today_text_in_observer));
				} else if (startLabel.startsWith(yesterdayString)) {
					startLabel = startLabel.
						replace(yesterdayString,
							getString(R.string.yesterday_text_in_observer));
				}
				holder.entry.startLabel = startLabel;
			}

			holder.startText.setText(holder.entry.startLabel);
			holder.nameText.setText(holder.entry.appName);
			holder.successView.setBackground(holder.entry.success ? successDot : failDot);
			// With no thumbnail, the row is blanked and a load task starts; if the executor
			// rejects it, the row stays blank until it is bound again.
			if (holder.entry.thumbnail == null) {
				holder.thumbnailView.setImageBitmap(null);
				holder.picCountText.setText("");
				holder.videoButton.setVisibility(View.GONE);
				try {
					thumbnailTasks.add((new ThumbnailLoadTask(position, holder)).
						execute(new Void[0]));
				} catch (RejectedExecutionException e) {
				}
			} else {
				holder.thumbnailView.setImageBitmap(holder.entry.thumbnail);
				// The count is shown only when there is more than one photo: 3 shows "3", while 1
				// or 0 shows nothing.
				holder.picCountText.setText(holder.entry.picCount > 1 ? String.valueOf(
					holder.entry.picCount) : "");
				holder.videoButton.setVisibility(holder.entry.videoFlag == 1 ? View.VISIBLE
					: View.GONE);
			}

			// The highlight applies only in selection mode, so entries still marked selected look
			// plain outside it.
			if (selectionMode && holder.entry.selected) {
				holder.itemLayout.setBackgroundColor(selectedItemBackgroundColor);
			} else {
				holder.itemLayout.setBackgroundColor(Color.TRANSPARENT);
			}
			return convertView;
		}

		public class ViewHolder {

			public int position;
			public ObserverMainActivity.LogEntry entry;
			public ImageButton videoButton;
			public TextView startText;
			public TextView nameText;
			public View successView;
			public TextView picCountText;
			public ImageView thumbnailView;
			public LinearLayout itemLayout;
		}

		public class ThumbnailLoadTask extends AsyncTask<Void, Void, Bitmap> {

			public int position;
			public ObserverMainActivity.ObserverLogAdapter.ViewHolder holder;
			public WeakReference<Bitmap> bitmapRef;

			public ThumbnailLoadTask(int pos,
				ObserverMainActivity.ObserverLogAdapter.ViewHolder holder) {
				position = pos;
				this.holder = holder;
			}

			@Override
			public Bitmap doInBackground(Void... params) {
				// The entry is taken from the holder when the background work runs, not when the
				// task was created.
				LogEntry entry = holder.entry;
				ObserverMainActivity activity = ObserverMainActivity.this;
				long startTime = entry.startTime;

				// Photo rows are the ones with data_type 0 for this record's start_time; only the
				// first one is decoded.
				Cursor c = activity.dbHelper.query("observer_data", null,
					"start_time=" + startTime + " and " + "data_type" + "=" + "0", null,
					null, null, null);
				Bitmap bitmap = null;
				if (c.moveToFirst()) {
					String path = c.getString(
						c.getColumnIndex("file_path"));
					BitmapFactory.Options opts = new BitmapFactory.Options();
					// A sample size of 4 decodes a quarter of the width and height, one sixteenth
					// of the pixels.
					opts.inSampleSize = 4;
					try {
						bitmap = BitmapFactory.decodeFile(path, opts);
					} catch (Throwable e) {
					}
				}

				// If no photo row exists or decoding failed, including by OutOfMemoryError caught
				// as Throwable, the default picture is used.
				if (bitmap == null) {
					try {
						bitmap = BitmapFactory.decodeResource(activity.getResources(),
							R.drawable.ic_observer_default_pic);
					} catch (Throwable e) {
					}
				}

				c.close();

				// Clip the thumbnail to rounded corners
				if (bitmap != null) {
					int pix = ViewUtils.dpToPx(activity.getApplicationContext(), 7.0F);
					// The round rectangle drawn on a transparent ARGB_8888 canvas acts as a mask;
					// with SRC_IN, the bitmap drawn next keeps only the pixels inside it, so the
					// corners stay transparent. The source is then recycled and replaced.
					Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
						Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(output);
					Paint paint = new Paint();
					Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
					RectF rectF = new RectF(rect);
					float roundPx = pix;
					paint.setAntiAlias(true);
					canvas.drawARGB(0, 0, 0, 0);
					paint.setColor(-12434878);
					canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					canvas.drawBitmap(bitmap, rect, rect, paint);
					bitmap.recycle();
					bitmap = output;
				}
				// Caching on the entry means later binds of this row show the thumbnail directly
				// without starting another task.
				entry.thumbnail = bitmap;
				// Counts every data_type 0 row for this start_time; three matching rows give
				// picCount 3.
				if (entry.picCount == -1) {
					ObserverMainActivity activity1 = ObserverMainActivity.this;
					LogEntry entry1 = entry;
					long startTime1 = entry1.startTime;

					Cursor picCursor = activity1.dbHelper.query("observer_data", null,
						"start_time=" + startTime1 + " and " + "data_type" + "=" + "0", null,
						null, null,
						null
					);
					int count = picCursor.getCount();
					picCursor.close();
					entry1.picCount = count;
				}
				// Any data_type 1 row for this record sets videoFlag to 1, which makes the row's
				// video button visible.
				if (entry.videoFlag == -1) {
					ObserverMainActivity activity1 = ObserverMainActivity.this;
					LogEntry entry1 = entry;
					long startTime1 = entry1.startTime;

					Cursor videoCursor = activity1.dbHelper.query("observer_data", null,
						"start_time=" + startTime1 + " and " + "data_type" + "=" + "1", null,
						null, null,
						null
					);
					boolean videoFlag = false;
					try {
						videoFlag = videoCursor.moveToFirst();
					} catch (IllegalStateException e) {
					}
					videoCursor.close();
					entry1.videoFlag = videoFlag ? 1 : 0;
				}
				// Returns entry.thumbnail, which the entry still references, so a null result only
				// arises when no bitmap could be produced.
				bitmapRef = new WeakReference<>(entry.thumbnail);
				return bitmapRef.get();
			}

			@Override
			public void onPostExecute(Bitmap result) {
				// If the holder has since been bound to another position, nothing is drawn; the
				// values cached on the entry are used when that entry is bound again.
				if ((position == holder.position)
					&& (result != null)) {
					holder.thumbnailView.setImageBitmap(holder.entry.thumbnail);
					int picCount = holder.entry.picCount;
					String picCountStr = picCount > 1 ? String.valueOf(picCount) : "";

					holder.picCountText.setText(picCountStr);
					holder.videoButton.setVisibility(holder.entry.videoFlag == 1 ? View.VISIBLE
						: View.GONE);
				}
			}
		}
	}

	/**
	 * Flips the entry's selection, refreshes the list, then syncs the select-all box: with 3
	 * entries and 2 already selected, selecting the third makes count 3 equal the size and checks
	 * the box; deselecting any entry unchecks it.
	 */
	public void toggleSelection(int position) {
		LogEntry selectedEntry = logEntries.get(position);
		selectedEntry.selected = (!selectedEntry.selected);
		adapter.notifyDataSetChanged();

		int count = 0;
		CheckBox selectAllCheckbox = (CheckBox)findViewById(R.id.observer_main_select_all_checkbox);
		if ((selectedEntry.selected) && (!selectAllCheckbox.isChecked())) {
			Iterator iterator = logEntries.iterator();
			while (iterator.hasNext()) {
				LogEntry entry = (LogEntry)iterator.next();
				if (entry.selected) {
					count++;
				}
			}
			if (count == logEntries.size()) {
				selectAllCheckbox.setChecked(true);
			}
		} else if ((!selectedEntry.selected) && (selectAllCheckbox.isChecked())) {
			selectAllCheckbox.setChecked(false);
		}
	}

	/**
	 * With the observer enabled, the log section always shows, plus the empty-log text when there
	 * are no entries; with it disabled, the description replaces the log section only when there
	 * are no entries.
	 */
	public void updateViewVisibility(boolean hasEntries) {
		boolean isEnable = prefs.getBoolean(getString(R.string.pref_key_observer_enable),
			false);
		View layoutDesc = findViewById(R.id.observer_desc_layout);
		View layoutLog = findViewById(R.id.observer_log_cate);
		View layoutNoLog = findViewById(R.id.observer_no_log_text);

		if (isEnable) {
			layoutDesc.setVisibility(View.GONE);
			layoutLog.setVisibility(View.VISIBLE);
			if (!hasEntries) {
				layoutNoLog.setVisibility(View.VISIBLE);
			} else {
				layoutNoLog.setVisibility(View.GONE);
			}
		} else {
			layoutNoLog.setVisibility(View.GONE);
			if (!hasEntries) {
				layoutDesc.setVisibility(View.VISIBLE);
				layoutLog.setVisibility(View.GONE);
			} else {
				layoutDesc.setVisibility(View.GONE);
				layoutLog.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Entering only shows the action menu; leaving also clears every entry's selection, refreshes
	 * the list and unchecks select-all, so the next entry starts from nothing selected.
	 */
	public void setSelectionMode(boolean enabled) {
		LinearLayout layout = (LinearLayout)findViewById(R.id.observer_main_menu_layout);
		if (enabled) {
			selectionMode = true;
			layout.setVisibility(View.VISIBLE);
		} else {
			for (LogEntry entry : logEntries) {
				entry.selected = false;
			}
			adapter.notifyDataSetChanged();
			CheckBox selectAllCheckbox = (CheckBox)findViewById(R.id
				.observer_main_select_all_checkbox);
			selectAllCheckbox.setChecked(false);
			selectionMode = false;
			layout.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in selection mode is consumed to leave that mode; any other key, or back outside
		// it, goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (selectionMode) {
				setSelectionMode(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
