/*
 * Runs one lock screen, shown either inside an activity or as views in an overlay window, and
 * carries out the action that a successful unlock stands for. start() reads the intent extras,
 * builds the root frame, opens an observer session and shows either a fake "force close" message
 * or an unlock widget through showView. Widget listeners end in checkPassword or onPinDigit, which
 * lead to unlock() or to onWrongPassword; a wrong entry shakes the view, counts the attempt, may
 * lock input out and may capture the intruder with camera, recorder, speech or alarm. The media,
 * receivers, fingerprint signal and ad banner are kept in fields and released by destroy(), mostly
 * through stopAllMedia. start must run before the other methods, because context, intent and
 * passwordInfo are set only there.
 */
package app.lockscreen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.WallpaperManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.AdditionalLocksActivity;
import com.security.protector.applocker.ManageSpaceActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.RewardedVideoAdActivity;
import com.security.protector.applocker.appmanager.AppManagerLauncherActivity;
import com.security.protector.applocker.engine.BackgroundActivity;
import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.view.LockPatternView;
import com.security.protector.view.LockWidgetClock;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

import app.ads2.AdConfig2;
import app.ads2.AdConfig2.AdBannerLoader;
import app.listeners.AppInfoCache;
import app.listeners.UnlockRestrictionManager;
import app.util.PreferenceHelper;

import app.ads.loader.AdHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockScreenController {
	public static WindowManager.LayoutParams windowParams;
	public BroadcastReceiver unlockReceiver;
	public BroadcastReceiver screenReceiver;
	/**
	 * Created with no looper argument, so it binds to the looper of the thread that builds the
	 * controller. The lockout countdown, the timeout, the alarm follow-up and the icon animation
	 * all run on it, and destroy drops them together.
	 */
	public Handler handler = new Handler();
	/**
	 * Seconds of lockout left. disableInput sets it to (failureCount + 1) * 15, and
	 * lockoutRunnable counts it down.
	 */
	public int lockoutSeconds;
	/**
	 * A single instance is kept, so disableInput can cancel a pending copy before it posts the
	 * runnable again.
	 */
	public Runnable lockoutRunnable = new RetryCountdown(this);
	/**
	 * The most recently scheduled timeout, kept so that scheduleTimeout can cancel it before
	 * posting a new one.
	 */
	public Runnable timeoutRunnable;
	/**
	 * True when start received an Activity. This decides between AlertDialogs and in-window views,
	 * and between finishing the activity and leaving the overlay in place; the Activity casts
	 * below depend on it.
	 */
	public boolean isFromActivity;
	public Context context;
	public Intent intent;
	/**
	 * Taken from EXTRA_WHERE, with 0 as the default. It selects the branch that unlock() runs.
	 * Value 6 also adds the screen on/off receiver, the clock and the emergency call button. It is
	 * separate from passwordInfo.lockType, which selects the input widget.
	 */
	public int lockType;
	public AlertDialog dialog;
	public String packageName;
	/**
	 * Set from EXTRA_IS_FAKE_LOCK. When true, start shows the fake message instead of an unlock
	 * widget.
	 */
	public boolean isFakeLock;
	/**
	 * The view currently attached to rootView: a cached widget from viewCache or the fake-lock
	 * view. The findViewById lookups in this class search it.
	 */
	public ViewGroup contentView;
	/**
	 * Looked up by EXTRA_PASSWORD_ID, with -1 as the default. Its lockType selects the widget (0
	 * PIN keypad, 1 pattern, 2 text field, 3 gesture), and its info holds the password or the
	 * gesture file name. An id of -1 enables the lost-password dialog.
	 */
	public PasswordManager.PasswordEntry passwordInfo;
	public ImageView backgroundView;
	public static boolean sharedFlag;
	/**
	 * Set by unlock() and cleared by startSession. saveSession copies it into the session before
	 * deciding whether to report it.
	 */
	public boolean unlocked;
	/**
	 * Counts failures only while unlock restriction is off. start resets it to 0.
	 */
	public int wrongAttempts;
	public AdBannerLoader adBanner;
	/**
	 * Counts wrong entries for the observer. captureIntruder fires each time this count reaches a
	 * multiple of the observer interval.
	 */
	public int attemptCount;
	public MediaRecorder recorder;
	public TextToSpeech speech;
	public MediaPlayer alarmPlayer;
	/**
	 * Created by startSession only while the observer is enabled, so it can be null, or left over
	 * from an earlier start.
	 */
	public Session session;
	/**
	 * -100 means that no volume has been saved. maximizeAlarmVolume saves the music-stream level
	 * only while this holds -100, and stopAllMedia checks it before restoring the level.
	 */
	public int savedVolume = -100;

	/**
	 * Clip recorded by observer
	 */
	public static class RecordedClip {
		/**
		 * Output file written by the recorder; startVideoRecording sets type 1 and the camera
		 * index used.
		 */
		public String path;
		public int type;
		public int cameraId;
	}

	/**
	 * Holds details for an observing session
	 */
	public class Session {
		/**
		 * startTime also names the video file. endTime, packageName and lockType are filled only
		 * when the session is flagged and reported.
		 */
		public long startTime;
		public long endTime;
		public List<RecordedClip> clips = new ArrayList<RecordedClip>();
		public boolean unlocked;
		public boolean flagged;
		public String packageName;
		public int lockType;
	}
	
	/**
	 * Inflated widget views keyed by every setting that changes their layout, so that showView can
	 * reuse a view and its listeners instead of inflating again.
	 */
	public HashMap<String, View> viewCache = new HashMap<String, View>();
	
	public void onWrongPassword() {
		// The view to shake depends on the entry type: the PIN dots for 0, the text field for 2,
		// and the info message for any other type.
		View v = contentView.findViewById(
			passwordInfo.lockType == 0
				? R.id.pinEntry
				: passwordInfo.lockType == 2
				? R.id.password_edit
				: R.id.info_msg_text);
		if (v != null) {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake);
			shake.setAnimationListener(new LockAnimationListener(this));
			v.startAnimation(shake);
		}
		
		// Under restriction, every wrong entry takes one of the remaining attempts and goes to the
		// lockout path. Without restriction, only the local counter grows.
		if (LockSettings.getInstance(context).isUnlockRestricted()) {
			UnlockRestrictionManager.getInstance(context).remainingAttempts--;
			disableInput();
		} else {
			wrongAttempts++;
			
			// Show dialog every 5 times
			if (wrongAttempts % 5 == 0) {
				// Fires on the 5th, 10th, 15th failure and so on. showLostPasswordDialog only
				// shows anything when the entry id is -1.
				showLostPasswordDialog();
			}
		}

		// Passes false, so this failure is counted towards the observer interval instead of
		// forcing a capture.
		captureIntruder(false);
	}

	public final boolean isStatusBarTransparent() {
		// For the entire-screen lock (6) this returns the transparent-notification-bar preference.
		// For any other lock it returns true only above KITKAT. For example, lockType 0 on KITKAT
		// gives false, and lockType 6 with the preference off gives false.
		return (lockType != 6 || (Boolean) LockSettings.getInstance(context).values.get(
				R.string.pref_key_home_lock_transparent_notification_bar))
				&& (lockType == 6 || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
	}
	
	public void unlock() {
		// The trespassing notice is shown first, as a red-tinted toast near the top of the screen.
		if (LockSettings.getInstance(context).isObserverTrespassingFlag()) {
			// Show trespassing notice
			Toast toast = Toast.makeText(context, R.string.toast_msg_observer_trespassing_notice, Toast.LENGTH_LONG);
			// A text toast drawn by the system has no view to colour (target 30+, Robolectric).
			if (toast.getView() != null) {
				toast.getView().setBackgroundColor(Color.parseColor("#88BB0000"));
			}
			toast.setGravity(Gravity.TOP, 0,
					150);
			toast.show();
		}
		
		AdConfig2.getInstance(context).checkAdAfterinstall(context);
		
		// A successful unlock clears the restriction state, so the next lock starts again with
		// full attempts.
		if (LockSettings.getInstance(context).isUnlockRestricted()) {
			UnlockRestrictionManager.getInstance(context).reset();
		}
		
		unlocked = true;

		// App lock: a receiver for the unlock response is registered at high priority, and the
		// package is marked allowed. This branch returns early, so the activity is not finished at
		// the end of this method.
		if (lockType == 0) {
			IntentFilter intentFilter = new IntentFilter("com.security.protector.action.ACTION_UNLOCK_RESPONSE");
			intentFilter.setPriority(999);
			ActivityFinishReceiver finishReceiver = new ActivityFinishReceiver(this);
			context.registerReceiver(finishReceiver, intentFilter);
			
			AdHelper.setPackageAllowed(context, packageName, isFromActivity);
			return;
		} else if (lockType == 1) {
			// Opens the app's own main activity, with password checking turned off.
			Intent dialogIntent = new Intent(context, ProtectorActivity.class);
			dialogIntent.putExtra(context.getPackageName(), context.getPackageName());
			dialogIntent.putExtra("EXTRA_PASSOWRD_CHECKING", false);
			context.startActivity(dialogIntent);
		} else if (lockType == 2) {
			// The disable task either runs through the auto-lock restart dialog (the preference
			// defaults to true) or is posted directly. In both cases the method returns before the
			// finish step, and the dialog needs an Activity context.
			Runnable task = new AppLockDisableTask(this);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
			if (prefs.getBoolean(context.getString(R.string.pref_key_auto_lock_restart_show_time_set), true)) {
				ProtectPreferenceActivity.showAutoLockRestartDialog((Activity) context, task, false);
				return;
			}
			handler.post(task);
			return;
		} else if (lockType == 3) {
			Intent intent = new Intent(context, AppManagerLauncherActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} else if (lockType == 4) {
			// Outgoing calls are allowed before the call is placed. The number comes from
			// EXTRA_PHONE_NUMBER. A call type of 2 adds the video-call extra, and any failure to
			// start the call is ignored.
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			PreferenceHelper.putBoolean(context,
					R.string.pref_key_allow_outgoing_calls, editor, true);
			
			try {
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(
						"tel:" + intent.getStringExtra("EXTRA_PHONE_NUMBER")
				));

				callIntent.putExtra("android.phone.extra.calltype",
						intent.getIntExtra("android.phone.extra.calltype", 1));
				if (intent.getIntExtra("android.phone.extra.calltype", 1) == 2) {
					callIntent.putExtra("videocall", true);
				}
			    context.startActivity(callIntent);
			} catch (Throwable ignored) {
			}
		} else if (lockType == 5) {
			Intent settingsIntent = new Intent(context, AdditionalLocksActivity.class);
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(settingsIntent);
		} else if (lockType == 6) {
			// Entire-screen lock: the unlock broadcast goes out, and the keyguard is dismissed
			// only when it is currently locked.
			Intent unlockIntent = new Intent("com.security.protector.action.UNLOCK_ENTIRE_LOCK");
			context.sendBroadcast(unlockIntent);
			
			KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			if (ViewUtils.isKeyguardLocked(km)) {
				km.exitKeyguardSecurely(new EmptyKeyguardExitListener(this));
			}
		} else if (lockType == 7) {
			// Returns to the storage-management activity with a flag marking that the password was
			// already passed.
			Intent intent = new Intent(context, ManageSpaceActivity.class);
			intent.putExtra("EXTRA_PASS_PASSWORD", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} else if (lockType == 8) {
			Intent unlockIntent = new Intent("com.security.protector.action.UNLOCK_INCOMING_CALL");
			context.sendBroadcast(unlockIntent);
		} else if (lockType == 9) {
			Intent intent = new Intent(context, ProfilesMainActivity.class);
			intent.putExtra("EXTRA_IS_DIALOG", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		} else if (lockType == 10) {
			// The profile is applied only if the id from EXTRA_PROFILE_ID (default 0) still
			// exists. Otherwise a toast reports that the profile was deleted.
			if (ProfilesMainActivity.profileExists(context,
					intent.getLongExtra("EXTRA_PROFILE_ID", 0L))) {
				ProfilesMainActivity.applyProfile(context,
						intent.getLongExtra("EXTRA_PROFILE_ID", 0L),
						intent.getStringExtra("EXTRA_PROFILE_NAME"));
			} else {
				Toast.makeText(context, R.string.toast_msg_profile_deleted_profile,
						Toast.LENGTH_LONG).show();
			}
		} else if (lockType == 11) {
			((Activity) context).setResult(Activity.RESULT_OK);
		} else if (lockType == 12) {
			((Service) context).stopSelf();
		} else if (lockType == 13) {
			// The wifi flag file is created before the state change. An I/O failure is ignored,
			// and the toggle still runs with EXTRA_WIFI_LOCK_ENABLE (default true).
			try {
				ViewUtils.getWifiToggleFlagFile(context).createNewFile();
			} catch (IOException ignored) {
			}
			
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(intent.getBooleanExtra("EXTRA_WIFI_LOCK_ENABLE", true));
		} else if (lockType == 14) {
			try {
				ViewUtils.getBluetoothLockFile(context).createNewFile();
			} catch (IOException ignored) {
			}
			
			// Same pattern as wifi: the flag file first, then enable or disable according to
			// EXTRA_BLUETOOTH_LOCK_ENABLE.
			BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (intent.getBooleanExtra("EXTRA_BLUETOOTH_LOCK_ENABLE", true)) {
				bluetoothAdapter.enable();
			} else {
				bluetoothAdapter.disable();
			}
		}
		
		// Only branches that do not return reach here. The hosting activity is finished without a
		// transition animation.
		if (isFromActivity) {
			((Activity) context).finish();
			((Activity) context).overridePendingTransition(0, 0);
		}
	}
	
	public void start(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		// Every later cast to Activity or Service depends on what is passed here.
		this.isFromActivity = context instanceof Activity;
		this.lockType = intent.getIntExtra("EXTRA_WHERE", 0);
		
		packageName = intent.getStringExtra("EXTRA_PACKAGE");
		// With no EXTRA_PACKAGE, the lock is attributed to this app's own package, which is then
		// used for icons and labels.
		if (packageName == null) {
			packageName = this.context.getPackageName();
		}

		isFakeLock = intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
		
		passwordInfo = PasswordManager.getInstance(this.context)
		        .getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1L));
		
		// The root frame is kept across calls, because onNewIntent runs start again on the same
		// controller and cached views stay attached to it.
		if (rootView == null) {
			rootView = new BackKeyFrameLayout(this, this.context);
			rootView.setBackgroundColor(Color.BLACK);
		}

		// Fingerprint authentication starts with the view unless this is the entire-screen lock
		// with the screen off. In that case a 60-second timeout is scheduled and fingerprint is
		// left to start later.
		boolean fingerprintStarted = true;
		if (lockType == 6) {
			if (!ViewUtils.isScreenOn(this.context)) {
				scheduleTimeout(60000L);
				fingerprintStarted = false;
			}
			
			// Screen on/off broadcasts are watched only for the entire-screen lock. destroy
			// unregisters the receiver.
			screenReceiver = new ScreenStateReceiver(this); 
			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON); 
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.setPriority(999);
			this.context.registerReceiver(screenReceiver, filter);
		}
		
		wrongAttempts = 0;
		
		// The session must exist before any widget is shown, because wrong entries flag it and
		// recordings add clips to it.
		startSession();
		
		if (isFakeLock) {
			showFakeLock();
		} else {
			showView(getLockType(), fingerprintStarted);
		}
	}
	
	public void destroy() {
		// In overlay mode, on devices that need the helper activity, any running instance of it is
		// closed with the lock.
		if (!isFromActivity && BackgroundActivity.needsWorkaround()) {
			Activity activeInstance = BackgroundActivity.activeInstance;
			if (activeInstance != null) {
				activeInstance.finish();
			}
		}
		
		// The fingerprint request is cancelled first, so no callback arrives after teardown.
		cancelFingerprint();
		
		// The session is saved while unlocked and the clip list still describe this lock, before
		// the media below is stopped.
		saveSession();

		// Passing null drops every pending runnable on this handler, including the lockout
		// countdown, the timeout and the alarm's stop, so the speech and the alarm are stopped
		// here and the volume put back.
		handler.removeCallbacksAndMessages(null);
		stopAllMedia();

		destroyAdBanner();

		// An IllegalArgumentException means that the receiver was already unregistered. The field
		// is cleared only when unregistering succeeds.
		if (screenReceiver != null) {
			// Unregister the screen receiver if it has not been unregistered.
			try {
				context.unregisterReceiver(screenReceiver);
				screenReceiver = null;
			} catch (IllegalArgumentException ignored) {
			}
		}

		// Clears the lost-password view, the warning icon state and any notice view before the
		// controller is idle.
		resetOverlay();
		
		try {
			// When the wallpaper background is used and the wallpaper bitmap is no longer the one
			// shown, the cached drawable is dropped and rebuilt. Any failure here, such as a
			// missing view or a drawable of another type, is swallowed.
			String backgroundType = LockSettings.getInstance(context).getLockBack();

			// If the wallpaper was changed, reset the drawable instance
			if (backgroundType.equals(context.getString(
					R.string.array_item_lock_back_wallpaper_value))
					&& ((LockBackgroundManager.CenteredBitmapDrawable)backgroundView.getDrawable()).bitmap !=
					((BitmapDrawable)WallpaperManager.getInstance(context).getDrawable()).getBitmap()) {
				LockBackgroundManager.getInstance().wallpaperDrawable = null;
				backgroundView.setImageDrawable(LockBackgroundManager.getInstance().getLockBackground(context));
			}
		} catch (Exception ignored) {
		}
	}
	
	public final void disableInput() {
		// When the restriction manager reports isRestricted, the method returns before it disables
		// anything or starts a countdown.
		if (UnlockRestrictionManager.getInstance(context).isRestricted()) {
			return;
		}

		// Each entry type disables its own input: keypad buttons, pattern and change button, text
		// field and keyboard, or gesture overlay and change button.
		if (passwordInfo.lockType == 0) {
			PasswordView passwordInputView = (PasswordView) contentView.findViewById(
					R.id.password_keypad_layout);
			if (passwordInputView != null) {
				passwordInputView.setButtonEnable(false);
			}
		} else if (passwordInfo.lockType == 1) {
			LockPatternView pattern = (LockPatternView) contentView.findViewById(R.id.pattern);
			if (pattern != null) {
				pattern.setEnabled(false);
			}
			View changePasswordButton = contentView.findViewById(R.id.change_password_btn);
			if (changePasswordButton != null) {
				changePasswordButton.setEnabled(false);
			}
		} else if (passwordInfo.lockType == 2) {
			final EditText editText = (EditText) contentView.findViewById(R.id.password_edit);
			if (editText != null) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				// The keyboard is hidden before the field is disabled, so it does not stay on
				// screen over a field that no longer accepts input.
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
				
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					imm.toggleSoftInput(1, 0);
				}
				editText.setEnabled(false);
				editText.setFocusable(false);
			}
		} else if (passwordInfo.lockType == 3) {
			GestureOverlayView gestureOverlayView = (GestureOverlayView) contentView.findViewById(
					R.id.gesture_view);
			if (gestureOverlayView != null) {
				gestureOverlayView.setEnabled(false);
			}
			
			View changePasswordButton = contentView.findViewById(R.id.change_password_btn);
			if (changePasswordButton != null) {
				changePasswordButton.setEnabled(false);
			}
		}
		
		// The info message is made visible, even if updateMessage had hidden it.
		setViewVisibility(R.id.info_msg_text, View.VISIBLE);

		contentView.setEnabled(false);
		
		// Lockout
		UnlockRestrictionManager mgr = UnlockRestrictionManager.getInstance(context);
		// The lockout grows with the failure count: a failureCount of 0 gives 15 seconds and 2
		// gives 45. The first tick runs one second after posting.
		lockoutSeconds = ((mgr.failureCount + 1) * 15);
		// Removing the pending countdown first keeps two countdowns from running at once when
		// lockouts follow each other.
		handler.removeCallbacks(lockoutRunnable);
		handler.postDelayed(lockoutRunnable, 1000L);
		
		// The lost-password offer is repeated on every lockout.
		showLostPasswordDialog();
	}
	
	public void enableInput() {
		// Reverses disableInput for the entry type. It also clears a half-drawn pattern, and it
		// focuses the text field and opens the keyboard again.
		if (passwordInfo.lockType == 0) {
			PasswordView passwordInputView = (PasswordView) contentView.findViewById(
					R.id.password_keypad_layout);
			if (passwordInputView != null) {
				passwordInputView.setButtonEnable(true);
			}
		} else if (passwordInfo.lockType == 1) {
			LockPatternView pattern = (LockPatternView) contentView.findViewById(R.id.pattern);
			if (pattern != null) {
				pattern.setEnabled(true);
				pattern.clearPattern();
				View changePasswordButton = contentView.findViewById(R.id.change_password_btn);
				if (changePasswordButton != null) {
					changePasswordButton.setEnabled(true);
				}
			}
		} else if (passwordInfo.lockType == 2) {
			EditText editText = (EditText) contentView.findViewById(R.id.password_edit);
			if (editText != null) {
				editText.setEnabled(true);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				
				InputMethodManager imm = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		} else if (passwordInfo.lockType == 3) {
			GestureOverlayView gestureOverlayView = (GestureOverlayView) contentView.findViewById(
					R.id.gesture_view);
			if (gestureOverlayView != null) {
				gestureOverlayView.setEnabled(true);
				View changePasswordButton = contentView.findViewById(R.id.change_password_btn);
				if (changePasswordButton != null) {
					changePasswordButton.setEnabled(true);
				}
			}
		}
		
		// Re-enabling the content view also changes the isEnabled check that showView uses after
		// restriction.
		contentView.setEnabled(true);
	}

	public boolean startFingerprintAuth() {
		// In overlay mode on devices that need it, the helper activity is launched first and the
		// lock task runs through it.
		if (!isFromActivity && BackgroundActivity.needsWorkaround()) {
			BackgroundActivity.launchThenRun(context, new LockTask(this));
		}
		
		// Returns true only when authentication could start with detected hardware and enrolled
		// fingerprints. The biometric prompt path on P and later always reports true.
		boolean biometricEnabled = passwordInfo.biometricEnabled;
		boolean hardwareDetected;
		boolean enrolled;
		if (biometricEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			// Cancelling first leaves cancelSignal null, so a fresh prompt is built every time on
			// this path.
			cancelFingerprint();
			if (cancelSignal == null) {
				cancelSignal = new CancellationSignal();
				BiometricPrompt.Builder builder = new BiometricPrompt.Builder(context)
						.setTitle(context.getString(R.string.unlock_text))
						.setNegativeButton(context.getString(R.string.dialog_cancel), context.getMainExecutor(),
								new LockScreenConfirmListener(this));

				// Allow this prompt to succeed without an explicit confirmation where supported
				try {
					// Called through reflection, so that on platforms without this builder method
					// the exception is ignored and the prompt is shown with its default
					// confirmation behaviour.
					BiometricPrompt.Builder.class.getMethod("setConfirmationRequired", boolean.class)
							.invoke(builder, Boolean.FALSE);
				} catch (Exception ignored) {
				}
				
				// Results and the cancel button are both delivered on the main executor.
				builder.build().authenticate(cancelSignal, context.getMainExecutor(), new BiometricAuthCallback(this));
			}
			
			hardwareDetected = true;
			enrolled = true;
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Path for M through O: FingerprintManager may be missing, and then the result is
			// false.
			final FingerprintManager mgr = (FingerprintManager) context.getSystemService(
					Context.FINGERPRINT_SERVICE);
			if (mgr != null) {
				hardwareDetected = mgr.isHardwareDetected();
			} else {
				hardwareDetected = false;
			}
			
			if (hardwareDetected) {
				enrolled = mgr.hasEnrolledFingerprints();
				// A new request starts only when none is in flight. The callback is also kept in a
				// field, and a NullPointerException from authenticate is ignored.
				if (enrolled && cancelSignal == null) {
					cancelSignal = new CancellationSignal();
					FingerprintAuthCallback callback = (FingerprintAuthCallback) (fingerprintCallback = new FingerprintAuthCallback(this, mgr));
					try {
						mgr.authenticate(null, cancelSignal, 0, callback, null);
					} catch (NullPointerException ignored) {
					}
				}
			} else {
				enrolled = false;
			}
		} else {
			hardwareDetected = false;
			enrolled = false;
		}
		
		return hardwareDetected && enrolled;
	}
	
	public void cancelFingerprint() {
		// Cancelling and clearing the signal lets the next startFingerprintAuth create a new
		// request.
		CancellationSignal signal = this.cancelSignal;
		if (signal != null) {
			try {
				signal.cancel();
			} catch (Exception ignored) {
			}
			this.cancelSignal = null;
		}
	}

	public CancellationSignal cancelSignal;
	public FingerprintManager.AuthenticationCallback fingerprintCallback;
	public int observerCount;

	public final void showFakeLock() {
		// The message names the app by its cached label. The hint about the OK button is appended
		// while the show-hint preference is true, which is its default.
		String appName = AppInfoCache.getInstance(context).getAppLabel(context, packageName);
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		boolean showFakeLockHint = prefs.getBoolean(context.getString(
				R.string.pref_key_show_fake_lock_hint), true);
		String fakeMessage = String.format(context.getString(
				R.string.dialog_msg_force_close_text), appName);
		if (showFakeLockHint) {
			fakeMessage += "\n\n" + String.format(context.getString(R.string.dialog_msg_fake_lock_hint),
					context.getString(R.string.dialog_ok));
		}
		
		// This listener goes on the OK button in both modes and carries a DismissRunnable built
		// with the hint flag and preferences.
		LongPressTouchListener onLongClickUnlock = new LongPressTouchListener(
				this,
				new DismissRunnable(this, showFakeLockHint, prefs));
		
		// Any earlier widget is taken off the root, so the fake view replaces it.
		if (contentView != null) {
			rootView.removeView(contentView);
		}
		
		// Activity mode: a black frame covers the screen, and a real AlertDialog carries the
		// message. It cannot be cancelled by touching outside it, and back key presses go to
		// BackKeyListener.
		if (isFromActivity) {
			contentView = new FrameLayout(context);
			contentView.setBackgroundColor(Color.BLACK);
			rootView.addView(contentView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			
			if (isStatusBarTransparent() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
				ViewUtils.applyTransparentStatusBar((Activity) context, contentView);
			}

			// From Android Lollipop, we can use the default theme for a material dialog
			AlertDialog.Builder builder;
			// The Material light alert theme is used from Lollipop; older versions use the Holo
			// dark theme.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert);
			} else {
				builder = new AlertDialog.Builder(context, AlertDialog.THEME_HOLO_DARK);
			}
			builder.setMessage(fakeMessage);
			builder.setPositiveButton(R.string.dialog_ok, new DialogCloseListener(this));
			dialog = builder.create();
			dialog.setCanceledOnTouchOutside(false);
			// A failure to show the dialog is ignored, and the code continues to set the button
			// and key listeners.
			try {
				dialog.show();
			} catch (Throwable ignored) {
			}
			
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnTouchListener(onLongClickUnlock);
			dialog.setOnKeyListener(new BackKeyListener(this));
			return;
		}
		
		// Overlay mode has no activity for an AlertDialog, so a dialog-like layout is inflated
		// into the root view. Its width comes from computeDialogWidth.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		contentView = (ViewGroup) inflater.inflate(R.layout.fake_view, null);
		contentView.setBackgroundColor(Color.BLACK);
		View fakeViewLayout = contentView.findViewById(R.id.fake_view_layout);
		
		// Set the fake view layout width manually
		fakeViewLayout.getLayoutParams().width = computeDialogWidth(context);
		
		((TextView)contentView.findViewById(R.id.fake_message_text)).setText(fakeMessage);
		Button okBtn = (Button) contentView.findViewById(R.id.fake_ok_button);
		okBtn.setOnClickListener(new ButtonCloseListener(this));
		okBtn.setOnTouchListener(onLongClickUnlock);
		rootView.addView(contentView,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public static int computeDialogWidth(Context context) {
		// Portrait phones use 90% of the width and portrait tablets 70%. Landscape uses 60% of the
		// width. For example, 1080x1920 gives 972, a 1200x1920 tablet gives 840, and 1920x1080
		// gives 1152.
		Point size = ViewUtils.getScreenSize(context);
		int width;
		if (size.x < size.y) {
			width = size.x;
			if (ViewUtils.isTablet(context)) {
				width = (int)(width * 0.7F);
			} else {
				width = (int)(width * 0.9F);
			}
		} else {
			width = (int)(size.x * 0.6F);
		}
		
		return width;
	}

	public static WindowManager.LayoutParams createLayoutParams(Context context, Intent intent) {
		// Builds the overlay window parameters. Different parameters are built for O_MR1 and later
		// and for earlier versions.
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int sdk = Build.VERSION.SDK_INT;
		if (sdk > Build.VERSION_CODES.KITKAT && sdk >= Build.VERSION_CODES.O_MR1) {
			Point size = new Point();
			// The real display size includes system bars. In portrait, for example, 1080x2340
			// gives an exact 1080x2340 window.
			windowManager.getDefaultDisplay().getRealSize(size);
			int width = size.x;
			int height = size.y;
			// In landscape both dimensions become MATCH_PARENT, not the measured size.
			if (width >= height) {
				width = WindowManager.LayoutParams.MATCH_PARENT;
				height = WindowManager.LayoutParams.MATCH_PARENT;
			}
			int legacyType = !LockSettings.getInstance(context).isLockScreenFullScreen() ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_PHONE;
			// On O and later the overlay type is always TYPE_APPLICATION_OVERLAY, and the
			// setting-based type applies only below O.
			int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : legacyType;
			PasswordManager.PasswordEntry entry = PasswordManager.getInstance(context)
					.getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1L));
			// The password entry is fetched again from the intent. The window flags differ only on
			// whether it is a text-password entry (type 2).
			int flags = entry.lockType != 2 ? 16778024 : 16778016;
			WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height, 0, 0, type, flags, PixelFormat.TRANSLUCENT);
			params.gravity = 8388659;
			if (!LockSettings.getInstance(context).isLandscapeLockScreen()) {
				params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			boolean fakeLock = intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
			// The soft-input mode is set only for a real text-password lock whose entry has no
			// fingerprint, or whose lock screen does not use fingerprint.
			if (entry.lockType == 2 && !fakeLock) {
				boolean fingerprintEnabled = entry.fingerprintEnabled;
				if (!fingerprintEnabled || fingerprintEnabled && !LockSettings.getInstance(context).isEnableFingerprintLockscreen()) {
					params.softInputMode = 37;
				}
			}
			return params;
		}
		LockSettings.getInstance(context).isLockScreenFullScreen();
		int entryLockType = PasswordManager.getInstance(context)
				.getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1L)).lockType;
		// Before O_MR1 the window fills its parent, with type and flags 0, and the soft-input mode
		// is always set.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0, 0, 0, 0, PixelFormat.TRANSLUCENT);
		params.gravity = 8388659;
		LockSettings.getInstance(context).isLandscapeLockScreen();
		intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
		params.softInputMode = 37;
		return params;
	}

	public void startVideoRecording() {
		// Runs only when no recorder exists. It opens the camera if needed and gives up silently
		// when no camera opens.
		if (recorder == null) {
			if (camera == null) {
				camera = openCamera();
				if (camera == null) {
					return;
				}
			}
			try {
				// The camera is unlocked so that MediaRecorder can take it over. stopAllMedia
				// locks it again after releasing the recorder.
				camera.unlock();
				recorder = new MediaRecorder();
				recorder.setCamera(camera);
				recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
				recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
				recorder.setProfile(CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH));
				
				try {
					// Set the orientation hint for portrait recordings
					if (context.getResources().getConfiguration().orientation
							== Configuration.ORIENTATION_PORTRAIT) {
						if ((cameraId == 1 && !Build.MODEL.equals("Nexus 6")) ||
								(cameraId != 1 && Build.MODEL.equals("Nexus 6"))) {
							recorder.setOrientationHint(270);
						} else {
							recorder.setOrientationHint(90);
						}
					}
				} catch (Throwable ignored) {
				}

				// Named after the session start, so startTime 12345 gives observerDir/12345#1. The
				// directory is created first.
				String fileName = ObserverMainActivity.observerDir
						+ "/" + String.valueOf(session.startTime) + "#1";
				new File(ObserverMainActivity.observerDir).mkdirs();
				recorder.setOutputFile(fileName);

				try {
					// Recording stops on its own after 30 seconds.
					recorder.setMaxDuration(30000);
				} catch (Throwable ignored) {
				}

				// MediaRecorder needs the preview surface that showView attached to rootView.
				recorder.setPreviewDisplay(previewView.getHolder().getSurface());
				recorder.prepare();
				recorder.start();

				// The clip is added to the session only after recording has started. Any earlier
				// failure drops the whole attempt silently.
				RecordedClip clip = new RecordedClip();
				clip.path = fileName;
				clip.type = 1;
				clip.cameraId = cameraId;
				session.clips.add(clip);
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Milliseconds between the start of startCameraPreview and the return of startPreview. It is
	 * written only when the preview starts.
	 */
	public static long previewDelayMillis;
	
	public void startCameraPreview() {
		long previewStartTime = System.currentTimeMillis();
		SurfaceHolder holder = previewView.getHolder();

		try {
			if (camera == null) {
				camera = openCamera();
			}
			if (camera != null) {
				// Preview frames go to the hidden or full-screen SurfaceView that showView added.
				camera.setPreviewDisplay(holder);
				
				Camera.CameraInfo info = new Camera.CameraInfo();
				Camera.getCameraInfo(cameraId, info);
				int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
						.getDefaultDisplay().getRotation();
				int previewRotation = 0;
		        switch (rotation) {
		            case Surface.ROTATION_0:
		            	previewRotation = 0;
		                break;
		            case Surface.ROTATION_90:
		            	previewRotation = 90;
		                break;
		            case Surface.ROTATION_180:
		            	previewRotation = 180;
		                break;
		            case Surface.ROTATION_270:
		            	previewRotation = 270;
		                break;
		        }
				// A front camera is mirrored, so its angle is inverted. For example, sensor 270
				// with display rotation 90 gives (270+90)%360=0, then (360-0)%360=0. A back camera
				// with sensor 90 at rotation 0 gives (90-0+360)%360=90.
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
		            previewRotation = (info.orientation + previewRotation) % 360;
		            previewRotation = (360 - previewRotation) % 360; 
		        } else {
		        	previewRotation = (info.orientation - previewRotation + 360) % 360;
		        }
        		camera.setDisplayOrientation(previewRotation);
				
				camera.startPreview();

				previewDelayMillis = System.currentTimeMillis() - previewStartTime;
			}
		} catch (Throwable ignored) {
			// On any failure the camera is released, so a later call can reopen it.
			releaseCamera();
		}
	}
	
	/**
	 * Camera index chosen by openCamera and used for recording profiles, rotation and clip
	 * records. showView has a local variable of the same name that means a size.
	 */
	public int cameraId;
	public Camera camera;
	
	@SuppressWarnings("deprecation")
	public final Camera openCamera() {
		try {
			// Picks index 1 whenever the device reports a front camera feature, or any camera says
			// it faces front; otherwise index 0. Returns null if opening fails.
			int frontCameraId = context.getPackageManager().hasSystemFeature(
					PackageManager.FEATURE_CAMERA_FRONT) ? 1 : 0;
			if (frontCameraId == 0) {
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();
					Camera.getCameraInfo(i, info);
					if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
						frontCameraId = 1;
						break;
					}
				}
			}
			cameraId = frontCameraId;
			return Camera.open(frontCameraId);
		} catch (Throwable ignored) {
			return null;
		}
	}
	
	/**
	 * Shares the controller's monitor with the recorder block in stopAllMedia, so the camera is
	 * not released while the recorder still holds it.
	 */
	public final synchronized void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Request a picture from the next preview frame
	 */
	public void takePhoto(final boolean secondShot) {
		// Does nothing without an open camera. The picture is taken from the next preview frame,
		// and secondShot is passed to the callback.
		if (camera != null) {
			camera.setOneShotPreviewCallback(new CameraPreviewCallback(this, secondShot));
		}
	}
	
	public ViewGroup rootView;
	public SurfaceView previewView;
	
	public int getLockType() {
		// Widget id 4 is the fingerprint widget, used when the entry has fingerprint enabled and
		// the lock-screen fingerprint setting is on.
		if (passwordInfo.fingerprintEnabled
				&& LockSettings.getInstance(context).isEnableFingerprintLockscreen()) {
			return 4;
		}
		return passwordInfo.lockType;
	}

	public void showAdBanner(boolean isFingerprint) {
		// Builds a banner only when isRewardActive reports true and no banner exists yet. Any
		// failure leaves the screen without a banner.
		try {
			if (AdConfig2.getInstance(context).isRewardActive(context)
					&& adBanner == null) {
				LinearLayout adLayout = new LinearLayout(context);
				adLayout.setOrientation(LinearLayout.VERTICAL);
				// The fixed id lets destroyAdBanner find and remove this layout later.
				adLayout.setId(R.id.prefInstallDate);
				adLayout.setPadding(0, contentView.getPaddingTop(), 0, 0);

				rootView.addView(adLayout);
				adBanner = new AdBannerLoader(context, adLayout,
						-1, passwordInfo.lockType,
						0);
				// Overlay text-password locks below M that are not full screen push the banner
				// down by the status bar height.
				if (!isFromActivity && !isFingerprint && passwordInfo.lockType == 2
						&& Build.VERSION.SDK_INT < Build.VERSION_CODES.M
						&& !LockSettings.getInstance(context).isLockScreenFullScreen()) {
					adBanner.topMargin = ViewUtils.getStatusBarHeight(context);
				}
				adBanner.loadNextAd();

				// When both conditions hold, a post listener on the ad layout runs once the banner
				// finishes.
				if (AdConfig2.getInstance(context).rewardedBtnInLockscreen &&
						(Boolean) LockSettings.getInstance(context).values.get(
								R.string.pref_key_lock_screen_decorating_ad_free)) {
					adBanner.finishListener = new ViewPostListener(this, adLayout);
				}
			}
		} catch (Throwable ignored) {
		}
	}

	public void scheduleTimeout(long millis) {
		// Only one timeout is pending at a time. The runnable also receives the delay it was
		// posted with.
		Runnable previous = timeoutRunnable;
		if (previous != null) {
			handler.removeCallbacks(previous);
		}

		TimeoutRunnable runnable = (TimeoutRunnable) (timeoutRunnable = new TimeoutRunnable(this, millis));
		handler.postDelayed(runnable, millis);
	}
	
	public void updateClock() {
		// Only widgets whose layout holds the clock are updated.
		LockWidgetClock clockView = (LockWidgetClock) contentView.findViewById(R.id.lock_widget_clock);
		if (clockView != null) {
			clockView.updateClock();
		}
	}

	public static void reset() {
		// Clears both singletons, so getInstance builds a fresh controller with an empty view
		// cache.
		instance = null;
		fakeInstance = null;
	}

	/**
	 * Show a dialog allowing the user to reset the lock
	 */
	public final void showLostPasswordDialog() {
		// Only an entry with id -1 can be reset this way. Other entries show nothing.
		if (passwordInfo.id == -1L) {
			LockInitCheckTask task = new LockInitCheckTask(this);

			// Activity mode uses a Yes/No AlertDialog, and Yes posts the init-check task.
			if (isFromActivity) {
				new AlertDialog.Builder(context)
						.setTitle(R.string.dialog_title_lock_init)
						.setMessage(R.string.dialog_msg_lock_init_lost_password_confirm)
						.setPositiveButton(R.string.dialog_yes, new DialogPostListener(this, task))
						.setNegativeButton(R.string.dialog_no, null)
						.show();
			} else {
				if (rootView != null) {
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// Overlay mode inflates its own dialog view with a fixed id, so that
					// removeLostPasswordDialog can find it. Yes removes it and posts the task, No
					// removes it, and a tap outside the buttons removes it too.
					final View v = inflater.inflate(R.layout.dialog_view, null);
					v.setId(R.id.lock_init_lost_password_confirm_dialog_view);

					// Set the view layout width programmatically
					View dialogViewLayout = v.findViewById(R.id.dialog_view_layout);
					dialogViewLayout.getLayoutParams().width = computeDialogWidth(context);

					TextView titleText = (TextView) v.findViewById(R.id.dialog_view_title_text);
					titleText.setText(R.string.dialog_title_lock_init);

					TextView msgText = (TextView) v.findViewById(R.id.dialog_view_msg_text);
					msgText.setText(R.string.dialog_msg_lock_init_lost_password_confirm);

					View.OnClickListener yesClickListener = new ViewRemoveAndPostListener(this, v, task);
					v.findViewById(R.id.button1).setOnClickListener(yesClickListener);

					View.OnClickListener noClickListener = new ViewRemoveListener(this, v);
					v.findViewById(R.id.button2).setOnClickListener(noClickListener);
					v.setOnClickListener(new RemoveViewOnClickListener(this, v));

					rootView.addView(v);
				}
			}
		}
	}

	public void removeLostPasswordDialog()
	{
		// Only the overlay mode adds this view. The first match under the root is removed.
		if (!isFromActivity && rootView != null) {
			View v = rootView.findViewById(R.id.lock_init_lost_password_confirm_dialog_view);
			if (v != null) {
				rootView.removeView(v);
			}
		}
	}

	public void onNewIntent(Intent intent) {
		// A new intent without a package, or for the same package, keeps the current lock as it
		// is.
		String newPackage = intent.getStringExtra("EXTRA_PACKAGE");
		if (newPackage != null) {
			if (!newPackage.equals(packageName)) {
				// Save the current session
				saveSession();
				
				start(context, intent);
			}
		}
	}

	public void showWarningIcon() {
		if (contentView != null) {
			final ImageView imageView = (ImageView) contentView.findViewById(
					R.id.info_image_imageview);
			if (imageView != null) {
				// The icon is scaled up by runnables on the handler. Its backdrop is dimmed to
				// alpha 96 of 255, and resetOverlay restores 255. A tap opens the accessibility
				// notice.
				imageView.setImageResource(R.drawable.ic_warning_ls);
				// Scale the icon up step by step
				handler.post(new ScaleInAnimationRunner(this, imageView));

				ImageView imageBackView = (ImageView)contentView.findViewById(R.id.info_image_back_imageview);
				if (imageBackView != null) {
					Drawable backDrawable = imageBackView.getBackground();
					if (backDrawable != null) {
						backDrawable.setAlpha(96);
					}
				}
				
				imageView.setClickable(true);
				imageView.setOnClickListener(new AccessibilityNoticeListener(this));
			}
		}
	}

	/**
	 * The parameter is the widget id and shadows the field; this.lockType is the unlock target.
	 * Wifi (13) and Bluetooth (14) locks always show a tinted system icon. Other locks show the
	 * app icon only when decorating with it, falling back to the launcher icon.
	 */
	public void updateInfoView(int lockType) {
		if (LockSettings.getInstance(context).isLockScreenDecoratingAppIcon()
				|| this.lockType == 13
				|| this.lockType == 14) {
			ImageView infoImage = (ImageView)contentView.findViewById(R.id.info_image_imageview);
			if (infoImage != null) {
				Drawable icon = null;
				if (this.lockType == 13) {
					icon = context.getResources().getDrawable(R.drawable.ic_sys_wifi);
					infoImage.setColorFilter(ViewUtils.getColor(context,
							R.color.main_title_bar_color));
				} else if (this.lockType == 14) {
					icon = context.getResources().getDrawable(R.drawable.ic_sys_bluetooth);
					infoImage.setColorFilter(ViewUtils.getColor(context, R.color.main_title_bar_color));
				} else {
					icon = AppInfoCache.getInstance(context).loadIcon(context, packageName, null, true);
					if (icon == null) {
						icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
					}
				}
				infoImage.setImageDrawable(icon);
			}
			if ((Boolean) LockSettings.getInstance(context).values.get(
					R.string.pref_key_lock_screen_decorating_app_icon_back)) {
				setViewVisibility(R.id.info_image_back_imageview, View.VISIBLE);
			}
		}
		
		// Pattern, gesture and fingerprint widgets show the app label, or the app name when the
		// label is null. PIN and text widgets use updateMessage for the hint instead.
		if ((lockType == 1 || lockType == 3 || lockType == 4)
				&& LockSettings.getInstance(context).isLockScreenDecoratingAppName()) {
			TextView infoText = (TextView)contentView.findViewById(R.id.info_msg_text);
			if (infoText != null) {
				String appLabel = AppInfoCache.getInstance(context).getAppLabel(context, packageName);
				infoText.setText(appLabel == null ? context.getString(R.string.app_name) : appLabel);
			}
		}
	}

	public void showView(int widgetId, boolean startFingerprint) {
		String backType = LockSettings.getInstance(context).getLockBack();

		int cameraId;
		boolean cameraOpened;
		// Any background type except the front camera is drawn by an ImageView that is built once
		// and added to the root. The gallery type picks a new random image on each call when more
		// than one file exists.
		if (!backType.equals(context.getString(R.string.array_item_lock_back_front_camera_value))) {
			try {
				if (backgroundView == null) {
					backgroundView = LayoutBuilder.getInstance(context).createBackground(context);
					LayoutBuilder.getInstance(context).applyScaleType(backgroundView,
							LockSettings.getInstance(context).getLockScreenBackgroundScaleType(),
							LockSettings.getInstance(context).getLockScreenBackgroundColor());
					if (backType.equals(context.getString(R.string.array_item_lock_back_wallpaper_value))) {
						backgroundView.setImageDrawable(LockBackgroundManager.getInstance().getLockBackground(context));
					} else if (backType.equals(context.getString(R.string.array_item_lock_back_gallary_value))) {
						backgroundView.setImageDrawable(LockBackgroundManager.getInstance().getRandomBackground(context));
					} else if (backType.equals(context.getString(R.string.array_item_lock_back_single_color_value))) {
						backgroundView.setImageDrawable(LockBackgroundManager.getInstance().createColorDrawable(
								context, LockSettings.getInstance(context).getBackBrightness()));
					}
					rootView.addView(backgroundView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
				} else if (backType.equals(context.getString(R.string.array_item_lock_back_gallary_value))) {
					List<String> backgroundFiles = LockBackgroundManager.getInstance().backgroundFiles;
					if ((backgroundFiles != null ? backgroundFiles.size() : 0) > 1) {
						// Change the background for different screen states
						backgroundView.setImageDrawable(LockBackgroundManager.getInstance().getRandomBackground(context));
					}
				}
			} catch (Throwable t) {
				// Errors here, including OutOfMemoryError since Throwable is caught, only show a
				// toast, and the lock still appears.
				Toast.makeText(context, R.string.toast_out_of_memory_text, Toast.LENGTH_LONG).show();
			}
			cameraOpened = false;
			cameraId = 0;
		} else {
			cameraOpened = true;
			// Here cameraId is a layout size. -1 is MATCH_PARENT, so the front-camera background
			// fills the screen; 1 below makes a 1x1 preview for observer captures only.
			cameraId = -1;
		}
		
		if (!cameraOpened && LockSettings.getInstance(context).isObserverEnabled()
				&& (LockSettings.getInstance(context).isObserverTakingPictures() ||
				LockSettings.getInstance(context).isObserverTakingVideo())) {
			cameraOpened = true;
			cameraId = 1;
		}

		if (cameraOpened) {
			// The preview is added at index 0, behind every other child, once per controller. It
			// is removed when neither a camera background nor observer capture needs it.
			if (previewView == null) {
				previewView = new SurfaceView(context);
				SurfaceHolder holder = previewView.getHolder();
				holder.addCallback(new CameraSurfaceCallback(this));
				holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

				previewView.setLayoutParams(
						new FrameLayout.LayoutParams(cameraId, cameraId));
				
				rootView.addView(previewView, 0);
			}
		} else if (previewView != null) {
			rootView.removeView(previewView);
			previewView = null;
		}

		boolean isEntire = (lockType == 6);
		boolean isRewardActive = AdConfig2.getInstance(context).isRewardActive(context);
		Point screenSize = ViewUtils.getScreenSize(context);
		// The key holds every setting that changes the inflated layout, so a cached view is reused
		// only when they all match. For example, "0#false#true#true#false#1" is a PIN widget for
		// the entire lock in portrait, where the last part is 1 for portrait and 2 for landscape.
		// A gesture widget also keys on its entry's gesture file, as its listener holds that
		// entry's gesture library.
		String cacheKey = String.valueOf(widgetId) + "#" + LockSettings.getInstance(context).isPatternOneHandedSize()
				+ "#" + isEntire + "#" + ((Boolean) LockSettings.getInstance(context).values.get(
				R.string.pref_key_home_lock_emergency_call_button)).booleanValue()
				+ "#" + isRewardActive + "#" + ((screenSize.x < screenSize.y) ? 1 : 2)
				+ (widgetId == 3 ? "#" + passwordInfo.info : "");
		// A miss inflates the widget and attaches its listeners once. A hit reuses the view with
		// its listeners, so only the resets further below run again.
		View cachedView = viewCache.get(cacheKey);
		if (cachedView == null) {
			cachedView = LayoutBuilder.getInstance(context).createWidgetLayout(context, widgetId, isEntire,
					isRewardActive);
			// Initialize the widget
			if (widgetId == 0) {
				PasswordView keypadView = (PasswordView) cachedView.findViewById(
						R.id.password_keypad_layout);
				keypadView.initKeypad(LockSettings.getInstance(context).getThemePassword(),
						LockSettings.getInstance(context).isPatternVibrationEnabled(),
						!LockSettings.getInstance(context).isRemovingClickEffect(),
						LockSettings.getInstance(context).isRandomPasswordKey());
				keypadView.setOnPasswordKeypadListener(new PasswordListener(this));
				final PasswordTextView pinEntry = ((PasswordTextView) cachedView.findViewById(
						R.id.pinEntry));
				// The PIN dots are hidden, but still take space, when the password-box decoration
				// is off.
				if (pinEntry != null && !LockSettings.getInstance(context).isLockScreenDecoratingPwBox()) {
					pinEntry.setVisibility(View.INVISIBLE);
			    }
			} else if (widgetId == 1) {
				LockPatternView pattern = (LockPatternView)cachedView.findViewById(R.id.pattern);
				pattern.setOnPatternListener(new PatternListener(this, pattern));
				setupChangePasswordButton(cachedView);
			} else if (widgetId == 2) {
				EditText editText = (EditText) cachedView.findViewById(R.id.password_edit);
				editText.addTextChangedListener(new PasswordTextWatcher(this));
				editText.setOnKeyListener(new PasswordEnterKeyListener(this));
				editText.setOnEditorActionListener(new PasswordEditorActionListener(this));
			} else if (widgetId == 3) {
				final GestureOverlayView gestureOverlayView = (GestureOverlayView) cachedView.findViewById(
						R.id.gesture_view);
				GestureLibrary gestureLibrary = GestureLibraries.fromPrivateFile(context,
						passwordInfo.info);
				gestureLibrary.load();
				gestureOverlayView.setGestureColor(Color.parseColor("#FFFFD506"));
				gestureOverlayView.addOnGesturePerformedListener(new GestureUnlockListener(
						this, gestureLibrary));
				setupChangePasswordButton(cachedView);
			} else if (widgetId == 4) {
				View infoIcon = cachedView.findViewById(R.id.fingerprint_info_icon);
				// The fingerprint icon shows only when the entry has no biometric prompt and the
				// icon decoration is on. A tap anywhere on the view goes to the change-password
				// listener.
				infoIcon.setVisibility((!passwordInfo.biometricEnabled &&
						(Boolean) LockSettings.getInstance(context).values.get(R.string.pref_key_lock_screen_decorating_fingerprint_icon)) ?
						View.VISIBLE : View.INVISIBLE);
				View changePasswordButton = cachedView.findViewById(R.id.change_password_btn);
				if (LockSettings.getInstance(context).isLockScreenDecoratingPwInFingerprintBtn()) {
					changePasswordButton.setOnClickListener(new ChangeFingerprintHintListener(this));
				} else {
					changePasswordButton.setVisibility(View.INVISIBLE);
				}
				cachedView.setClickable(true);
				cachedView.setOnClickListener(new ChangePasswordClickListener(this));
			}
			viewCache.put(cacheKey, cachedView);
		}

		// The old widget's overlays and dialog are cleared before it leaves the root, so nothing
		// from it stays on screen.
		if (cachedView != contentView) {
			if (contentView != null) {
				resetOverlay();
				
				rootView.removeView(contentView);
			}
			
			contentView = (ViewGroup) cachedView;
			rootView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		// For the cached view, restore some default settings
		if (widgetId == 0) {
			setPinVisible(false);

			PasswordView keypadView = (PasswordView) contentView.findViewById(R.id.password_keypad_layout);
			if (LockSettings.getInstance(context).isRandomPasswordKey()) {
				// Keys are shuffled when random keys are on. A keypad left shuffled is put back in
				// order only when the setting is off.
				keypadView.settingKeyButton(true);
			} else if (keypadView.shuffled) {
				keypadView.settingKeyButton(false);
			}

			if (keypadView.keyBackgroundEnabled != !LockSettings.getInstance(context).isRemovingClickEffect()) {
				keypadView.settingKeyBackground(!LockSettings.getInstance(context).isRemovingClickEffect());
			}
			keypadView.setVibrationFeedback(LockSettings.getInstance(context).isPatternVibrationEnabled());
		} else if (widgetId == 1) {
			LockPatternView pattern = (LockPatternView) contentView.findViewById(R.id.pattern);
			pattern.clearPattern();
			pattern.setTactileFeedbackEnabled(LockSettings.getInstance(context).isPatternVibrationEnabled());
			pattern.setInStealthMode(LockSettings.getInstance(context).isPatternStealthEnabled());
		} else if (widgetId == 2) {
			// Activity-mode text locks are held in portrait while isRewardActive reports true. An
			// IllegalStateException from the activity is ignored.
			if (isFromActivity && AdConfig2.getInstance(context).isRewardActive(context)) {
				try {
					((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} catch (IllegalStateException ignored) {
				}
			}

			EditText editText = (EditText) contentView.findViewById(R.id.password_edit);
			editText.setText("");
			if (!(Boolean) LockSettings.getInstance(context).values.get(
					R.string.pref_key_lock_screen_decorating_pw_ok_btn)) {
				setViewVisibility(R.id.pw_box_ok_layout, View.INVISIBLE);
			}

			// Show keyboard to let the user type the password
			editText.requestFocus();
			// The overlay shows the keyboard directly. The activity also forces the keyboard,
			// through the window mode and SHOW_FORCED.
			if (!isFromActivity) {
				InputMethodManager imm = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}

			if (isFromActivity) {
				((Activity)context).getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				InputMethodManager imm = (InputMethodManager) context.getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
			}
		} else if (widgetId == 3) {
			GestureOverlayView gestureOverlayView = (GestureOverlayView) contentView.findViewById(
					R.id.gesture_view);
			gestureOverlayView.setGestureVisible(!LockSettings.getInstance(context).isGestureStealth());
		} else if (widgetId == 4) {
			TextView infoText = (TextView) contentView.findViewById(R.id.fingerprint_info_text);
			if (infoText != null) {
				infoText.setText("");
			}
			View confirmView = contentView.findViewById(R.id.biometric_confirm_main_layout);
			if (confirmView != null) {
				contentView.removeView(confirmView);
			}
		}
		
		try {
			if (isStatusBarTransparent()) {
				// Above KITKAT the overlay pads the content by the status bar height, while the
				// activity applies the transparent bar helper. On KITKAT only the activity uses
				// translucent flags and fitsSystemWindows.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
					if (isFromActivity) {
						ViewUtils.applyTransparentStatusBar((Activity) context, contentView);
					} else {
						contentView.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
					}
				} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT && isFromActivity) {
					contentView.setFitsSystemWindows(true);
					Window window = ((Activity) context).getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
					window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}

			updateInfoView(widgetId);

			// Only PIN and text widgets show the entry's hint.
			if (widgetId == 0 || widgetId == 2) {
				updateMessage();
			}
	    	if (lockType == 6) {
	    		updateClock();
	    		ImageButton callButton = (ImageButton) contentView.findViewById(R.id.emergency_call_btn);
	    		if (callButton != null) {
	    			callButton.setOnClickListener(new EmergencyCallListener(context));
	    		}
	    	}
		} catch (Throwable t) {
			Toast.makeText(context, R.string.toast_out_of_memory_text, Toast.LENGTH_LONG).show();
		}
		
		// The entire-screen lock never shows the banner.
		if (lockType != 6) {
			showAdBanner(widgetId == 4);
		}
		
		// Fall back to the password view if fingerprint authentication cannot start
		if (passwordInfo.fingerprintEnabled && startFingerprint && !startFingerprintAuth()) {
			showPasswordViewIfFingerprint();
		}
		
		// With restriction on, disableInput does nothing while isRestricted is true. In that case
		// a content view still disabled from an earlier lockout is enabled again.
		if (LockSettings.getInstance(context).isUnlockRestricted()) {
			disableInput();

			if (UnlockRestrictionManager.getInstance(context).isRestricted() && !contentView.isEnabled()) {
				enableInput();
			}
		}
	}

	public void showPasswordViewIfFingerprint() {
		ViewGroup view = contentView;
		// Acts only while the fingerprint widget is showing. It passes false for fingerprint, so
		// this call does not lead back here.
		if (view != null && view.findViewById(R.id.fingerprint_info_text) != null) {
			showView(passwordInfo.lockType, false);
		}
	}

	public void stopAllMedia() {
		synchronized (this) {
			// stop can throw when nothing was recorded; release still runs. The camera is locked
			// again to take it back from the recorder before releaseCamera.
			if (recorder != null) {
				try {
					recorder.stop();
					recorder.reset();
				} catch (Throwable ignored) {
				}
				recorder.release();
				recorder = null;
				if (camera != null) {
					camera.lock();
				}
			}
		}
		releaseCamera();
		
		TextToSpeech currentSpeech = speech;
		if (currentSpeech != null) {
			// Shutting down speech restores the music volume only if maximizeAlarmVolume saved
			// one.
			currentSpeech.shutdown();
			speech = null;

			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// The volume saved by maximizeAlarmVolume is restored when speech ends; before the
			// engine spoke, nothing was saved or raised.
			if (savedVolume != -100) {
				am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
			}
		}

		// The alarm is stopped last and restores the saved volume itself.
		stopAlarm();
	}

	/**
	 * Singleton for the real lock. getInstance creates it lazily, and reset clears it together
	 * with fakeInstance.
	 */
	public static LockScreenController instance;
	public static LockScreenController fakeInstance;

	public void maximizeAlarmVolume() {
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Only the first call saves the level, so repeated calls keep the original. For example, 5
		// of 15 is saved as 5 and raised to 15.
		if (savedVolume == -100) {
			savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		}
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(
				AudioManager.STREAM_MUSIC), 0);
	}

	public void playAlarm() {
		// Only one alarm player exists. It loops the bundled alarm asset on the music stream at
		// maximum volume, and LockRefreshRunnable is posted ten seconds later.
		if (alarmPlayer == null) {
			try {
				alarmPlayer = new MediaPlayer();
				AssetFileDescriptor afd = context.getAssets().openFd("alarm.mp3");
				alarmPlayer.setDataSource(
						afd.getFileDescriptor(),
						afd.getStartOffset(),
						afd.getLength()
				);
				
			    alarmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			    alarmPlayer.setLooping(true);
			    alarmPlayer.prepare();

			    maximizeAlarmVolume();
			    
			    alarmPlayer.start();

			    handler.postDelayed(new LockRefreshRunnable(this), 10000L);
			} catch (Exception e) {
				// Failed to play alarm
			}
		}
	}

	public void captureIntruder(boolean force) {
		if (LockSettings.getInstance(context).isObserverEnabled()) {
			// A forced call skips counting and the interval check. With an interval of 3, unforced
			// calls fire on the 3rd, 6th and 9th attempt.
			if (!force) {
				this.attemptCount++;
			}
			if (this.attemptCount % LockSettings.getInstance(context).getObserverInterval() == 0 || force) {
				if (!isFromActivity && BackgroundActivity.needsWorkaround()) {
					Intent intent = new Intent(context, BackgroundActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("EXTRA_FOR", 1);
					context.startActivity(intent);
				}
				// Flagging the session makes saveSession report it, whether or not the lock is
				// later opened.
				Session currentSession = session;
				if (currentSession != null) {
					currentSession.flagged = true;
				}
				// Pictures take priority; video is recorded only when picture taking is off.
				if (LockSettings.getInstance(context).isObserverTakingPictures()) {
					new CameraPreviewStarter(this).start();
				}
				if (LockSettings.getInstance(context).isObserverTakingVideo()
						&& !LockSettings.getInstance(context).isObserverTakingPictures()) {
					new CameraShutdownThread(this).start();
				}
				((Boolean) LockSettings.getInstance(context).values.get(
						R.string.pref_key_observer_unlock_restriction)).booleanValue();
				// The spoken warning starts only when no alarm is playing. The alarm plays only
				// when the spoken warning is off, so the two never start from the same call.
				if (LockSettings.getInstance(context).isObserverWarningComment() && alarmPlayer == null) {
					speech = new TextToSpeech(context, new TtsInitListener(this));
				}
				if (LockSettings.getInstance(context).isObserverAlarm()
						&& !LockSettings.getInstance(context).isObserverWarningComment()) {
					playAlarm();
				}
			}
		}
	}

	public void checkPassword(String input, String password) {
		// Exact string comparison, used by the text and gesture paths for a match.
		if (password.equals(input)) {
			unlock();
		} else {
			onWrongPassword();
		}
	}

	/**
	 * Called when a PIN digit is pressed
	 *
	 * @param pinText the pressed digit
	 */
	public void onPinDigit(String pinText) {
		final PasswordTextView pinEntry = ((PasswordTextView) contentView.findViewById(R.id.pinEntry));
		// At most 8 digits are accepted, and further presses are ignored. With auto checking on,
		// the PIN "1234" unlocks on its 4th digit. A wrong input is rejected only once 8 digits
		// have been typed.
		if (pinEntry != null && pinEntry.getText().length() < 8) { // max length of the pin
			pinEntry.appendDigit(pinText.charAt(0));
	
			if (LockSettings.getInstance(context).isAutoPasswordChecking()) {
				String password = passwordInfo.info;
				String inputPassword = pinEntry.getText();
	
				if (inputPassword.equals(password)) {
					unlock();
				} else if (inputPassword.length() >= 8) {
					onWrongPassword();
				}
			}
		}
	}

	/**
	 * Clears the typed PIN (after a wrong one, on a long press of delete, for a reused view); true
	 * also redraws the PIN view
	 *
	 * @param visible
	 */
	public void setPinVisible(boolean visible) {
		// Does nothing for widgets without PIN dots.
		final PasswordTextView pinText = (PasswordTextView) contentView.findViewById(R.id.pinEntry);
		if (pinText != null) {
			pinText.clear(visible);
		}
	}

	public static LockScreenController getInstance() {
		if (instance == null) {
			instance = new LockScreenController();
		}
		return instance;
	}

	public static void home(Context context) {
		try {
			// Sends the user to the home screen in a new task. Any failure to start it is ignored.
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(intent);
		} catch (Throwable ignored) {
		}
	}

	public void stopAlarm() {
		MediaPlayer player = alarmPlayer;
		// Restores savedVolume unconditionally once a player existed; maximizeAlarmVolume ran
		// before the player started.
		if (player != null) {
			player.stop();
			alarmPlayer.release();
			alarmPlayer = null;
			
			AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			am.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
	}

	public void openRewardedAd() {
		Intent intent = new Intent(context, RewardedVideoAdActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// The reward activity is told whether the lock was in an activity, and that it came from
		// the lock screen.
		intent.putExtra("EXTRA_IS_FROM_ACTIVITY", isFromActivity);
		intent.putExtra("EXTRA_IS_FROM_LOCKSCREEN", true);

		context.startActivity(intent);
	}

	public void destroyAdBanner() {
		try {
			// Both the banner layout (found by its fixed id) and the lock-screen reward dialog
			// view are removed. Any failure is swallowed.
			if (adBanner != null) {
				adBanner.destroy();
				adBanner = null;

				rootView.removeView(rootView.findViewById(R.id.prefInstallDate));
				rootView.removeView(rootView.findViewById(R.id.ad_free_reward_dialog_in_lockscreen));
			}
		} catch (Throwable ignored) {
		}
	}

	public final void resetOverlay() {
		// Undoes showWarningIcon and the lost-password view. The icon image is kept only while
		// app-icon decoration is on, because updateInfoView sets it again.
		removeLostPasswordDialog();
		if (rootView != null && contentView != null) {
			ImageView infoImage = (ImageView) contentView.findViewById(R.id.info_image_imageview);
			if (infoImage != null) {
				infoImage.setClickable(false);
				infoImage.setOnClickListener(null);
				if (!LockSettings.getInstance(context).isLockScreenDecoratingAppIcon()) {
					infoImage.setImageDrawable(null);
				}
			}
			ImageView imageBackView = (ImageView) contentView.findViewById(R.id.info_image_back_imageview);
			if (imageBackView != null) {
				Drawable backDrawable = imageBackView.getBackground();
				if (backDrawable != null) {
					backDrawable.setAlpha(255);
				}
			}
			View noticeView = rootView.findViewById(R.id.enable_accessibility_notice_dialog_view);
			if (noticeView != null) {
				rootView.removeView(noticeView);
			}
		}
	}

	public void saveSession() {
		if (LockSettings.getInstance(context).isObserverEnabled()) {
			Session currentSession = session;
			if (currentSession != null) {
				// The current unlocked state is stored in the session. With success logging on, an
				// unlocked session is flagged as well.
				if ((currentSession.unlocked = unlocked) && LockSettings.getInstance(context).isObserverSuccessLog()) {
					session.flagged = true;
				}
				Session savedSession = session;
				// Only flagged sessions are reported, with an end time and the app label. The
				// reporter runs on its own thread.
				if (savedSession.flagged) {
					savedSession.endTime = System.currentTimeMillis();
					session.packageName = AppInfoCache.getInstance(context).getAppLabel(context, packageName);
					session.lockType = attemptCount;
					new IntrusionReporter(this, session).start();
				}
			}
		}
	}

	public void startSession() {
		// With the observer off, none of these values are reset, and the old session stays as it
		// was.
		if (LockSettings.getInstance(context).isObserverEnabled()) {
			session = new Session();
			session.startTime = System.currentTimeMillis();
			observerCount = 0;
			unlocked = false;
			attemptCount = 0;
			savedVolume = -100;
		}
	}

	public void updateMessage() {
		final TextView statusText = (TextView) contentView.findViewById(R.id.info_msg_text);
		// Widgets without the message view are skipped.
		if (statusText == null) {
			// The widget cannot contain this view
			return;
		}
		if (LockSettings.getInstance(context).isLockScreenDecoratingHint()) {
			statusText.setText(passwordInfo.hint);
		} else {
			// Without the hint decoration, the message is GONE for PIN widgets but INVISIBLE for
			// others, which keeps its space.
			statusText.setVisibility((passwordInfo.lockType == 0)
					? View.GONE : View.INVISIBLE);
		}
	}

	/**
	 * Set the visibility of a child view
	 *
	 * @param viewId
	 */
	public final void setViewVisibility(int viewId, int visibility) {
		// Silently ignores a missing content view or child.
		if (contentView != null) {
			View targetView = contentView.findViewById(viewId);
			if (targetView != null) {
				targetView.setVisibility(visibility);
			}
		}
	}

	public final void setupChangePasswordButton(View view) {
		View changePasswordButton = view.findViewById(R.id.change_password_btn);
		if (changePasswordButton == null) {
			return;
		}
		// The button opens the lock-mode choice when its decoration is on; otherwise it is hidden
		// but keeps its space.
		if (LockSettings.getInstance(context).isLockScreenDecoratingPwBtn()) {
			changePasswordButton.setOnClickListener(new LockModeClickListener(this));
		} else {
			changePasswordButton.setVisibility(View.INVISIBLE);
		}
	}
}
