/*
 * Tests the observer screens reached from the main menu: the session log, the picture and video
 * viewer, and the observer settings. The @Before setup writes two sessions straight into the
 * "observer" and "observer_data" tables, with small jpg files in observerDir. It also makes
 * AsyncTasks run inline, so list thumbnails load at once. The tests use the dialog helpers choose,
 * type and confirm, which always act on the latest dialog. The pref and rows helpers then read
 * back what the screens stored.
 */
package com.security.protector.applocker.preference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.view.ImageViewTouch;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.listeners.MainMenuPage;
import app.lockscreen.LockSettings;
import app.manager.database.AppDatabase;

/**
 * The observer's screens, from the main menu: the log of sessions, the viewer and the settings.
 */
public class ObserverScreensTest extends AppTest {

	/** A failed session with two pictures, and a later successful one with a picture and a video. */
	private static final long FAILED = 1_600_000_000_000L, UNLOCKED = 1_600_000_100_000L;

	/**
	 * Runs every AsyncTask on the calling thread and grants the storage, camera and audio
	 * permissions. It sets the master PIN and stores two sessions: FAILED (Mail, two pictures, no
	 * video) and UNLOCKED (Photos, one picture and one video).
	 */
	@Before
	public void scene() throws IOException {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
				"android.permission.RECORD_AUDIO");
		setMasterPin("1234");
		session(FAILED, "Mail", false, 2);
		session(UNLOCKED, "Photos", true, 1);
	}

	@Test
	public void theLogListsSelectsExportsAndDeletesSessions() throws Exception {
		// The log is opened from its menu entry with request code 1; it returns RESULT_OK and
		// clears the new-entries mark.
		ObserverMainActivity log = start(ObserverMainActivity.class, openFromMenu(R.drawable.ic_top_pref_observer, 1));
		assertEquals(Activity.RESULT_OK, shadowOf(log).getResultCode());
		assertFalse(pref(R.string.pref_key_observer_new_mark, true));

		// Newest first, each with its thumbnail, picture count and video button.
		ListView list = log.findViewById(R.id.observer_log_listview);
		assertEquals(2, list.getCount());
		// The list is newest first: child 0 is the Photos session and child 1 is the Mail session.
		View newest = list.getChildAt(0), older = list.getChildAt(1);
		assertEquals("Photos", text(newest, R.id.observer_log_name_text));
		assertNotNull(((ImageView) newest.findViewById(R.id.observer_log_pic_imageview)).getDrawable());
		assertEquals(View.VISIBLE, newest.findViewById(R.id.observer_log_video_btn).getVisibility());
		assertEquals("Mail", text(older, R.id.observer_log_name_text));
		assertEquals("2", text(older, R.id.observer_log_pic_count_text));
		assertEquals(View.GONE, older.findViewById(R.id.observer_log_video_btn).getVisibility());

		// A long press starts selection; select all, then export to DCIM/Log.
		list.getOnItemLongClickListener().onItemLongClick(list, older, 1, 1);
		assertEquals(View.VISIBLE, log.findViewById(R.id.observer_main_menu_layout).getVisibility());
		log.findViewById(R.id.observer_main_select_all_checkbox).performClick();
		assertTrue(log.logEntries.get(0).selected && log.logEntries.get(1).selected);
		log.findViewById(R.id.observer_main_export_btn).performClick();
		// Records the threads that exist before the export, so settle waits only for threads the
		// export starts.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		confirm();
		settle(before);
		// The export writes 4 files: Mail's 2 pictures plus Photos' picture and video.
		assertEquals(4, new File(ObserverMainActivity.logDir).list().length);
		assertEquals(app.getString(R.string.toast_msg_observer_export_data_complete), ShadowToast.getTextOfLatestToast());

		// Delete, confirmed: the log, its rows and its files are gone.
		log.findViewById(R.id.observer_main_delete_btn).performClick();
		confirm();
		// After the delete, the empty list is replaced by the description layout, and both the
		// data rows and the stored files are gone.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, log.findViewById(R.id.observer_desc_layout).getVisibility());
		assertEquals(0, rows("observer_data"));
		assertEquals(0, new File(ObserverMainActivity.observerDir).list().length);
	}

	/**
	 * Clicks the older Mail session to open the viewer.
	 */
	@Test
	public void theViewerPagesZoomsAndPlaysTheVideo() {
		ObserverMainActivity log = start(ObserverMainActivity.class, new Intent());
		ListView list = log.findViewById(R.id.observer_log_listview);
		list.performItemClick(list.getChildAt(1), 1, 1);
		ObserverViewer viewer = start(ObserverViewer.class, nextStarted());
		assertEquals("Mail", text(viewer, R.id.observer_log_app_name_text));
		assertEquals("2", text(viewer, R.id.observer_log_fail_cnt_text));
		// The end time shows "(00:01:05)" because session stores end_time 65,000 ms after
		// start_time.
		assertTrue(text(viewer, R.id.observer_log_end_text).endsWith("(00:01:05)"));
		assertEquals("1/2", text(viewer, R.id.observer_viewer_pic_cnt_text));
		ImageViewTouch picture = viewer.findViewById(R.id.observer_viewer_pic_imageview);
		assertNotNull(picture.getDrawable());

		// Next and previous go round the pictures.
		viewer.findViewById(R.id.observer_viewer_pic_next_btn).performClick();
		// From 2/2, next goes round to 1/2, and previous comes back to 2/2.
		assertEquals("2/2", text(viewer, R.id.observer_viewer_pic_cnt_text));
		viewer.findViewById(R.id.observer_viewer_pic_next_btn).performClick();
		viewer.findViewById(R.id.observer_viewer_pic_previous_btn).performClick();
		assertEquals("2/2", text(viewer, R.id.observer_viewer_pic_cnt_text));

		// Two fingers drawn apart zoom in.
		pinch(picture, 100, 300);
		// The fingers spread from 100 to 300 px apart, which should zoom the picture past a scale
		// of 1.2.
		assertTrue(picture.getScale() > 1.2f);

		// The video button of the other session opens the viewer on its video.
		list.getChildAt(0).findViewById(R.id.observer_log_video_btn).performClick();
		viewer = start(ObserverViewer.class, nextStarted());
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.observer_viewer_video_layout).getVisibility());
		assertEquals(View.GONE, viewer.findViewById(R.id.observer_viewer_pic_layout).getVisibility());
		String video = shadowOf((VideoView) viewer.findViewById(R.id.observer_viewer_videoview)).getVideoURIString();
		// The video path ends with the start time and "#1", matching how session names its video
		// file.
		assertTrue(Uri.parse(video).getPath().endsWith(UNLOCKED + "#1"));
		viewer.findViewById(R.id.observer_viewer_pic_mode_btn).performClick();
		assertEquals(View.VISIBLE, viewer.findViewById(R.id.observer_viewer_pic_layout).getVisibility());
	}

	/**
	 * Walks every observer option in the settings and checks what each one stores.
	 */
	@Test
	public void theSettingsStoreEveryOption() {
		ObserverMainActivity log = start(ObserverMainActivity.class, new Intent());
		log.findViewById(R.id.observer_pref_unlock_restriction_layout).performClick();
		ObserverPreferenceActivity settings = start(ObserverPreferenceActivity.class, nextStarted());

		settings.findViewById(R.id.observer_pref_trigger_layout).performClick();
		// Trigger item 2 is expected to store an interval of 5 and to show that item's label in
		// the summary.
		choose(2);
		assertEquals(5, LockSettings.getInstance(app).getObserverInterval());
		assertTrue(text(settings, R.id.observer_trigger_summary_text).contains(app.getResources().getStringArray(R.array.observer_trigger_array)[2]));
		// Each row is clicked once, flipping its value. Taking pictures ends up off, while video,
		// warning comment, alarm, success log and unlock restriction end up on.
		for (int row : new int[] {R.id.observer_pref_taking_pictures_layout, R.id.observer_pref_taking_video_layout,
				R.id.observer_pref_unlock_restriction_layout, R.id.observer_warning_comment_checkbox,
				R.id.observer_pref_alarm_layout, R.id.observer_pref_success_log_layout}) {
			settings.findViewById(row).performClick();
		}
		ShadowLooper.idleMainLooper();
		LockSettings stored = LockSettings.getInstance(app);
		assertFalse(stored.isObserverTakingPictures());
		assertTrue(stored.isObserverTakingVideo() && stored.isObserverWarningComment() && stored.isObserverAlarm() && stored.isObserverSuccessLog());
		assertEquals(Boolean.TRUE, stored.values.get(R.string.pref_key_observer_unlock_restriction));

		// The warning is typed in, shown, and spoken for a preview.
		settings.findViewById(R.id.observer_pref_warning_comment_str_layout).performClick();
		type("Put it back");
		assertEquals("Put it back", text(settings, R.id.observer_warngin_comment_summary_text));
		settings.findViewById(R.id.observer_warning_comment_preview_btn).performClick();
		// The speech engine's init is reported by hand with SUCCESS, once the locale is marked
		// available. After that, the last spoken text is the warning.
		ShadowTextToSpeech.addLanguageAvailability(settings.getResources().getConfiguration().locale);
		shadowOf(settings.textToSpeech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Put it back", shadowOf(settings.textToSpeech).getLastSpokenText());

		// Auto-send by mail: the mail rows appear, the recipient is stored, attachments switched off.
		assertEquals(View.GONE, settings.findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).getVisibility());
		// Choosing sending method 1 and confirming turns on email sending, and the recipient row
		// becomes visible.
		settings.findViewById(R.id.observer_pref_auto_log_sending_method_layout).performClick();
		choose(1);
		confirm();
		assertTrue(new ObserverPreferenceActivity.SendingMethods(app).isEmailEnabled());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).getVisibility());
		settings.findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).performClick();
		type("watch@example.org");
		assertEquals("watch@example.org", text(settings, R.id.observer_auto_log_sending_email_recipient_summary_text));
		settings.findViewById(R.id.observer_pref_auto_log_sending_picture_attachments_layout).performClick();
		assertFalse(pref(R.string.pref_key_observer_auto_log_sending_picture_attachments, true));
	}

	/**
	 * Selects only the older Mail session and deletes it. The Photos session stays, with its 2
	 * data rows and 2 files.
	 */
	@Test
	public void aPartialDeleteKeepsTheRestAndAnUnknownSessionIsNotShown() {
		ObserverMainActivity log = start(ObserverMainActivity.class, new Intent());
		ListView list = log.findViewById(R.id.observer_log_listview);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		log.findViewById(R.id.observer_main_delete_btn).performClick();
		confirm();
		assertEquals(1, list.getCount());
		assertEquals("Photos", log.logEntries.get(0).appName);
		assertEquals(2, rows("observer_data"));
		assertEquals(2, new File(ObserverMainActivity.observerDir).list().length);
		// Back leaves selection mode.
		assertTrue(log.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
		assertEquals(View.GONE, log.findViewById(R.id.observer_main_menu_layout).getVisibility());

		// A viewer opened on the deleted session's start time finishes at once.
		assertTrue(start(ObserverViewer.class, new Intent().putExtra("EXTRA_OBSERVER_START_TIME", FAILED)).isFinishing());
	}

	/**
	 * Queues the thumbnail tasks instead of running them, destroys the log, then runs them. Every
	 * entry keeps its picCount at -1, showing that no result was applied after the screen was
	 * gone.
	 */
	@Test
	public void thumbnailsStillQueuedWhenTheLogIsLeftAreNotLoaded() {
		List<Runnable> queued = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		ActivityController<ObserverMainActivity> log = Robolectric.buildActivity(ObserverMainActivity.class, new Intent()).setup();
		ShadowLooper.idleMainLooper();
		assertFalse(queued.isEmpty());
		log.pause().stop().destroy();
		queued.forEach(Runnable::run);
		for (ObserverMainActivity.LogEntry entry : log.get().logEntries) assertEquals(-1, entry.picCount);
	}

	/**
	 * The stored sending methods are values separated by "#". In "#email##unknown", the empty and
	 * unknown parts are ignored and email is still enabled. If the disable value appears alongside
	 * email, sending is turned off entirely.
	 */
	@Test
	public void theStoredSendingMethodsAreReadAndABadRecipientIsRefused() {
		String email = app.getString(R.string.array_item_observer_auto_log_sending_method_email_value);
		String off = app.getString(R.string.array_item_observer_auto_log_sending_method_disable_value);
		assertFalse(new ObserverPreferenceActivity.SendingMethods(app).isSendingEnabled());
		ObserverPreferenceActivity.SendingMethods methods = methods("#" + email + "##unknown");
		assertTrue(methods.isSendingEnabled() && methods.isEmailEnabled());
		assertFalse(methods(off + "#" + email).isSendingEnabled());

		// An invalid recipient leaves the dialog open, shows the invalid-email toast and stores
		// nothing.
		methods(email);
		ObserverPreferenceActivity settings = start(ObserverPreferenceActivity.class, new Intent());
		settings.findViewById(R.id.observer_pref_auto_log_sending_email_recipient_layout).performClick();
		type("not an address");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(app.getString(R.string.toast_msg_invalid_email), ShadowToast.getTextOfLatestToast());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains(app.getString(R.string.pref_key_observer_auto_log_sending_email_recipient)));
	}

	/**
	 * Writes the given string as the stored sending method, then builds a new SendingMethods,
	 * which reads it back.
	 */
	private ObserverPreferenceActivity.SendingMethods methods(String stored) {
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(app.getString(R.string.pref_key_observer_auto_log_sending_method), stored).commit();
		return new ObserverPreferenceActivity.SendingMethods(app);
	}

	// --- scene and steps ---

	/** Stores a finished session, its pictures and a video when it was unlocked, as IntrusionReporter does. */
	private void session(long start, String appName, boolean success, int pictures) throws IOException {
		// The session row stores end_time 65 s after start and fail_count equal to the picture
		// count. Pictures are named start#0#1, start#0#2 and so on, and a successful session adds
		// one more entry, start#1, of data_type 1. That file also holds jpg bytes; only its name
		// and data_type mark it as the video.
		AppDatabase.DatabaseHelper helper = new AppDatabase.DatabaseHelper(app);
		ContentValues values = new ContentValues();
		values.put("start_time", start);
		values.put("end_time", start + 65_000);
		values.put("app_name", appName);
		values.put("success", success);
		values.put("fail_count", pictures);
		helper.getWritableDatabase().insert("observer", null, values);
		for (int i = 0; i < pictures + (success ? 1 : 0); i++) {
			boolean video = i == pictures;
			File file = new File(ObserverMainActivity.observerDir, start + (video ? "#1" : "#0#" + (i + 1)));
			file.getParentFile().mkdirs();
			ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
			values = new ContentValues();
			values.put("start_time", start);
			values.put("file_path", file.getAbsolutePath());
			values.put("data_type", video ? 1 : 0);
			values.put("camera_type", 1);
			helper.getWritableDatabase().insert("observer_data", null, values);
		}
		helper.close();
	}

	/** Opens the main screen and taps the menu entry; returns what it starts for the request code. */
	private Intent openFromMenu(int entry, int requestCode) {
		// Clicks every menu item whose id matches entry, then checks the request code of the
		// activity started for a result.
		ProtectorActivity main = start(ProtectorActivity.class, new Intent().putExtra("EXTRA_PASSOWRD_CHECKING", false));
		ListView menu = main.settingsPage.menuList;
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			Object item = menu.getAdapter().getItem(i);
			if (item instanceof MainMenuPage.MenuItem && ((MainMenuPage.MenuItem) item).id == entry) menu.performItemClick(null, i, i);
		}
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		return started.intent;
	}

	/** Two fingers on the view move from one distance apart to the other. */
	private static void pinch(View view, float from, float to) {
		// The second finger goes down as pointer index 1. Five moves 20 ms apart spread the
		// fingers evenly; from 100 to 300 gives 140, 180, 220, 260 and 300. Then index 1 lifts,
		// and finally the first finger.
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(fingers(down, 0, MotionEvent.ACTION_DOWN, 1, view, from));
		view.dispatchTouchEvent(fingers(down, 0, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, view, from));
		for (int step = 1; step <= 5; step++) {
			view.dispatchTouchEvent(fingers(down, step * 20, MotionEvent.ACTION_MOVE, 2, view, from + (to - from) * step / 5));
		}
		view.dispatchTouchEvent(fingers(down, 120, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 2, view, to));
		view.dispatchTouchEvent(fingers(down, 140, MotionEvent.ACTION_UP, 1, view, to));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Places the pointers level at the view's vertical centre, at x = centre − distance/2 for
	 * pointer 0 and centre + distance/2 for the others, so two fingers are exactly distance apart.
	 * With one pointer, only the left position is used.
	 */
	private static MotionEvent fingers(long down, long after, int action, int count, View view, float distance) {
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = view.getWidth() / 2f + (i == 0 ? -distance : distance) / 2;
			at[i].y = view.getHeight() / 2f;
			at[i].pressure = at[i].size = 1;
		}
		return MotionEvent.obtain(down, down + after, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** Lets the worker threads started since before, and what they post, run to their end. */
	private static void settle(Set<Thread> before) throws InterruptedException {
		// Repeats until two rounds in a row find no new thread to join, for at most 30 rounds.
		// Each round joins every live thread named "Thread-…" that was not there before, for up to
		// 20 s each, then idles the looper so posted work runs and can start further threads.
		for (int round = 0, quiet = 0; quiet < 2 && round < 30; round++) {
			boolean joined = false;
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(thread) && thread.isAlive() && thread.getName().startsWith("Thread-")) {
					thread.join(20000);
					joined = true;
				}
			}
			ShadowLooper.idleMainLooper();
			quiet = joined ? 0 : quiet + 1;
		}
	}

	private static void choose(int item) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
		ShadowLooper.idleMainLooper();
	}

	/** Types into the open dialog's field and taps OK. */
	private static void type(String text) {
		((EditText) find(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setText(text);
		confirm();
	}

	/**
	 * Searches depth first and returns the first EditText found, or null if there is none.
	 */
	private static View find(View view) {
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) return found;
		}
		return view instanceof EditText ? view : null;
	}

	private static void confirm() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private boolean pref(int key, boolean otherwise) {
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean(app.getString(key), otherwise);
	}

	/**
	 * Counts a table's rows by querying all of them, and closes the cursor and the helper
	 * afterwards.
	 */
	private int rows(String table) {
		AppDatabase.DatabaseHelper helper = new AppDatabase.DatabaseHelper(app);
		Cursor cursor = helper.getReadableDatabase().query(table, null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		helper.close();
		return count;
	}
}
