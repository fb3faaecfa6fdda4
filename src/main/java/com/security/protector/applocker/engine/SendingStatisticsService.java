/*
 * Collects a snapshot of the app locker's settings and usage counts, encodes them as form fields
 * and posts them over HTTP, reporting success only when the server's reply starts with "true".
 * onCreate decides once per install, after more than three days of use, whether to take part. A
 * coin flip either hands the work to a StatisticsSendingTask or skips it, and either way a
 * preference records the decision so it is never made again. sendStatistics reads shared
 * preferences, the LockSettings and PasswordManager singletons and the app database, then does
 * blocking network I/O, so it belongs off the main thread. The service cannot be bound and is not
 * restarted by the system.
 */
package com.security.protector.applocker.engine;

import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.security.protector.applocker.R;
import com.security.protector.applocker.appmanager.AppManagerBackupActivity;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.receiver.ProtectorDeviceAdminReceiver;

import app.ads2.AdConfig2;
import app.lockscreen.AccessibilityAppDetector;
import app.lockscreen.LockSettings;
import app.lockscreen.PasswordManager;
import app.lockscreen.StatisticsSendingTask;
import app.lockscreen.ViewUtils;
import app.manager.database.AppDatabase;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Random;

public class SendingStatisticsService extends Service {
	/**
	 * Builds the whole request body before reading the reply, with each timeout at 15 seconds. It
	 * returns false for any non-200 status or a reply body not starting with "true". A missing
	 * package entry or an I/O failure is thrown to the caller rather than reported as false.
	 */
	public boolean sendStatistics() throws PackageManager.NameNotFoundException, IOException {
		URL url = new URL("");
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		connection.setReadTimeout(15000);
		connection.setConnectTimeout(15000);
		connection.setRequestMethod("POST");
		connection.setDoInput(true);
		connection.setDoOutput(true);
		// The app's own package name is sent as the User-Agent header.
		connection.setRequestProperty("User-Agent", getPackageName());

		OutputStream os = connection.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

		HashMap<String, String> map = new HashMap<>();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		int sdkCode = android.os.Build.VERSION.SDK_INT;
		int useDays = ViewUtils.getUseDays(this);
		String locale = getResources().getConfiguration().locale.getLanguage();
		// Only the first six characters of the language code are kept.
		if (locale.length() > 6) {
			locale = locale.substring(0, 6);
		}
		int appCount = ViewUtils.getStatusCount(this, "running");
		int scLock = ViewUtils.getStatusCount(this, "screen");

		int rooLock = preferences.getInt(getString(R.string.pref_key_screen_rotation_type), 1);

		int senState = 0;
		senState += (preferences.getBoolean(getString(R.string.pref_key_enable_incoming_calls_lock), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_enable_lock_outgoing_calls), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_enable_lock_3g), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_wifi_lock), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_bluetooth_lock), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_enable_lock_usb_connection), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_new_app_auto_lock), false) ? 1 : 0);
		senState += (preferences.getBoolean(getString(R.string.pref_key_enable_app_info_page_lock), true) ? 1 : 0);
		// The eight toggles are folded into a single yes/no flag. Because the app-info-page lock
		// defaults to true, untouched preferences already give 1.
		senState = (senState > 0) ? 1 : 0;

		int lockType = 0, autoOK = 0, ranKey = 0, pressEff = 0, ptVib = 0, ptSize = 0, ptSt = 0, gsAcc = 0, gsSt = 0;
		int gsVib = 0, passTm = 0, ptTm = 0, themeSS = 0, backColor = 0;

		lockType = PasswordManager.getInstance(this).getEntry(-1).lockType;
		autoOK = LockSettings.getInstance(this).isAutoPasswordChecking() ? 1 : 0;
		ranKey = LockSettings.getInstance(this).isRandomPasswordKey() ? 1 : 0;
		pressEff = LockSettings.getInstance(this).isRemovingClickEffect() ? 1 : 0;
		ptVib = LockSettings.getInstance(this).isPatternVibrationEnabled() ? 1 : 0;
		// Reports the grid cell count rather than its two sides, so a 3 by 3 pattern sends 9.
		ptSize = LockSettings.getInstance(this).getPatternSizeWidth() * LockSettings.getInstance(this).getPatternSizeHeight();
		ptSt = LockSettings.getInstance(this).isPatternStealthEnabled() ? 1 : 0;
		// The cast drops any fractional part of the score, so 2.9 would be sent as 2.
		gsAcc = (int) LockSettings.getInstance(this).getGesturePredictionScore();
		gsSt = LockSettings.getInstance(this).isGestureStealth() ? 1 : 0;
		gsVib = LockSettings.getInstance(this).isGestureFailureVibration() ? 1 : 0;
		passTm = LockSettings.getInstance(this).getThemePassword();
		// The pattern theme is read straight from the values map by resource id and unboxed, with
		// no default.
		ptTm = (Integer) LockSettings.getInstance(this).values.get(R.string.pref_key_theme_pattern);

		// The stored background choice is parsed as an integer, so a non-numeric value throws
		// NumberFormatException out of the method.
		themeSS = Integer.parseInt(LockSettings.getInstance(this).getLockBack());
		// 0 only when the lock screen look is entirely at its defaults
		backColor = ((themeSS == Integer.parseInt(getString(R.string.array_item_lock_back_wallpaper_value)))
				&& LockSettings.getInstance(this).getLockScreenBackgroundScaleType() == 0 && LockSettings.getInstance(this).getBackBrightness() == 200
				&& (LockSettings.getInstance(this).isLockScreenDecoratingAppIcon())
				&& (LockSettings.getInstance(this).isLockScreenDecoratingAppName())
				&& (LockSettings.getInstance(this).isLockScreenDecoratingPwBox())
				&& (LockSettings.getInstance(this).isLockScreenDecoratingPwBtn())
				&& (LockSettings.getInstance(this).isLockScreenDecoratingHint())) ? 0 : 1;

		int obsv = 0, obTri = 0, obPic = 0, obVideo = 0, obTTS = 0, obAlarm = 0, obSucc = 0;
		obsv = LockSettings.getInstance(this).isObserverEnabled() ? 1 : 0;
		obTri = LockSettings.getInstance(this).getObserverInterval();
		obPic = LockSettings.getInstance(this).isObserverTakingPictures() ? 1 : 0;
		obVideo = LockSettings.getInstance(this).isObserverTakingVideo() ? 1 : 0;
		obTTS = LockSettings.getInstance(this).isObserverWarningComment() ? 1 : 0;
		obAlarm = LockSettings.getInstance(this).isObserverAlarm() ? 1 : 0;
		obSucc = LockSettings.getInstance(this).isObserverSuccessLog() ? 1 : 0;

		// One less than the number of password entries, so three entries report 2 and a single
		// entry reports 0.
		int mulPass = PasswordManager.getInstance(this).entries.size() - 1;

		int lockConv = 0, lockTime = 0, wfBased = 0, btBased = 0;
		lockTime = preferences.getBoolean(getString(R.string.pref_key_lock_time_enable), false) ? 1 : 0;
		wfBased = preferences.getBoolean(getString(R.string.pref_key_enable_unlock_wifi), false) ? 1 : 0;
		btBased = preferences.getBoolean(getString(R.string.pref_key_enable_unlock_bluetooth), false) ? 1 : 0;
		// Set to 1 if any of the time, Wi-Fi or Bluetooth unlock conditions is on, while each one
		// is also sent on its own.
		lockConv = ((lockTime + wfBased + btBased) > 0) ? 1 : 0;
		int homeLock = LockSettings.getInstance(this).isEnableEntireLock() ? 1 : 0;

		int remote = 0;
		remote = preferences.getBoolean(getString(R.string.pref_key_remote_lock_enable), false) ? 1 : 0;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			String keyword = preferences.getString(getString(R.string.pref_key_remote_lock_keyword),
					getString(R.string.remote_lock_default_keyword));
			if (keyword.equals(getString(R.string.remote_lock_default_keyword))) {
				String command = preferences.getString(getString(R.string.pref_key_remote_lock_command),
						getString(R.string.array_item_remote_cmd_reg_lock));
				if (command.equals(getString(R.string.array_item_remote_cmd_reg_lock))) {
					preferences.getString(getString(R.string.pref_key_remote_unlock_keyword), "").equals("");
				}
			}
			remote = 1;
		}

		int icon = 0;
		icon = preferences.getBoolean(getString(R.string.pref_key_notification_enable), false) ? 1 : 0;
		int iconDg = preferences.getInt(getString(R.string.pref_key_notificationbar_icon_type_index), 0);
		String iconPgs = preferences.getString(getString(R.string.pref_key_notification_bar_icon_position),
				getString(R.string.array_item_notification_bar_icon_position_right_value));

		int attempt = 0, locDelay = 0;
		// Both settings are stored as strings and parsed here, with "0" used when they are unset.
		attempt = Integer.parseInt(preferences.getString(getString(R.string.pref_key_unlock_restriction), "0"));
		locDelay = Integer.parseInt(preferences.getString(getString(R.string.pref_key_lock_delay), "0"));

		int scOff = preferences.getBoolean(getString(R.string.pref_key_screen_off_lock), true) ? 1 : 0;
		int autoLock = Integer.parseInt(preferences.getString(getString(R.string.pref_key_auto_lock_restart),
				getString(R.string.array_item_auto_lock_restart_not_use_value)));
		// Set to 1 when the app's device admin receiver is active.
		int noDelete = ((DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE)).isAdminActive(new ComponentName(
				this, ProtectorDeviceAdminReceiver.class)) ? 1 : 0;

		// Encodes which recovery details are registered: 0 for neither, 1 for email only, 2 for
		// answer only, and 3, the starting value, for both.
		int lockInit = 3;
		String email = preferences.getString(getString(R.string.pref_key_lock_init_registered_email), "");
		String passwordRecoveryAnswer = preferences.getString(getString(R.string.pref_key_lock_init_registered_answer), "");
		if ((email.equals("")) && (passwordRecoveryAnswer.equals(""))) {
			lockInit = 0;
		} else if ((!email.equals("")) && (passwordRecoveryAnswer.equals(""))) {
			lockInit = 1;
		} else if ((email.equals("")) && (!passwordRecoveryAnswer.equals(""))) {
			lockInit = 2;
		}

		int landLock = 0;
		landLock = LockSettings.getInstance(this).isLandscapeLockScreen() ? 1 : 0;
		int fullSc = 0;
		fullSc = LockSettings.getInstance(this).isLockScreenFullScreen() ? 1 : 0;

		int reboot = preferences.getBoolean(getString(R.string.pref_key_reboot_auto_lock), false) ? 1 : 0;

		int helper = ViewUtils.isHelperInstalled(this) ? 1 : 0;

		int hidden = preferences.getBoolean(getString(R.string.pref_key_install_hidden_running_icon_version), false) ? 1 : 0;

		// Set to 0 while the initial-processing flag is still true (its default), otherwise 1 for
		// now.
		int appMng = preferences.getBoolean(getString(R.string.pref_key_app_manager_initial_processing), true) ? 0 : 1;
		if (appMng == 1) {
			File fileObj = new File(AppManagerBackupActivity.backupDirectory);
			// A non-empty backup directory raises the value to 2.
			if ((fileObj.exists()) && (fileObj.isDirectory()) && (fileObj.list().length != 0)) {
				appMng = 2;
			}
		}
		// Still 1 means no backups were found, so the sort setting decides: 0 keeps 1 and any
		// other value gives 2. The final value is always 0, 1 or 2.
		if (appMng == 1) {
			appMng = preferences.getInt(getString(R.string.pref_key_app_manager_sort), 0);
			if (appMng == 0) {
				appMng = 1;
			} else {
				appMng = 2;
			}
		}

		int fakeLock = 0;
		// Counts rows of the "running" table with fake_lock set to 1. A failed query leaves the
		// count at 0.
		SQLiteOpenHelper helperObject = new AppDatabase.DatabaseHelper(this);
		Cursor cursor = null;
		try {
			cursor = helperObject.getReadableDatabase().query("running", null, "fake_lock = 1", null, null, null,
					null);
		} catch (Exception e) {
			cursor = null;
		}
		if (cursor == null) {
			fakeLock = 0;
		} else {
			fakeLock = cursor.getCount();
			cursor.close();
			helperObject.close();
		}

		int ntfLock = 0;
		// A second helper runs the same kind of count for rows with notification_lock set to 1.
		helperObject = new AppDatabase.DatabaseHelper(this);
		cursor = null;
		try {
			cursor = helperObject.getReadableDatabase().query("running", null, "notification_lock = 1", null, null,
					null, null);
		} catch (Exception e) {
			cursor = null;
		}
		if (cursor == null) {
			ntfLock = 0;
		} else {
			ntfLock = cursor.getCount();
			cursor.close();
			helperObject.close();
		}

		int profile = ProfilesMainActivity.getProfileCount(this);

		int recentApps = preferences.getBoolean(getString(R.string.pref_key_system_lock_recent_apps), false) ? 1 : 0;

		int obLogSend = (new ObserverPreferenceActivity.SendingMethods(this)).isSendingEnabled() ? 1 : 0;

		int fingerprint = preferences.getBoolean(getString(R.string.pref_key_fingerprint_enable), false) ? 1 : 0;

		int ptOneHand = LockSettings.getInstance(this).isPatternOneHandedSize() ? 1 : 0;

		int locDelayPlus = preferences.getBoolean(getString(R.string.pref_key_lock_delay_plus), false) ? 1 : 0;

		int impEngine = AccessibilityAppDetector.isServiceEnabled(this) ? 1 : 0;

		int ramOpt = preferences.getBoolean(getString(R.string.pref_key_optimizing_memory_usage), false) ? 1 : 0;

		// A resolved ad state of 0 is reported as premium 1. Every other state is reported as 0.
		int premium = AdConfig2.getInstance(this).resolveAdState(this);
		premium = premium == 0 ? 1 : 0;

		map.put("appVs", Integer.toString(versionCode));
		map.put("sdkCode", Integer.toString(sdkCode));
		map.put("useDay", Integer.toString(useDays));
		map.put("locale", locale);
		map.put("appCnt", Integer.toString(appCount));
		map.put("scLock", Integer.toString(scLock));
		// This field is always sent as -1.
		map.put("scoLock", Integer.toString(-1));
		map.put("rooLock", Integer.toString(rooLock));
		// sysLock carries the combined flag, while the eight lines below send each toggle on its
		// own with the same defaults as the fold above.
		map.put("sysLock", Integer.toString(senState));
		map.put("incoming", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_enable_incoming_calls_lock), false) ? 1 : 0));
		map.put("outgoing", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_enable_lock_outgoing_calls), false) ? 1 : 0));
		map.put("mobile", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_enable_lock_3g), false) ? 1 : 0));
		map.put("wifi", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_wifi_lock), false) ? 1 : 0));
		map.put("bluetooth", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_bluetooth_lock), false) ? 1 : 0));
		map.put("usb", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_enable_lock_usb_connection), false) ? 1 : 0));
		map.put("newApp", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_new_app_auto_lock), false) ? 1 : 0));
		map.put("appInfo", Integer.toString(preferences.getBoolean(getString(R.string.pref_key_enable_app_info_page_lock), true) ? 1 : 0));
		map.put("obsv", Integer.toString(obsv));
		map.put("obTri", Integer.toString(obTri));
		map.put("obPic", Integer.toString(obPic));
		map.put("obVideo", Integer.toString(obVideo));
		map.put("obTTS", Integer.toString(obTTS));
		map.put("obAlarm", Integer.toString(obAlarm));
		map.put("obSucc", Integer.toString(obSucc));
		map.put("mulPass", Integer.toString(mulPass));
		map.put("remote", Integer.toString(remote));
		map.put("lockConv", Integer.toString(lockConv));
		map.put("lockTime", Integer.toString(lockTime));
		map.put("wfBased", Integer.toString(wfBased));
		map.put("btBased", Integer.toString(btBased));
		map.put("homeLock", Integer.toString(homeLock));
		map.put("appMng", Integer.toString(appMng));
		map.put("lockType", Integer.toString(lockType));
		map.put("autoOK", Integer.toString(autoOK));
		map.put("ranKey", Integer.toString(ranKey));
		map.put("pressEff", Integer.toString(pressEff));
		map.put("vib", Integer.toString(ptVib));
		map.put("ptSize", Integer.toString(ptSize));
		map.put("ptSt", Integer.toString(ptSt));
		map.put("gsAcc", Integer.toString(gsAcc));
		map.put("gsSt", Integer.toString(gsSt));
		map.put("gsVib", Integer.toString(gsVib));
		map.put("passTm", Integer.toString(passTm));
		map.put("ptTm", Integer.toString(ptTm));
		// The combined background flag goes out as lockSS and the parsed background choice as
		// lockBack.
		map.put("lockSS", Integer.toString(backColor));
		map.put("lockBack", Integer.toString(themeSS));
		map.put("icon", Integer.toString(icon));
		map.put("iconDg", Integer.toString(iconDg));
		map.put("iconPgs", iconPgs);
		map.put("attempt", Integer.toString(attempt));
		map.put("locDelay", Integer.toString(locDelay));
		map.put("scOff", Integer.toString(scOff));
		map.put("autoLock", Integer.toString(autoLock));
		map.put("reboot", Integer.toString(reboot));
		map.put("noDelete", Integer.toString(noDelete));
		map.put("lockInit", Integer.toString(lockInit));
		map.put("landLock", Integer.toString(landLock));
		map.put("fullSc", Integer.toString(fullSc));
		map.put("helper", Integer.toString(helper));
		map.put("hidden", Integer.toString(hidden));
		map.put("fakeLock", Integer.toString(fakeLock));
		map.put("ntfLock", Integer.toString(ntfLock));
		map.put("profile", Integer.toString(profile));
		map.put("recentApps", Integer.toString(recentApps));
		map.put("obLogSend", Integer.toString(obLogSend));
		map.put("fingerprint", Integer.toString(fingerprint));
		map.put("ptOneHand", Integer.toString(ptOneHand));
		map.put("locDelayPlus", Integer.toString(locDelayPlus));
		map.put("impEngine", Integer.toString(impEngine));
		map.put("ramOpt", Integer.toString(ramOpt));
		map.put("premium", Integer.toString(premium));

		// ViewUtils.toQueryString encodes the map into the form string written as the POST body.
		String query = ViewUtils.toQueryString(map);

		// The body has to be fully written and the stream closed before getResponseCode, which
		// sends the request and waits for the reply. HttpURLConnection does not allow output to be
		// opened once the response has been read.
		writer.write(query);
		writer.flush();
		writer.close();
		os.close();

		int responseCode = connection.getResponseCode();
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// Reply lines are joined with no separator, so a body of "true" then "ok" becomes
			// "trueok", which still counts as success.
			String line = "";
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			while (true) {
				String buff = reader.readLine();
				if (buff == null) {
					break;
				} else {
					line += buff;
				}
			}
			// Leading whitespace is ignored, so " true" succeeds, but "TRUE" or "ok true" do not.
			if (line.trim().startsWith("true")) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Stays true unless a sending task takes over, in which case stopping is left to that
		// task.
		boolean stopAndroidLater = true;
		super.onCreate();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The check runs only until the flag is saved, so each install decides at most once.
		if (!preferences.getBoolean(getString(R.string.pref_key_sending_statistics_check), false)) {
			// The decision waits until more than three days of use. On day three or earlier
			// nothing is saved, so a later start checks again.
			if (ViewUtils.getUseDays(this) > 3) {
				Random r = new Random(System.currentTimeMillis());
				// nextInt(2) yields 0 or 1, so roughly half of eligible installs send statistics.
				int rnd = r.nextInt(2);
				if (rnd == 0) {
					(new StatisticsSendingTask(this)).execute();
					// the sending task stops the service once it is done
					stopAndroidLater = false;
				}
				// The flag is saved whether or not this install was chosen, so installs that lose
				// the coin flip never send. commit writes synchronously before the service goes
				// on.
				preferences.edit().putBoolean(getString(R.string.pref_key_sending_statistics_check), true).commit();
			}
		}
		// Without a running task nothing else will stop the service, so it stops itself straight
		// away.
		if (stopAndroidLater) {
			stopSelf();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// If the process is killed, the system does not recreate the service; the next explicit
		// start runs onCreate again.
		return START_NOT_STICKY;
	}
}
