/*
 * Shows a lock screen in front of a protected app, a settings screen, a phone call, a Wi-Fi or
 * Bluetooth toggle or the home screen. It is hosted either by an Activity or by another context
 * that owns a window. The constructor calls readIntent, then either showFakeLock or initLock;
 * initLock calls showLockView, which inflates the keypad, pattern, password, gesture or
 * fingerprint layout into rootView and adds the background, ads and camera preview. checkPassword
 * sends each entry to performUnlockAction, which acts according to lockType, or to
 * onWrongPassword, which can disable input, offer a reset dialog and record intruder evidence. The
 * camera, recorder, speech and alarm it starts are released by cleanPlayerResources.
 */
package app.lockscreen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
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
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.RewardedVideoAdActivity;
import com.security.protector.applocker.appmanager.AppManagerLauncherActivity;
import com.security.protector.applocker.preference.ObserverMainActivity;
import com.security.protector.applocker.preference.ProfilesMainActivity;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;
import com.security.protector.view.LockPatternView;
import com.security.protector.view.LockWidgetClock;
import com.security.protector.view.PasswordTextView;
import com.security.protector.view.PasswordView;

import app.ads.loader.AdHelper;
import app.ads2.AdConfig2;
import app.listeners.AppInfoCache;
import app.listeners.UnlockRestrictionManager;
import app.util.PreferenceHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockScreen {
	/**
	 * Lock targets, read from the EXTRA_WHERE extra into lockType. performUnlockAction branches on
	 * them. LT_HOME_INIT_SETTINGS also changes the layout, status bar handling, timeout and
	 * screen-state receiver.
	 */
	private static final int LT_APP_PROTECTION = 0;
	private static final int LT_MAIN_PASSWORD = 1;
	private static final int LT_PREFERENCES = 2;
	private static final int LT_APP_MANAGER = 3;
	private static final int LT_OUTGOING_CALL = 4;
	private static final int LT_ADDITIONAL_LOCKS = 5;
	private static final int LT_HOME_INIT_SETTINGS = 6;
	private static final int LT_MANAGE_SPACE = 7;
	private static final int LT_INCOMING_CALL = 8;
	private static final int LT_PROFILE_DIALOG = 9;
	private static final int LT_PROFILE_CHECKER = 10;
	private static final int LT_LOCK_TEST = 11;
	private static final int LT_IMMEDIATE_LOCK = 12;
	private static final int LT_WIFI_LOCK = 13;
	private static final int LT_BLUETOOTH_LOCK = 14;

	/**
	 * Lock styles. As values of lockInfo.lockType they pick the layout in showLockView; as values
	 * of lockState they record which view is on screen. In this class LS_FINGERPRINT is only ever
	 * assigned to lockState.
	 */
	public static final int LS_CREDENTIAL = 0;
	public static final int LS_PATTERN = 1;
	public static final int LS_PASSWORD = 2;
	public static final int LS_GESTURE = 3;
	public static final int LS_FINGERPRINT = 4;

	/**
	 * Sentinel meaning no music volume has been saved yet. raiseVolume stores the current level
	 * only while savedVolume still holds this value, so repeated alarms keep the level from before
	 * the first one.
	 */
	private static final int ANY_VOLUME = -100;

	/**
	 * Milliseconds the last startPreview took, measured from entry until camera.startPreview
	 * returned. The field is static, so it is shared by every instance.
	 */
	public static long previewStartDelay;
	/**
	 * Set true while a home-screen lock is built in initLock and false when that lock is unlocked.
	 * Being static, it reflects the most recent home lock across instances.
	 */
	public static boolean lockActive;
	/**
	 * Set by SAPLockScreenService.LockOverlay.reset when a shown lock screen switches to the
	 * LT_HOME_INIT_SETTINGS target; nothing reads it.
	 */
	public static boolean lockModeChanged;

	public Drawable wallpaper;
	public ImageView wallpaperView;
	public GestureLibrary gestureLibrary;
	/**
	 * Copied from the unlock-restriction setting in initLock. When true, each wrong entry
	 * decrements UnlockRestrictionManager.remainingAttempts and calls disableInput instead of
	 * counting failedAttempts.
	 */
	public boolean fakeLockEnabled;
	/**
	 * Counts wrong entries when restriction is off; every fifth one offers the reset dialog.
	 */
	public int failedAttempts;
	/**
	 * Lockout length in seconds, computed by disableInput as (failureCount + 1) * 15.
	 */
	public int lockoutDuration;
	public AlertDialog forceCloseDialog;
	public BroadcastReceiver screenReceiver;
	public BroadcastReceiver additionalReceiver;
	/**
	 * Counts wrong entries while the observer is on. Evidence capture fires each time it reaches a
	 * multiple of the observer interval, and recordSession stores it as attemptCount.
	 */
	public int observeCount;
	/**
	 * Set by performUnlockAction on a correct entry; recordSession copies it into
	 * session.trespassed.
	 */
	public boolean userLeft;
	public SurfaceView cameraPreview;
	public Camera camera;
	/**
	 * Either 0 or 1, as chosen by openCamera. startPreview, startRecording and the orientation
	 * hint reuse it.
	 */
	public int cameraId;
	public MediaRecorder recorder;
	public TextToSpeech speech;
	/**
	 * Looping alarm player from startAlarm. Null means no alarm is playing; stopAlarm restores
	 * savedVolume when it releases the player.
	 */
	public MediaPlayer alarmPlayer;
	public LockSession session;
	public int intruderCount;
	public AdConfig2.AdBannerLoader adBanner;
	public View lockView;
	/**
	 * The last runnable posted by scheduleTimeout, kept so that a new schedule can remove the old
	 * one first.
	 */
	public Runnable pendingTimeout;
	/**
	 * Cleared, after being cancelled, by cancelTimeout while it holds cancelLock.
	 */
	public CancellationSignal fingerprintSignal;
	/**
	 * One of the LT_ constants. It defaults to LT_APP_PROTECTION when the intent has no
	 * EXTRA_WHERE.
	 */
	public int lockType; //service diff constant
	public String packageName;
	public boolean isFakeLock;
	/**
	 * Password entry loaded for EXTRA_PASSWORD_ID. Its lockType picks the layout, and info holds
	 * the expected pattern or text for the pattern and auto-check listeners. An id of -1 is the
	 * only case in which showResetDialog shows anything.
	 */
	public PasswordManager.PasswordEntry lockInfo;
	/**
	 * The LS_ view currently on screen. It differs from lockInfo.lockType while the fingerprint
	 * view is shown.
	 */
	public int lockState;
	public EditText passwordEdit;
	/**
	 * Assigned in setupKeypad. It stays null for other styles, so onWrongPassword skips the shake
	 * when it is null.
	 */
	public PasswordTextView pinView;

	/**
	 * Bound to the looper of the thread that builds the lock. The countdown, timeouts, password
	 * reset and alarm check are all posted to it.
	 */
	public Handler handler = new Handler();
    public int savedVolume = ANY_VOLUME;
	/**
	 * One shared params object used to add every full-size child to rootView.
	 */
	public ViewGroup.LayoutParams matchParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	/**
	 * Monitor guarding fingerprintSignal in cancelTimeout.
	 */
	public final Object cancelLock = new Object();
	/**
	 * Countdown tick that disableInput posts one second after removing any earlier copy, so at
	 * most one is queued.
	 */
	public Runnable retryRunnable = new RetryStateUpdater(this);

	public Context context;
	public Intent intent;
	/**
	 * True when context is an Activity. Many branches cast context to Activity only when this is
	 * set.
	 */
	public boolean fromActivity;
	/**
	 * Container that every view of the lock is added to: the lock layout, background, camera
	 * preview and overlay dialogs.
	 */
	public ViewGroup rootView;
	/**
	 * Registered only for LT_APP_PROTECTION locks.
	 */
	public BroadcastReceiver extraReceiver;
	public LockCallback callback;

    public LockScreen(Context context, Intent intent, LockCallback callback) {
		this.context = context;
		this.intent = intent;

		if(context instanceof Activity)
			fromActivity = true;

		// readIntent must run first. It fills lockType, packageName, isFakeLock and lockInfo, and
		// both the root view choice and the display paths read them. lockInfo must be non-null by
		// this point.
		readIntent(this.intent);

		// A password lock shown outside an Activity gets a KeyInterceptLayout; every other case
		// gets a plain FrameLayout.
		rootView = (!fromActivity && lockInfo.lockType == LS_PASSWORD) ? new KeyInterceptLayout(this, this.context) : new FrameLayout(this.context);

        // The fake lock path skips initLock, so fakeLockEnabled, the screen receiver and the lock
        // view setup are never done for it.
        if (isFakeLock) {
			showFakeLock();
        }
		else
			initLock();

        // Only app-protection locks listen for the unlock-response broadcast. Priority 999 places
        // the receiver ahead of lower-priority receivers of an ordered broadcast.
        if(lockType == LT_APP_PROTECTION){
			extraReceiver = new ServiceResumeReceiver(this);
			IntentFilter filter = new IntentFilter("com.security.protector.action.ACTION_UNLOCK_RESPONSE");
			filter.setPriority(999);
			this.context.registerReceiver(extraReceiver, filter);
        }

		// callback is assigned last, so it is still null during all the display work above.
		// Nothing reached from the constructor can use it.
		this.callback = callback;
    }

	public final void setupKeypad(){
		// The keypad reuses LS_CREDENTIAL as its on-screen state.
		lockState = LS_CREDENTIAL;

		new ArrayList<>();
		new HashMap<>();

		// The layout depends on the lock style, on whether this is the home lock and on whether
		// rewarded ads are active.
		lockView = LayoutBuilder.getInstance(context)
				.createWidgetLayout(context, lockInfo.lockType, lockType == LT_HOME_INIT_SETTINGS, AdConfig2.getInstance(context).isRewardActive(context));

		// A keypad theme of 1 leaves the password edit line hidden; any other value shows it.
		int keypadStyle = LockSettings.getInstance(context).getThemePassword();

		PasswordView keypad = (PasswordView) lockView.findViewById(R.id.password_keypad_layout);
		// The arguments are vibration, click effect (shown unless the remove-effect setting is on)
		// and random key order.
		keypad.initKeypad(keypadStyle, LockSettings.getInstance(context).isPatternVibrationEnabled(),
				!LockSettings.getInstance(context).isRemovingClickEffect(), LockSettings.getInstance(context).isRandomPasswordKey());
		keypad.setOnPasswordKeypadListener(new PasswordKeypadListener(this));

		rootView.addView(lockView, matchParams);

		if(keypadStyle != 1)
			setViewVisibility(R.id.password_edit_line, View.VISIBLE);

		// The home lock never shows an ad banner; every other target does.
		if(lockType != LT_HOME_INIT_SETTINGS)
			showAd(false);

		updateMessage();

		// This assigns pinView as a side effect. The PIN box is hidden, not removed, unless the
		// decorating setting is on, so onWrongPassword can still animate it.
		if((pinView = (PasswordTextView) lockView.findViewById(R.id.pinEntry)) != null && !LockSettings.getInstance(context).isLockScreenDecoratingPwBox())
			pinView.setVisibility(View.INVISIBLE);
	}

	public void performUnlockAction(){
		// A correct entry clears the restriction state built up by earlier failures.
		if(fakeLockEnabled){
			UnlockRestrictionManager.getInstance(context).reset();
		}
		
		Intent unlockIntent;
		
		// Set before branching, so even the app-protection early return counts as a pass in
		// recordSession.
		userLeft = true;

		// Returns straight away. The Activity is not finished and the observer notice is not
		// shown; AdHelper.setPackageAllowed receives fromActivity instead.
		if(lockType == LT_APP_PROTECTION){ // way to another application
	    	AdHelper.setPackageAllowed(context, packageName, fromActivity);

	    	return;
		}
		else if(lockType == LT_MAIN_PASSWORD){
			// Opens the main screen, marking the extras so the password is not asked for again.
			unlockIntent = new Intent(context, ProtectorActivity.class);
			unlockIntent.putExtra(context.getPackageName(), context.getPackageName());
			unlockIntent.putExtra("EXTRA_PASSOWRD_CHECKING", false);
			context.startActivity(unlockIntent);
		}
		else if(lockType == LT_PREFERENCES){
			// The forgot-password task runs after the auto-lock restart dialog when that dialog's
			// preference is true (the default), and is posted directly otherwise. Both ways return
			// early, and context must be an Activity.
			ForgotPasswordRunnable forgotPasswordTask = new ForgotPasswordRunnable(this);
        	
			if(PreferenceManager.getDefaultSharedPreferences(context)
					.getBoolean(context.getString(R.string.pref_key_auto_lock_restart_show_time_set), true)) {
        		ProtectPreferenceActivity.showAutoLockRestartDialog((Activity)context, forgotPasswordTask, false);

        		return;
			}

        	handler.post(forgotPasswordTask);

        	return;
		}
		else if(lockType == LT_APP_MANAGER){
			unlockIntent = new Intent(context, AppManagerLauncherActivity.class);
			unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(unlockIntent);
		}
		else if(lockType == LT_OUTGOING_CALL){
			// Records that outgoing calls are allowed, then places the call again to
			// EXTRA_PHONE_NUMBER. The call type extra is carried over (default 1), and type 2 also
			// adds the videocall flag. Any failure is swallowed, so the lock still finishes.
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			
			SharedPreferences.Editor editor = prefs.edit();
			
			PreferenceHelper.putBoolean(context, R.string.pref_key_allow_outgoing_calls, editor, true);

			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + intent.getStringExtra("EXTRA_PHONE_NUMBER")));
				
				callIntent.putExtra("android.phone.extra.calltype", intent.getIntExtra("android.phone.extra.calltype", 1));
				
				if(intent.getIntExtra("android.phone.extra.calltype", 1) == 2)
					callIntent.putExtra("videocall", true);

				context.startActivity(callIntent);
			}
			catch(Throwable t){
			}
		}
		else if(lockType == LT_ADDITIONAL_LOCKS){
			unlockIntent = new Intent(context, AdditionalLocksActivity.class);
			unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(unlockIntent);
		}
		else if(lockType == LT_HOME_INIT_SETTINGS){
	        // Broadcasts the unlock, clears lockActive and, when the system keyguard is still
	        // locked, asks it to exit securely.
	        context.sendBroadcast(new Intent("com.security.protector.action.UNLOCK_ENTIRE_LOCK"));
        	
        	lockActive = false;
        	
    		final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.
                    KEYGUARD_SERVICE);
	    		
	    	if(ViewUtils.isKeyguardLocked(keyguardManager)){
	    		keyguardManager.exitKeyguardSecurely(new KeyguardExitListener(this));
		    }
		}
		else if(lockType == LT_MANAGE_SPACE){
			unlockIntent = new Intent(context, ManageSpaceActivity.class);
			unlockIntent.putExtra("EXTRA_PASS_PASSWORD", true);
			unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(unlockIntent);
		}
		else if(lockType == LT_INCOMING_CALL){
			context.sendBroadcast(new Intent("com.security.protector.action.UNLOCK_INCOMING_CALL"));
		}
		else if(lockType == LT_PROFILE_DIALOG){
			unlockIntent = new Intent(context, ProfilesMainActivity.class);
			unlockIntent.putExtra("EXTRA_IS_DIALOG", true);
			unlockIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(unlockIntent);
		}
		else if(lockType == LT_PROFILE_CHECKER){
			// The profile id is read twice with default 0. A profile that no longer exists
			// produces a toast instead of being applied.
			if(ProfilesMainActivity.profileExists(context, intent.getLongExtra("EXTRA_PROFILE_ID", 0L)))
				ProfilesMainActivity.applyProfile(context, intent.getLongExtra("EXTRA_PROFILE_ID", 0L), intent.getStringExtra("EXTRA_PROFILE_NAME"));
			else
				Toast.makeText(context, R.string.toast_msg_profile_deleted_profile, Toast.LENGTH_LONG).show();
		}
		else if(lockType == LT_LOCK_TEST){
			((Activity) context).setResult(Activity.RESULT_OK);
		}
		else if(lockType == LT_IMMEDIATE_LOCK){
			((Service) context).stopSelf();
		}
		else if(lockType == LT_WIFI_LOCK){
			// Creates the flag file before toggling Wi-Fi. A failure to create it is ignored and
			// the toggle still happens. EXTRA_WIFI_LOCK_ENABLE defaults to true, which turns Wi-Fi
			// on.
			try {
				ViewUtils.getWifiToggleFlagFile(context).createNewFile();
			}
			catch (IOException e) {}
			
			final WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			wifiManager.setWifiEnabled(intent.getBooleanExtra("EXTRA_WIFI_LOCK_ENABLE", true));
		}
		else if(lockType == LT_BLUETOOTH_LOCK){
			// Mirrors the Wi-Fi branch with the Bluetooth flag file. EXTRA_BLUETOOTH_LOCK_ENABLE
			// defaults to true, which enables the adapter.
			try {
				ViewUtils.getBluetoothLockFile(context).createNewFile();
			}
			catch (IOException e) {}
			
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			if(intent.getBooleanExtra("EXTRA_BLUETOOTH_LOCK_ENABLE", true))
	            bluetoothAdapter.enable();
			else
				bluetoothAdapter.disable();
		}
		
		// Only branches that do not return reach here. An Activity host is finished with no
		// transition animation.
		if(fromActivity){
			((Activity) context).finish();
			
			((Activity) context).overridePendingTransition(0, 0);
		}

		// Runs after every branch that falls through, including the service and broadcast targets.
		showObserverNotice();
	}

	/**
	 * True for the home lock when its transparent-notification-bar preference is set, and for any
	 * other target only above KitKat. For example, a non-home target on API 19 gives false, and a
	 * home target with the preference false gives false on any API.
	 */
	public final boolean isStatusBarTransparent(){
		return !((lockType == LT_HOME_INIT_SETTINGS) && !(Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_home_lock_transparent_notification_bar)) &&
			(lockType == LT_HOME_INIT_SETTINGS || Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT);
	}

	public final void refreshInfoIcon(){
		try{
			// The icon is set when app icon decoration is on, and always for the Wi-Fi and
			// Bluetooth targets.
			if((LockSettings.getInstance(context).isLockScreenDecoratingAppIcon() || lockType == LT_WIFI_LOCK || lockType == LT_BLUETOOTH_LOCK) && lockView != null){
				ImageView infoView = (ImageView) lockView.findViewById(R.id.info_image_imageview);
				
				if(infoView != null){
					Drawable icon = null;
					
					// Wi-Fi and Bluetooth get a fixed system icon tinted with the title bar color.
					// Other targets load the protected package's icon and fall back to the
					// launcher icon when it is null.
					if(lockType == LT_WIFI_LOCK){
						icon = context.getResources().getDrawable(R.drawable.ic_sys_wifi);

						infoView.setColorFilter(ViewUtils.getColor(context, R.color.main_title_bar_color));
					}
					else if(lockType != LT_BLUETOOTH_LOCK){
						icon = AppInfoCache.getInstance(context).loadIcon(context, packageName, null, true);

						if(icon == null)
							icon = context.getResources().getDrawable(R.mipmap.ic_launcher);
					}
					else{
						icon = context.getResources().getDrawable(R.drawable.ic_sys_bluetooth);

						infoView.setColorFilter(ViewUtils.getColor(context, R.color.main_title_bar_color));
					}
					
					infoView.setImageDrawable(icon);
				}

				if((Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_lock_screen_decorating_app_icon_back))
					setViewVisibility(R.id.info_image_back_imageview, View.VISIBLE);

			}
			
			// The app name replaces the message only for the pattern, gesture and fingerprint
			// states. It falls back to app_name when no label is found.
			if((lockState == LS_PATTERN || lockState == LS_GESTURE || lockState == LS_FINGERPRINT) && LockSettings.getInstance(context).isLockScreenDecoratingAppName() && lockView != null){
				TextView messageTextView = (TextView) lockView.findViewById(R.id.info_msg_text);
				if(messageTextView != null){
					String label = AppInfoCache.getInstance(context).getAppLabel(context, packageName);
					
					messageTextView.setText(label == null ? context.getString(R.string.app_name) : label);
				}
			}
		}
		catch(Throwable t){}
	}

	public void onWrongPassword(){
        // This local shadows the lockType field: here it is the lock style, not the target.
        int lockType = lockInfo.lockType;

        View passwordBox = null;

        // Shakes the PIN box for the keypad, the edit box for a password, and the info message for
        // the other styles. Nothing shakes when the chosen view is null.
        if(lockType == LS_CREDENTIAL || lockType == LS_PASSWORD)
			passwordBox = lockInfo.lockType == LS_CREDENTIAL ? pinView : passwordEdit;
		else{
			View infoMessage = lockView.findViewById(R.id.info_msg_text);
			if(infoMessage != null)
				passwordBox = infoMessage;
		}

		if(passwordBox != null)
			passwordBox.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));

		// Restricted mode: decrement the remaining attempts, then call disableInput. disableInput
		// does nothing while the manager reports isRestricted.
		if(fakeLockEnabled){
			UnlockRestrictionManager urm = UnlockRestrictionManager.getInstance(context);
			
			urm.remainingAttempts --;
			
			disableInput();
		}else{
			// For example, wrong entries 5, 10 and 15 each show the reset dialog, and entries 1 to
			// 4 do not.
			failedAttempts++;
			
			if(failedAttempts % 5 == 0)
				showResetDialog();
		}
		
		// observeCount grows on every wrong entry while the observer is on. With an interval of 3,
		// entries 3, 6 and 9 trigger capture and mark the session for logging.
		if(LockSettings.getInstance(context).isObserverEnabled()){
			if(++observeCount % LockSettings.getInstance(context).getObserverInterval() == 0){
				if(session != null)
					session.alarmTriggered = true;

				// Pictures take precedence: video starts only when picture capture is off.
				if(LockSettings.getInstance(context).isObserverTakingPictures())
					new CameraPreviewThread(this).start();

				if(LockSettings.getInstance(context).isObserverTakingVideo() && !LockSettings.getInstance(context).isObserverTakingPictures())
					new LockStartThread(this).start();

                ((Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_observer_unlock_restriction)).booleanValue();
				
				// A speech engine is created only when no alarm is playing. When the warning
				// comment is on, startAlarm is not called from here.
				if(LockSettings.getInstance(context).isObserverWarningComment()){
					if(alarmPlayer == null){
						speech = new TextToSpeech(context, new OverlayTtsInitListener(this));
					}
				}
				
				if(LockSettings.getInstance(context).isObserverAlarm() && !LockSettings.getInstance(context).isObserverWarningComment())
					startAlarm();
			}
		}
	}

	public final void disableInput(){
		// Nothing is disabled while UnlockRestrictionManager reports isRestricted.
		if(UnlockRestrictionManager.getInstance(context).isRestricted()){
			return;
		}
		
		// Disables the input widget for the current style. The fingerprint style has no case, so
		// only the message, countdown and dialog below apply to it.
		switch(lockInfo.lockType){
			case LS_CREDENTIAL:
				PasswordView keypad = (PasswordView) lockView.findViewById(R.id.password_keypad_layout);
				
				if (keypad != null)
					keypad.setButtonEnable(false);
				
				break;
			case LS_PATTERN:
				LockPatternView patternView = (LockPatternView) lockView.findViewById(R.id.pattern);
				
				if (patternView != null)
					patternView.setEnabled(false);

				View changeLockTypeButton = lockView.findViewById(R.id.change_password_btn);
				if (changeLockTypeButton != null)
					changeLockTypeButton.setEnabled(false);
				
				break;
			case LS_PASSWORD:
				if (passwordEdit != null) {
					// Hides the soft keyboard, also toggling it with HIDE_IMPLICIT_ONLY on Android
					// P and later, then makes the box neither editable nor focusable.
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.
							INPUT_METHOD_SERVICE);

	                imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

	                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
						imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
					
	                passwordEdit.setEnabled(false);
	                passwordEdit.setFocusable(false);
				}
				
				break;
			case LS_GESTURE:
				GestureOverlayView gestureView = (GestureOverlayView) lockView.findViewById(R.id.gesture_view);
				
				if (gestureView != null)
					gestureView.setEnabled(false);

				changeLockTypeButton = lockView.findViewById(R.id.change_password_btn);
				if (changeLockTypeButton != null)
					changeLockTypeButton.setEnabled(false);

				break;
			}

		setViewVisibility(R.id.info_msg_text, View.VISIBLE);

		// For example, a failureCount of 0 gives 15 seconds and a failureCount of 2 gives 45.
		lockoutDuration = (UnlockRestrictionManager.getInstance(context).failureCount + 1) * 15;

		// Removing first keeps a single pending tick even when disableInput runs several times in
		// a row.
		handler.removeCallbacks(retryRunnable);
		handler.postDelayed(retryRunnable, 1000);
			
		showResetDialog();
    }

	public void cleanPlayerResources(){
		// Recorder teardown holds the monitor of this, the same monitor the synchronized
		// releaseCamera takes, so a concurrent camera release waits for it.
		synchronized(this){
	    	if(recorder != null){
		        // stop throws when no valid data was recorded; the catch lets release still run.
		        try{
		        	recorder.stop();
		        	recorder.reset();
		        }
		        catch(Throwable t){
		            // ignore errors during releasing
		        }
		        
		        recorder.release();

		        recorder = null;

		        // startRecording unlocked the camera for the recorder. lock gives it back to this
		        // process before releaseCamera stops and releases it.
		        if(camera != null)
		        	camera.lock();
	    	}
		}

		releaseCamera();
		
		// Speech exists only after a warning was triggered. Shutting it down is paired with
		// restoring the music volume.
		if(speech != null){
			speech.shutdown();
			speech = null;
			
			final AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Restores the volume saved by raiseVolume, unless raiseVolume never ran.
			if(savedVolume != ANY_VOLUME)
				audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}

		// Runs last so the alarm also restores savedVolume if it was playing.
		stopAlarm();
	}

    public void loadLockInfo(int newLockScreen) {
		// A pattern entry is given id -1, which makes it eligible for the reset prompt in
		// showResetDialog. Any other style asks PasswordManager for the app-lock password.
		if (newLockScreen == LS_PATTERN) {
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

			// the pattern entry is built directly from the stored preference
			PasswordManager.PasswordEntry patternEntry = new PasswordManager.PasswordEntry();
			patternEntry.id = -1L;
			patternEntry.lockType = LS_PATTERN;
			patternEntry.info = prefs.getString(context.getString(R.string.pref_key_pattern), null);

			lockInfo = patternEntry;
		}
		else
			lockInfo = PasswordManager.getInstance(context).getAppLockPassword(context);

    	// Repeats the app-lock lookup when the first path produced no entry.
    	if(lockInfo == null)
    		lockInfo = PasswordManager.getInstance(context).getAppLockPassword(context);
    	
        // Recursive with showLockView: a pattern entry whose info is null calls
        // loadLockInfo(LS_CREDENTIAL), which switches to the app-lock password.
        showLockView(lockInfo.lockType, false);
    }

	public void showLockView(int lockScreen, boolean fingerprint) {
        // Removes the previous lock view and any reset dialog view before building a new one. The
        // background and camera preview views stay in rootView.
        if(rootView.getChildCount() != 0){
            rootView.removeView(lockView);
            rootView.removeView(rootView.findViewById(R.id.lock_init_lost_password_confirm_dialog_view));
        }

		// Do we need fingerprint authentication
		if(fingerprint && LockSettings.getInstance(context).isEnableFingerprintLockscreen()) {
			// The fingerprint view replaces the entry's own style while fingerprint is enabled in
			// both the entry and the settings.
			lockState = LS_FINGERPRINT;

			lockView = LayoutBuilder.getInstance(context)
					.createWidgetLayout(context, LS_FINGERPRINT, lockType == LT_HOME_INIT_SETTINGS, AdConfig2.getInstance(context).isRewardActive(context));

			rootView.addView(lockView, matchParams);
			if(lockType != LT_HOME_INIT_SETTINGS)
				showAd(true);
			
			// For the home lock with the screen off, the delayed action is not started; every
			// other target starts it.
			boolean isWidget = lockType != LT_HOME_INIT_SETTINGS || ViewUtils.isScreenOn(context);
			
			if(isWidget){
				runDelayed(new LockCallbackAdapter(this));
			}
			
			// Set correct visibility for all the elements
			setViewVisibility(R.id.fingerprint_info_icon,
					(!lockInfo.biometricEnabled && ((Boolean) LockSettings.getInstance(context).values.get(Integer.valueOf(R.string.pref_key_lock_screen_decorating_fingerprint_icon))).booleanValue())
							? View.VISIBLE : View.INVISIBLE);

			// The change button either opens the password route through
			// FingerprintInfoClickListener or is hidden.
			View changeLockTypeButton = lockView.findViewById(R.id.change_password_btn);
			if(changeLockTypeButton != null){
				if(LockSettings.getInstance(context).isLockScreenDecoratingPwInFingerprintBtn())
					changeLockTypeButton.setOnClickListener(new FingerprintInfoClickListener(this));
				else
					changeLockTypeButton.setVisibility(View.INVISIBLE);
			}
			
			// A tap anywhere on the fingerprint view goes to FingerprintButtonClickListener.
			lockView.setClickable(true);
			lockView.setOnClickListener(new FingerprintButtonClickListener(this));
		}
		else{
			switch (lockScreen) {
			case LS_CREDENTIAL:
				setupKeypad();

				break;
			case LS_PATTERN:
				lockState = LS_PATTERN;

				lockView = LayoutBuilder.getInstance(context)
						.createWidgetLayout(context, lockInfo.lockType, lockType == LT_HOME_INIT_SETTINGS, AdConfig2.getInstance(context).isRewardActive(context));

				rootView.addView(lockView, matchParams);
				if(lockType != LT_HOME_INIT_SETTINGS)
					showAd(false);
				LockPatternView patternView = (LockPatternView) lockView.findViewById(R.id.pattern);

				String patternInfo = lockInfo.info;

				// With no stored pattern, loadLockInfo falls back to the app-lock password and
				// rebuilds, removing this half-built view.
				if (patternInfo == null) {
					loadLockInfo(LS_CREDENTIAL);
				} else {
					patternView.setTactileFeedbackEnabled(LockSettings.getInstance(context).isPatternVibrationEnabled());
					patternView.setInStealthMode(LockSettings.getInstance(context).isPatternStealthEnabled());
					
					// The listener receives the expected pattern string and the view it checks.
					patternView.setOnPatternListener(new OverlayPatternListener(this, patternInfo, patternView));

					setupChangePasswordButton();
				}

				break;
			case LS_PASSWORD:
				lockState = LS_PASSWORD;

				// fix activity orientation to portrait.
				if(fromActivity && AdConfig2.getInstance(context).isRewardActive(context))
					try{
						((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					catch(IllegalStateException ex){
						// This Activity is in translucent mode,
						// cannot change orientation
					}
				
				lockView = LayoutBuilder.getInstance(context)
						.createWidgetLayout(context, lockInfo.lockType, lockType == LT_HOME_INIT_SETTINGS, AdConfig2.getInstance(context).isRewardActive(context));

				rootView.addView(lockView, matchParams);
				if(lockType != LT_HOME_INIT_SETTINGS)
					showAd(false);
				
				updateMessage();
				
				passwordEdit = (EditText) lockView.findViewById(R.id.password_edit);
				// The box is cleared every time the view is built, so text from an earlier attempt
				// does not carry over.
				passwordEdit.setText("");
				
				// Without the OK button the edit box takes focus directly.
				if(!(Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_lock_screen_decorating_pw_ok_btn)){
					setViewVisibility(R.id.pw_box_ok_layout, View.INVISIBLE);
					passwordEdit.requestFocus();
				}

				if(LockSettings.getInstance(context).isAutoPasswordChecking())
					passwordEdit.addTextChangedListener(new AutoCheckTextWatcher(this, lockInfo.info));

				passwordEdit.setOnKeyListener(new PasswordKeyListener(this));
				
				passwordEdit.setOnEditorActionListener(new SubmitEditorActionListener(this));

                // The host needs no Activity window here, so it only asks the input method to
                // show.
                if(!fromActivity){
                    InputMethodManager imm = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(passwordEdit, 0);
                }

                // An Activity host also sets its window to always show the keyboard and forces it
                // open.
                if (fromActivity) {
					((Activity)context).getWindow().setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_FORCED);
				}
				
				break;
			case LS_GESTURE:
				lockState = LS_GESTURE;

				lockView = LayoutBuilder.getInstance(context)
						.createWidgetLayout(context, lockInfo.lockType, lockType == LT_HOME_INIT_SETTINGS, AdConfig2.getInstance(context).isRewardActive(context));

				rootView.addView(lockView, matchParams);
				if(lockType != LT_HOME_INIT_SETTINGS)
					showAd(false);

				GestureOverlayView gestureView = (GestureOverlayView) lockView.findViewById(R.id.gesture_view);
				// The gesture stroke is hidden when gesture stealth mode is on.
				gestureView.setGestureVisible(!LockSettings.getInstance(context).isGestureStealth());
				gestureView.setGestureColor(Color.parseColor("#FFFFD506"));
				gestureView.addOnGesturePerformedListener(new GestureListener(this));

				setupChangePasswordButton();

				break;
			// Any unknown style falls back to the keypad.
			default:
				setupKeypad();
			}
			
			
			// Reached when the entry wants fingerprint but the fingerprint lock screen setting is
			// off, or when fingerprint is false. Only the first case runs the action, and for the
			// home lock only while the screen is on.
			if(fingerprint && (lockType != LT_HOME_INIT_SETTINGS || ViewUtils.isScreenOn(context)))
				runDelayed(new EmptyControllerCallback(this));
		}
		
		// Every rebuild replaces the session, dropping photos already attached to the previous
		// LockSession object.
		if(LockSettings.getInstance(context).isObserverEnabled())
			startSession();
		
		// A front-camera background gets a full-size preview.
		// Observer capture alone gets a 1x1 preview, which the camera needs in order to run.
		if(LockSettings.getInstance(context).getLockBack().equals(context.getString(R.string.array_item_lock_back_front_camera_value)))
            setupCameraPreview(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// just taking on observer mode.
		else if(LockSettings.getInstance(context).isObserverEnabled() && (LockSettings.getInstance(context).isObserverTakingPictures() || LockSettings.getInstance(context).isObserverTakingVideo()))
            setupCameraPreview(1, 1);

		
		boolean statusBarTransparent = isStatusBarTransparent();
		
		// decorTransparent records that the decor view took a vendor transparency flag, in which case the
		// wallpaper goes on the window instead of into rootView.
		if(statusBarTransparent){
            boolean decorTransparent = false;

			// Above KitKat, an Activity uses the ViewUtils helper and any other host pads lockView
			// by the status bar height. On KitKat only an Activity gets the translucent flags.
			// Below KitKat a vendor View flag is looked up through reflection.
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
				if(fromActivity)
					ViewUtils.applyTransparentStatusBar((Activity) context, lockView);
				else
					lockView.setPadding(0, ViewUtils.getStatusBarHeight(context), 0, 0);
			}
			else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT){
				if(fromActivity){
					lockView.setFitsSystemWindows(true);
					
					Window window = ((Activity)context).getWindow();
					
				    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
				    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				}
			}
			else if(fromActivity){
	            View decorView = ((Activity)context).getWindow().getDecorView();
	            if (decorView != null) {
	            	int flag = 0;

	        		// Each matching library name overwrites fieldName, so the last match in the
	        		// array wins.
	        		String[] features = context.getPackageManager().getSystemSharedLibraryNames();
	            	if (features != null) {
	                	String fieldName = null;

	            		for (String feature : features) { 
	            			if (feature.equals("touchwiz"))
	            				fieldName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
	            			else if (feature.startsWith("com.sonyericsson.navigationbar"))
	            				fieldName = "SYSTEM_UI_FLAG_TRANSPARENT";
	            		} 

	            		if (fieldName != null) {
	    	            	try {
	    	            		// A missing field or an access error leaves flag at 0, and a field
	    	            		// that is not an int is ignored.
	    	            		Field field = View.class.getField(fieldName); 
	     
	    	            		if (field.getType() == Integer.TYPE)
	    	            			flag = field.getInt(null);
	    	            	} 
	    	            	catch (Exception e) {
	    	            		flag = 0;
	    	            	} 
	            		}
	            	}

	            	if (flag != 0) {
	                    // TouchWiz / Sony navigation bar devices
	                    decorView.setSystemUiVisibility(flag);

	                    decorTransparent = true;
	                }
	            }
			}

			// The background is added only when no wallpaper view is attached yet, so rebuilding
			// the lock view does not stack images.
			if(wallpaperView == null || wallpaperView.getParent() == null) {
				String backType = LockSettings.getInstance(context).getLockBack();

	            if(backType.equals(context.getString(R.string.array_item_lock_back_wallpaper_value))){
					// When the wallpaper comes back as a ColorDrawable, storage permission is
					// missing and the ask-dialog preference is on, a permission prompt is added to
					// lockView 115 dp below the top.
					if((wallpaper = LockBackgroundManager.getInstance().getLockBackground(context)) instanceof ColorDrawable
							&& !PermissionActivity.PermissionHandler.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
							&& (Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_show_request_storage_pemission_dialog)){
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						View dialogView = inflater.inflate(R.layout.storage_permission_view_in_lockscreen,
								null);
						
						// Width from getDialogWidth, centred horizontally.
						FrameLayout.LayoutParams lpDialog = new FrameLayout.LayoutParams(getDialogWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
						lpDialog.gravity = Gravity.CENTER_HORIZONTAL;
						lpDialog.topMargin = ViewUtils.dpToPx(context, 115.0F);
						dialogView.setLayoutParams(lpDialog);

						dialogView.findViewById(R.id.button1).setOnClickListener(new StoragePermissionClickListener(this));
						
						ImageButton btnDismiss = (ImageButton) dialogView.findViewById(R.id.dialog_view_close_btn);
						btnDismiss.setColorFilter(Color.GRAY);
						btnDismiss.setOnClickListener(new StorageDialogDismissListener(this, dialogView));

						ViewGroup viewGroup = (ViewGroup) lockView;
						viewGroup.addView(dialogView);
					}
				}
	            else{
					// A gallery background picks a random image, and a single-color background
					// uses the brightness setting.
					if (backType.equals(context.getString(R.string.array_item_lock_back_gallary_value)))
						wallpaper = LockBackgroundManager.getInstance().getRandomBackground(context);
					else if (backType.equals(context.getString(R.string.array_item_lock_back_single_color_value))) {
						wallpaper = LockBackgroundManager.getInstance().createColorDrawable(context,
								LockSettings.getInstance(context).getBackBrightness());
					}
	            }

	            if(wallpaper != null){
	            	if(!decorTransparent)
		            	try {
		            		wallpaperView = LayoutBuilder.getInstance(context).createBackground(context);
		            		LayoutBuilder.getInstance(context).applyScaleType(wallpaperView, LockSettings.getInstance(context).getLockScreenBackgroundScaleType(), LockSettings.getInstance(context).getLockScreenBackgroundColor());
		            		wallpaperView.setImageDrawable(wallpaper);

		            		// Index 0 puts the image beneath every other child, including a camera
		            		// preview inserted at index 0 earlier.
		            		rootView.addView(wallpaperView, 0);
		    			} catch (Exception e) {
			        		// An ordinary exception falls back to black. Other Throwables, such as
			        		// OutOfMemoryError, also blacken the root but are rethrown; when they
			        		// arrive through initLock, its catch shows the out-of-memory toast.
			        		rootView.setBackgroundColor(Color.BLACK);
		    			} catch (Throwable t) {
			        		rootView.setBackgroundColor(Color.BLACK);

			        		throw t;
		    			}
	            	else{
		            	Activity act = (Activity) context;
		            	
			            act.getWindow().setBackgroundDrawable(wallpaper);
	            	}
	        		
	        		// The root is set to black once a wallpaper exists, on either the view or the
	        		// window path.
	        		rootView.setBackgroundColor(Color.BLACK);
	            }
			}

			refreshInfoIcon();
		}

		String backType = LockSettings.getInstance(context).getLockBack();

		try{
			backType.equals(context.getString(R.string.array_item_lock_back_wallpaper_value));
		}
		catch(Throwable t){
			Toast.makeText(context, R.string.toast_out_of_memory_text, Toast.LENGTH_LONG).show();
		}
		finally{
			// Runs in finally, so the root background ends up black whatever the branches above
			// did; a wallpaper view covers it when one is present.
			rootView.setBackgroundColor(Color.BLACK);
		}

		// The icon and label are refreshed again here so they also apply when the status bar is
		// not transparent.
		refreshInfoIcon();

        // Only the home lock has a clock and an emergency call button.
        if (lockType == LT_HOME_INIT_SETTINGS) {
			refreshClock();
			
			ImageButton btnEmergenctCall = (ImageButton) lockView.findViewById(R.id.emergency_call_btn);
			if(btnEmergenctCall != null)
				btnEmergenctCall.setOnClickListener(new EmergencyCallListener(context));
		}

		// In restricted mode the lock starts with input disabled. Fingerprint views shown while
		// fingerprint is enabled are left as they are.
		if(!fakeLockEnabled)
			return;
		
		if(!fingerprint || !LockSettings.getInstance(context).isEnableFingerprintLockscreen())
			disableInput();
	}

	public void checkPassword(final String newText, final String expected){
		// Exact string comparison, so expected must not be null. On a mismatch the reset task is
		// queued 500 ms later, while the wrong-entry handling runs at once.
		if(expected.equals(newText)){
			performUnlockAction();
		}
		else{
			handler.postDelayed(new PasswordResetTask(this), 500);
			
			onWrongPassword();
		}
	}

	public void showAd(boolean initializeBackground) {
		try{
	        // Only with rewarded ads active. The previous banner is destroyed first, so at most
	        // one loader is held at a time.
	        if(AdConfig2.getInstance(context).isRewardActive(context) && lockView != null){
	        	destroyAd();

	        	LinearLayout newView = new LinearLayout(context);
	        	newView.setOrientation(LinearLayout.VERTICAL);
	        	newView.setId(R.id.prefInstallDate);
	        	((ViewGroup) lockView).addView(newView);
			
	        	adBanner = new AdConfig2.AdBannerLoader(context, newView, ViewGroup.LayoutParams.MATCH_PARENT, lockInfo.lockType, 0);

	        	// A status-bar top margin applies only to password locks outside an Activity,
	        	// below Android M and not full screen, when initializeBackground is false.
	        	if(!fromActivity && !initializeBackground && lockInfo.lockType == LS_PASSWORD && Build.VERSION.SDK_INT < Build.VERSION_CODES.M && !LockSettings.getInstance(context).isLockScreenFullScreen())
	        		adBanner.topMargin = ViewUtils.getStatusBarHeight(context);
	
	        	adBanner.loadNextAd();
	        	
	        	// The ad-free layout poster is attached only when the rewarded button is
	        	// configured for the lock screen and the ad-free decoration preference is on.
	        	if(AdConfig2.getInstance(context).rewardedBtnInLockscreen && (Boolean)LockSettings.getInstance(context).values.get(R.string.pref_key_lock_screen_decorating_ad_free))
					adBanner.finishListener = new AdFreeLayoutPoster(this, newView);
	        }
		}
		catch(Throwable t){
		}
	}

	public void stopAlarm(){
		// The volume is restored only when a player existed.
		if(alarmPlayer != null){
			alarmPlayer.stop();
			alarmPlayer.release();
			alarmPlayer = null;
			
			final AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
		}
	}

    /**
     * Sends the user to the launcher in a new task kept out of recents. Any failure is swallowed.
     */
    public static void goHome(Context context) {
    	try{
	        final Intent intent = new Intent();

	        intent.setAction(Intent.ACTION_MAIN);
	        intent.addCategory(Intent.CATEGORY_HOME);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
	        		| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	        context.startActivity(intent);
    	}
    	catch(Throwable t){}
    }

    /**
     * For example, a 1080x1920 phone in portrait gives 972, a 1920x1080 landscape screen gives
     * 1152, and a 1200x1920 tablet in portrait gives 840.
     */
    public static int getDialogWidth(Context context) {
		final Point size = ViewUtils.getScreenSize(context);

		if(size.x >= size.y)
			return (int) (size.x * 0.6F);
		else if (!ViewUtils.isTablet(context))
			return (int) (size.x * 0.9F);
		
		return (int) (size.x * 0.7F);
	}

	public final void setupCameraPreview(int limitWidth, int limitHeight){
		// Does nothing while a preview is already attached, so rebuilding the lock view keeps a
		// single preview.
		if(cameraPreview != null && cameraPreview.getParent() != null)
			return;

		cameraPreview = new SurfaceView(context);
		
		final SurfaceHolder holder = cameraPreview.getHolder();
		
		// The surface lifecycle is handled by PreviewSurfaceCallback.
		holder.addCallback(new PreviewSurfaceCallback(this));

        // The push-buffers type is needed for camera preview on very old devices and is ignored on
        // later ones.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		
		try{
	        ViewGroup rootView = this.rootView;
	
	        if(rootView instanceof ViewGroup){
	            cameraPreview.setLayoutParams(new FrameLayout.LayoutParams(limitWidth, limitHeight));
	
	            // Index 0 places the preview behind the lock view that is already in rootView.
	            rootView.addView(cameraPreview, 0);
	        }
		}
		catch(Throwable t){}
	}

    public final void readIntent(Intent intent){
		// Defaults: target 0 (LT_APP_PROTECTION), this app's own package, and password id -1.
		lockType = intent.getIntExtra("EXTRA_WHERE", 0);

		packageName = intent.getStringExtra("EXTRA_PACKAGE");
		
		if(packageName == null)
			packageName = context.getPackageName();
		
		isFakeLock = intent.getBooleanExtra("EXTRA_IS_FAKE_LOCK", false);
		
		lockInfo = PasswordManager.getInstance(context).getEntry(intent.getLongExtra("EXTRA_PASSWORD_ID", -1L));
    }

	public void takePhoto(final boolean alterSetting) {
		// Needs an open camera. The picture comes from a one-shot preview callback, so the preview
		// must be running.
		if(camera == null)
			return;
		
		camera.setOneShotPreviewCallback(new LockPreviewCallback(this, alterSetting));
	}

	public final void showFakeLock(){
		// The message names the protected app. The first time, a hint naming the OK button is
		// appended, and HintDismissTask receives isFirst and prefs.
		final String info = AppInfoCache.getInstance(context).getAppLabel(context, packageName);

		final SharedPreferences prefs =	PreferenceManager.getDefaultSharedPreferences(context);

		boolean isFirst = prefs.getBoolean(context.getString(R.string.pref_key_show_fake_lock_hint), true);
		
		String message = String.format(context.getString(R.string.dialog_msg_force_close_text), info);
				
		if(isFirst)
			message += "\n\n" + String.format(context.getString(R.string.dialog_msg_fake_lock_hint), context.getString(R.string.dialog_ok));
		
		rootView.setBackgroundColor(Color.BLACK);
		
		// Holding OK is handled by HoldTouchListener, which runs HintDismissTask.
		HoldTouchListener okTouch = new HoldTouchListener(this, new HintDismissTask(this, isFirst, prefs));
		
		// An Activity host shows a real AlertDialog that cannot be cancelled by an outside touch.
		if(fromActivity){
			if(isStatusBarTransparent() && Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT)
				ViewUtils.applyTransparentStatusBar((Activity) context, lockView);

			AlertDialog.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
					? new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog_Alert) : new AlertDialog.Builder(context,
							AlertDialog.THEME_HOLO_DARK);

			builder.setMessage(message);

			builder.setPositiveButton(R.string.dialog_ok, new DialogConfirmListener(this));

			forceCloseDialog = builder.create();
			forceCloseDialog.setCanceledOnTouchOutside(false);

			try{
				// A failure to show the dialog is ignored.
				forceCloseDialog.show();
			}
			catch(Throwable t){}

			Button button = forceCloseDialog.getButton(AlertDialog.BUTTON_POSITIVE);
			button.setOnTouchListener(okTouch);

			// Key presses on the dialog go to OverlayBackKeyListener.
			forceCloseDialog.setOnKeyListener(new OverlayBackKeyListener(this));

			return;
		}

		// Any other host clears rootView and shows the inflated fake_view at dialog width instead.
		rootView.removeAllViews();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		lockView = inflater.inflate(R.layout.fake_view, null);

		lockView.findViewById(R.id.fake_view_layout).getLayoutParams().width = getDialogWidth(context);
		
		((TextView) lockView.findViewById(R.id.fake_message_text)).setText(message);

		Button okButton = (Button) lockView.findViewById(R.id.fake_ok_button);
		okButton.setOnClickListener(new ExitButtonListener(this));
		okButton.setOnTouchListener(okTouch);
		
		rootView.addView(lockView, matchParams);
	}

	public final void initLock(){
		// Read here and nowhere else, so fake locks leave it false.
		fakeLockEnabled = LockSettings.getInstance(context).isUnlockRestricted();
	
		// Full screen applies to Activity hosts only. On Android P and later the layout also
		// extends into short-edge display cutouts.
		if(fromActivity && LockSettings.getInstance(context).isLockScreenFullScreen()){
			((Activity)context).getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
				((Activity)context).getWindow().getAttributes().layoutInDisplayCutoutMode = 
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		// The home lock sets lockActive, schedules a 60 second timeout when the screen is off, and
		// registers a screen on/off receiver at priority 999.
		if(lockType == LT_HOME_INIT_SETTINGS){
			lockActive = true;
			
			if(!ViewUtils.isScreenOn(context))
				scheduleTimeout(60000L);

			screenReceiver = new ScreenReceiver(this);

			IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.setPriority(999);

			context.registerReceiver(screenReceiver, filter);
		}

		// Any Throwable while building the view, including rethrown memory errors, shows the
		// out-of-memory toast instead of crashing.
		try{
			showLockView(lockInfo.lockType, lockInfo.fingerprintEnabled);
		}
		catch(Throwable t){
			Toast.makeText(context, R.string.toast_out_of_memory_text, Toast.LENGTH_LONG).show();
		}
	}

	public void startRewardedVideoAd(){
		// Always launched in a new, cleared task, telling the ad activity whether the lock came
		// from an Activity.
		Intent adIntent = new Intent(context, RewardedVideoAdActivity.class);
		adIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		adIntent.putExtra("EXTRA_IS_FROM_ACTIVITY", fromActivity);
		adIntent.putExtra("EXTRA_IS_FROM_LOCKSCREEN", true);
		context.startActivity(adIntent);
	}

    public void showObserverNotice(){
		// The notice is shown only when the observer trespassing flag is set; the ad check after
		// it always runs.
		if(LockSettings.getInstance(context).isObserverTrespassingFlag()){
			Toast toast = Toast.makeText(context, R.string.toast_msg_observer_trespassing_notice, Toast.LENGTH_LONG);
			
			View view = toast.getView();
			view.setBackgroundColor(Color.parseColor("#88BB0000"));
			
			toast.setGravity(Gravity.TOP, 0, 150);
			toast.show();
		}
		
		AdConfig2.getInstance(context).checkAdAfterinstall(context);
    }

	public void cancelTimeout(){
		// Cancels and clears fingerprintSignal while holding cancelLock. Exceptions from cancel
		// are ignored, so the field is still cleared.
		synchronized(cancelLock){
			if(fingerprintSignal != null){
				try{
					fingerprintSignal.cancel();
				}
				catch(Exception e){}
				
				fingerprintSignal = null;
			}
		}
	}

	public void destroyAd(){
        try{
        	// Failures while destroying the banner are swallowed.
        	if(adBanner != null){
        		adBanner.destroy();
        		adBanner = null;
        	}
        }
        catch(Throwable t){}
	}

    public void recordSession(){
		// Requires the observer to be on and a session to exist.
		if(!LockSettings.getInstance(context).isObserverEnabled())
			return;
		
		if(session == null)
			return;
		
		session.trespassed = userLeft;
		
		// With success logging on, a pass is logged even without an alarm. For example, an unlock
		// after 2 wrong entries with interval 3 sends nothing unless success logging is on.
		if(session.trespassed && LockSettings.getInstance(context).isObserverSuccessLog())
			session.alarmTriggered = true;
		
		if(session.alarmTriggered){
			session.endTime = System.currentTimeMillis();
			session.appName = AppInfoCache.getInstance(context).getAppLabel(context, packageName);
			// The finished session is sent by IntrusionLogSender on its own thread.
			session.attemptCount = observeCount;

			new IntrusionLogSender(this).start();
		}
    }

	public final void setupChangePasswordButton() {
		View changeLockTypeButton = lockView.findViewById(R.id.change_password_btn);
		if (changeLockTypeButton == null) return;

		// Shown with a LockTypeClickListener when the decorating setting is on, and hidden
		// otherwise.
		if(LockSettings.getInstance(context).isLockScreenDecoratingPwBtn())
			changeLockTypeButton.setOnClickListener(new LockTypeClickListener(this));
		else
			changeLockTypeButton.setVisibility(View.INVISIBLE);
	}

	public final void updateMessage(){
		TextView messageTextView = (TextView) lockView.findViewById(R.id.info_msg_text);

		if (messageTextView == null) return;

		// With decoration off, the keypad style (0) removes the message from the layout, while
		// other styles keep its space.
		if(LockSettings.getInstance(context).isLockScreenDecoratingHint())
			messageTextView.setText(lockInfo.hint);
		else
			messageTextView.setVisibility(lockInfo.lockType == 0 ? View.GONE : View.INVISIBLE);
	}

	public void refreshClock(){
		LockWidgetClock clock = (LockWidgetClock) lockView.findViewById(R.id.lock_widget_clock);

		if(clock != null)
			clock.updateClock();
	}

	public final void showResetDialog(){
    	// Only entries with id -1, such as the pattern entry from loadLockInfo, get the reset
    	// prompt.
    	if(lockInfo.id != -1L)
    		return;

    	LockInitRunnable showDialogRunnable = new LockInitRunnable(this);
    	
    	// An Activity host gets an AlertDialog whose yes button hands showDialogRunnable to
    	// PostRunnableClickListener.
    	if(fromActivity){
    		new AlertDialog.Builder(context)
			.setTitle(R.string.dialog_title_lock_init)
			.setMessage(R.string.dialog_msg_lock_init_lost_password_confirm)
			.setPositiveButton(R.string.dialog_yes, new PostRunnableClickListener(this, showDialogRunnable))
			.setNegativeButton(R.string.dialog_no, null)
			.show();
    	}
    	else if(rootView != null){
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    		View dialogView = inflater.inflate(R.layout.dialog_view, null);
    		// The id lets showLockView remove the view when the lock is rebuilt. Every call adds
    		// another view.
    		dialogView.setId(R.id.lock_init_lost_password_confirm_dialog_view);
    		
			dialogView.findViewById(R.id.dialog_view_layout).getLayoutParams().width = getDialogWidth(context);

			((TextView) dialogView.findViewById(R.id.dialog_view_title_text)).setText(R.string.dialog_title_lock_init);
			((TextView) dialogView.findViewById(R.id.dialog_view_msg_text)).setText(R.string.dialog_msg_lock_init_lost_password_confirm);

        	// button1 carries showDialogRunnable; button2 and taps on the view itself carry only
        	// the view.
        	dialogView.findViewById(R.id.button1).setOnClickListener(new RemoveViewThenPostListener(this, dialogView, showDialogRunnable));
			
        	dialogView.findViewById(R.id.button2).setOnClickListener(new RemoveViewClickListener(this, dialogView));

        	dialogView.setOnClickListener(new RemoveViewClickListener2(this, dialogView));

			rootView.addView(dialogView);
    	}
	}

	public void startSession(){
		if(!LockSettings.getInstance(context).isObserverEnabled())
			return;

		// A fresh session starts for each built view and records its start time, which
		// startRecording later uses in the file name.
		session = new LockSession();

		session.startTime = System.currentTimeMillis();

		intruderCount = 0;
	}

	public final Camera openCamera(){
		try{
			// The id is 1 when the front camera feature is declared or when any camera reports
			// front facing, and 0 otherwise. The loop index itself is never used as the id.
			int id = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT) ? 1: 0;

			// without the front camera feature, look for a front-facing camera anyway
			if (id == 0) {
				for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
					Camera.CameraInfo info = new Camera.CameraInfo();

					Camera.getCameraInfo(i, info);

					if (Camera.CameraInfo.CAMERA_FACING_FRONT == info.facing) {
						id = 1;

						break;
					}
				}
			}

			this.cameraId = id;
	
			// Any failure, such as the camera being busy, returns null.
			return Camera.open(id);
		}
		catch(Throwable t){
			return null;
		}
	}

	public final synchronized void releaseCamera(){
		// Holds the monitor of this, so it waits for a recorder teardown in progress in
		// cleanPlayerResources.
		if(camera != null){
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public final void setViewVisibility(int id, int visibility) {
		// Safe to call before any lock view exists or for ids the current layout lacks.
		if(lockView == null) {
			return;
		}

		View pwButton = lockView.findViewById(id);
		
		if(pwButton != null)
			pwButton.setVisibility(visibility);
	}

	public void scheduleTimeout(long delay){
		// Removes any earlier timeout, so only the latest one runs. DelayedRestartRunnable
		// receives the same delay.
		if(pendingTimeout != null)
			handler.removeCallbacks(pendingTimeout);
		
		pendingTimeout = new DelayedRestartRunnable(this, delay);
		
		handler.postDelayed(pendingTimeout, delay);
	}
	
	public void runDelayed(DelayedAction action){
		Thread delayedCallbackThread = new LockScreenThread(this, action);
		// A daemon thread, so it never holds up VM shutdown.
		delayedCallbackThread.setDaemon(true);
		delayedCallbackThread.start();
	}

	public void startRecording(){
		// Only one recorder at a time; the camera is opened when none is held.
		if(recorder != null)
			return;
		
		if(camera == null){
			if((camera = openCamera()) == null)
				return;
		}
		
		try{
			// unlock must come before setCamera so MediaRecorder can use the camera;
			// cleanPlayerResources locks it again.
			camera.unlock();
			
			recorder = new MediaRecorder();
			recorder.setCamera(camera);

	        // The sources must be set before setProfile, which applies the format, encoders and
	        // size of the high-quality profile.
	        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);       
	        recorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

	        CamcorderProfile profile = CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);

	        recorder.setProfile(profile);

	        try{
		        final Configuration configuration = context.getResources().getConfiguration();
		
		        if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT){
		            // In portrait the hint is 270 for camera 1 and 90 for camera 0, with the
		            // choice swapped when Build.MODEL matches the single model string checked.
		            // Landscape gets no hint.
		            if(cameraId == 1 ? !Build.MODEL.equals("Nexus 6") : Build.MODEL.equals("Nexus 6"))
		            	recorder.setOrientationHint(270);
		            else
		            	recorder.setOrientationHint(90);
		        }
	    	}
	    	catch(Throwable t){
	    	}
	        
	        // The file is named by the session start time plus #1 under observerDir, so
	        // startSession must have run first.
	        String path = ObserverMainActivity.observerDir + "/" + session.startTime + "#1";

	        new File(ObserverMainActivity.observerDir).mkdirs();
	        recorder.setOutputFile(path);

	        try{
	        	// Recording stops by itself after 30 seconds.
	        	recorder.setMaxDuration(30000);
	        }
	        catch(Throwable t){}

            // The preview surface comes from setupCameraPreview, so that must have run first.
            recorder.setPreviewDisplay(cameraPreview.getHolder().getSurface());

	        recorder.prepare();
	
	        recorder.start();
            
            // The video is logged in the session as type 1 with its camera id.
            CapturedPhoto video = new CapturedPhoto();
            video.path = path;
            video.type = 1;
            video.cameraId = cameraId;
            
            session.photos.add(video);
        }
        catch(Throwable t){
        }
	}

	public void raiseVolume(){
		final AudioManager audio = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

		// Only the first original level is saved; later calls leave it alone.
		if(savedVolume == ANY_VOLUME)
			savedVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Maximum music volume, with no UI flags.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
	}

	public void startAlarm(){
		// Does nothing while an alarm already plays. The asset loops on the music stream at
		// maximum volume.
		if(alarmPlayer == null)
			try{
				alarmPlayer = new MediaPlayer();
	
				AssetFileDescriptor afd = context.getAssets().openFd("alarm.mp3");
				alarmPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				alarmPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				alarmPlayer.setLooping(true);
				alarmPlayer.prepare();
				
				raiseVolume();
				
				alarmPlayer.start();
				
				// LockCheckRunnable runs 10 seconds after the alarm starts.
				handler.postDelayed(new LockCheckRunnable(this), 10 * 1000);
			}
			catch(Exception e){}
	}

    public void startPreview(){
    	final long beforeTime = System.currentTimeMillis();

    	final SurfaceHolder holder = cameraPreview.getHolder();

        try{
        	// Reuses an open camera and returns when none can be opened.
        	if(camera == null){
        		camera = openCamera();
        	}

		    if(camera == null)
		    	return;

            camera.setPreviewDisplay(holder);
            
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            int rotation = windowManager.getDefaultDisplay().getRotation();
            
            // Maps the Surface constant to degrees. ROTATION_0 already equals 0, so it needs no
            // case.
            if(rotation != Surface.ROTATION_0){
	            switch(rotation){
		            case Surface.ROTATION_90:
		            	rotation = 90;
		            	
		            	break;
		            case Surface.ROTATION_180:
		            	rotation = 180;
		            	
		            	break;
		            case Surface.ROTATION_270:
		            	rotation = 270;
		            	
		            	break;
	            }
            }

            int result;

            // Front-facing results are mirrored. For example, a front camera at orientation 270
            // with the display at 90 gives (270+90)%360=0 and then (360-0)%360=0. A back camera at
            // 90 with the display at 90 gives (90-90+360)%360=0.
            if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            	result = (info.orientation + rotation) % 360;
            	result = (360 - result) % 360;
            }
            else
            	result = (info.orientation - rotation + 360) % 360;

            camera.setDisplayOrientation(result);

            camera.startPreview();
            
            previewStartDelay = (System.currentTimeMillis() - beforeTime);
        }
        catch(Throwable t){
        	// Any failure releases the camera, so the next start opens it again.
        	releaseCamera();
        }
    }

    /**
     * One captured file for a session. type is 1 for videos from startRecording.
     */
    public static class CapturedPhoto{
    	public String path;
    	public int type;
    	public int cameraId;
    }

    /**
     * Evidence gathered for one shown lock. recordSession fills in endTime, appName and
     * attemptCount before logging it.
     */
    public class LockSession{
    	public long startTime;
    	public long endTime;
    	
    	public boolean alarmTriggered;
    	public boolean trespassed;
    	
    	public List<CapturedPhoto> photos = new ArrayList<>();
    	
    	public String appName;
    	public int attemptCount;
    }

	/**
	 * Empty type held in the callback field; it has no members.
	 */
	public abstract static class LockCallback {}

	/**
	 * Empty marker type; runDelayed accepts any implementation and passes it to LockScreenThread.
	 */
	public interface DelayedAction {}
}
