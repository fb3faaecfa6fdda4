/*
 * Builds the app locker's main settings screen from the preferences XML and keeps each entry in
 * step with the real state of the device. onPreferenceChange vetoes most of the changes it handles
 * by returning false, and shows a confirmation dialog whose listener classes apply the change.
 * onPreferenceTreeClick opens sub-screens, store pages, share and mail intents. onActivityResult
 * re-reads device admin, accessibility and notification channel state when the user returns from
 * system screens. Between onResume and onPause the activity also listens for stored preference
 * changes and forwards them to the lock service through AdHelper. Its static helpers (lock init
 * dialog, auto lock restart dialog, list styling) take an Activity so other screens can reuse
 * them.
 */
package com.security.protector.applocker.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.security.protector.applocker.AdditionalLocksActivity;
import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.InstructionsActivity;
import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.StartActivity;
import com.security.protector.applocker.TestingGestureActivity;
import com.security.protector.applocker.engine.SAPService;
import com.security.protector.applocker.engine.SAPServiceRemote;
import com.security.protector.applocker.receiver.ProtectorDeviceAdminReceiver;
import com.security.protector.view.ExtraSwitchPreference;

import app.ads.loader.AdHelper;
import app.lockscreen.AccessibilityAppDetector;
import app.lockscreen.LockSettings;
import app.lockscreen.LockService;
import app.lockscreen.ViewUtils;
import app.ui.listeners.ProtectPreferenceRunnable;
import app.ui.listeners.RedTextRunnable;
import app.ui.listeners.ComponentEnabledListener;
import app.ui.listeners.LanguageChangeListener;
import app.ui.listeners.PremiumUpgradeChangeListener;
import app.ui.listeners.AppSettingsClickListener;
import app.ui.listeners.AutoLockRestartItemClickListener;
import app.ui.listeners.AutoLockRestartShowTimeListener;
import app.ui.listeners.AutoLockRestartShowTimeInverseListener;
import app.ui.listeners.DismissPostListener;
import app.ui.listeners.LayoutSwitchSelectedListener;
import app.ui.listeners.GoogleAccountPickClickListener;
import app.ui.listeners.EmptyDialogClickListener;
import app.ui.listeners.RecoveryInfoSaveListener;
import app.ui.listeners.RadioItem;
import app.ui.listeners.RadioItemAdapter;
import app.ui.listeners.ProtectPreferenceCheckedListener;
import app.ui.listeners.ProtectPreferenceLongClickListener;
import app.ui.listeners.ProtectPreferenceConfirmListener;
import app.ui.listeners.DeviceAdminClickListener;
import app.listeners.UnlockRestrictionManager;
import app.ads2.AdConfig2;
import app.ads2.DialogLayoutBuilder;
import app.feedback.RateCallbackImpl;
import app.feedback.RateController;
import app.feedback.RateDialog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serves as both the shared preference listener and the per-preference change listener; the change
 * listener is attached only to the preferences hooked up in onCreate and to the lock delay plus
 * entry after request 4.
 */
public class ProtectPreferenceActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener 
{
	/**
	 * Default shared preferences, assigned in onCreate and used by every handler below.
	 */
	public SharedPreferences sharedPrefs;

	/**
	 * Email field of the last lock init dialog opened from this screen; the request 8 result
	 * writes the picked account name into it, so it stays null until that dialog has been shown.
	 */
	public EditText emailEdit;
	
	/**
	 * Both paths are resolved once, when the class loads, from the external storage root.
	 */
	public static final String appLockerDirPath = Environment.getExternalStorageDirectory() + "/DevStudio/AppLocker";
	public static final String protectorDirPath = Environment.getExternalStorageDirectory() + "/smart app protector";
	/**
	 * Created while the activity is built, so delayed runnables posted here run on the main
	 * thread.
	 */
	public Handler handler = new Handler();
	
	/**
	 * Shows the recovery info dialog with the stored email, question and answer filled in, and
	 * returns the email field so the caller can fill it in later. It is static and takes the
	 * Activity so other screens can open the same dialog.
	 */
	public static EditText showLockInitDialog(Activity activity)
	{
		DialogLayoutBuilder builder = new DialogLayoutBuilder(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		builder.addContentView(inflater.inflate(R.layout.lock_initialization_settings_dialog, null));

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		// A missing value reads as an empty string, so a fresh install opens with blank fields.
		String email = sharedPrefs.getString(activity.getString(R.string.pref_key_lock_init_registered_email), "");
		String question = sharedPrefs.getString(activity.getString(R.string.pref_key_lock_init_registered_question), "");
		String answer = sharedPrefs.getString(activity.getString(R.string.pref_key_lock_init_registered_answer), "");

		EditText emailEdit = (EditText) builder.findChildView(R.id.lock_init_email_edittext);
		emailEdit.setText(email);

		EditText questionEdit = (EditText) builder.findChildView(R.id.lock_init_question_edittext);
		questionEdit.setText(question);

		EditText answerEdit = (EditText) builder.findChildView(R.id.lock_init_answer_edittext);
		answerEdit.setText(answer);

        Spinner methodSpinner = (Spinner) builder.findChildView(R.id.lock_init_method_spinner);
        LinearLayout emailLayout = (LinearLayout) builder.findChildView(R.id.lock_init_email_layout);
        LinearLayout qaLayout = (LinearLayout) builder.findChildView(R.id.lock_init_qa_layout);

        // Picking a method in the spinner switches between the email layout and the question and
        // answer layout.
        methodSpinner.setOnItemSelectedListener(new LayoutSwitchSelectedListener(emailLayout, qaLayout));
        
        View autoEmailBtn = builder.findChildView(R.id.lock_init_email_list_btn); 
        // The listener gets the activity so it can launch its picker from there.
        autoEmailBtn.setOnClickListener(new GoogleAccountPickClickListener(activity));

        // The negative button has a null listener, so it only dismisses; the positive listener is
        // a placeholder until the button is rebound below.
        AlertDialog dlg = new AlertDialog.Builder(activity)
                .setTitle(R.string.dialog_title_lock_init).setView(builder.rootLayout)
                .setPositiveButton(R.string.dialog_ok, new EmptyDialogClickListener())
                .setNegativeButton(R.string.dialog_cancel, null).create();

        dlg.show();

        // The positive button is rebound after show() so the dialog stays open until the input is valid
        Button btn = dlg.getButton(AlertDialog.BUTTON_POSITIVE);
        
        // The save listener receives all three fields, the preferences and the dialog, so it can
        // check the input, store it and close the dialog itself.
        btn.setOnClickListener(new RecoveryInfoSaveListener(emailEdit, answerEdit, questionEdit, activity, sharedPrefs, dlg));
        
        // The caller keeps this reference; for this activity it lands in the emailEdit field.
        return emailEdit;
	}
	
	/**
	 * Opens the helper app's store page. Any exception from startActivity, including the lack of a
	 * store app, ends in a "not found" toast instead of a crash.
	 */
	public static void openHelperMarketPage(Context context)
	{
		// The store package is marked allowed before it is launched.
		AdHelper.setPackageAllowed(
                context, "com.android.vending", true);

		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=com.security.protector.helper")));
		} catch (Exception e) {
			Toast toast = Toast.makeText(context, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG);
			toast.show();
		}
	}
	
	/**
	 * Handles the return from screens this activity started and syncs each affected preference
	 * with the live system state instead of trusting the stored value.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request 3 re-reads device admin state. When admin is now active, it sends the same flaw
		// detector broadcast that onPreferenceChange sends with false when admin is removed.
		if(requestCode == 3)
		{

			updateDeviceAdminPreference();
			
			DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName name = new ComponentName(this, ProtectorDeviceAdminReceiver.class);
			if(dpm.isAdminActive(name))
			{
				Intent intent2 = new Intent("com.security.protector.action.ACTION_FLAW_DETECTOR_UPDATE");
				intent2.putExtra("EXTRA_FLAW_DETECTOR_TYPE", 1);
				intent2.putExtra("EXTRA_FLAW_DETECTOR_TYPE_ENABLE", true);
				sendBroadcast(intent2);
			}
		}
		else if (requestCode == 4) {
			
			// A successful request 4 undoes the grey styling that onCreate applies when the ad
			// state is nonzero. It repaints the title and summary in normal colors and drops the
			// upgrade listener.
			if(resultCode == Activity.RESULT_OK)
			{		
				CheckBoxPreference notifAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_lock_delay_plus));
				SpannableStringBuilder tBuilder = new SpannableStringBuilder(notifAlarmPref.getTitle().toString());
				tBuilder.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.pref_title_color)), 0, tBuilder.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				SpannableStringBuilder sBuilder = new SpannableStringBuilder(notifAlarmPref.getSummary().toString());
				sBuilder.setSpan(new ForegroundColorSpan(
						getResources().getColor(R.color.pref_summary_color)), 0, sBuilder.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				
				notifAlarmPref.setTitle(tBuilder);
				notifAlarmPref.setSummary(sBuilder);

				// With no change listener left, later toggles are saved without the upgrade
				// prompt.
				notifAlarmPref.setOnPreferenceChangeListener(null);
			}
		} else if (requestCode == 5 || requestCode == 7) {

			// Requests 5 and 7 come back from the accessibility request, and the checkbox is set
			// from whether the service actually runs.
			CheckBoxPreference excludePref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_improved_lock_engine));

			boolean before = excludePref.isChecked();
			boolean after = AccessibilityAppDetector
					.isServiceEnabled(this);
			
			excludePref.setChecked(after);

			// The toast compares old and new state. For example, a box that was unchecked with the
			// service now running reports success, while an unchanged state reports failure.
			Toast.makeText(this,
					(before != after) ? R.string.the_setting_is_completed : R.string.the_setting_has_failed, Toast.LENGTH_LONG)
							.show();
			
			// Only for request 7, and only when the service ended up enabled, the notification
			// icon switch is turned off.
			if(requestCode == 7 && after)
			{
				ExtraSwitchPreference notificationIconPref = (ExtraSwitchPreference) findPreference(getString(R.string.pref_key_notification_icon_preference));
				// The switch widget exists only once the preference row has been bound to a view,
				// so it is checked for null.
				if (notificationIconPref.switchButton != null) {
					notificationIconPref.switchButton.setChecked(false);
				}
			}
		}
		else if (requestCode == 6) {
			
		}
		else if (requestCode == 8) 
		{
			// Only a non-empty account name replaces what is already in the email field.
			if (resultCode == Activity.RESULT_OK) 
			{
				String email = data.getStringExtra("authAccount");
				
				if(ViewUtils.hasText(email))
				{
					emailEdit.setText(email);
				}
			}
		}
		else if (requestCode == 9) 
		{
			// Request 9 returns from the notification icon screen. On Android 8 and later, the
			// switch mirrors whether the lock service's notification channel is enabled. Older
			// versions change nothing here.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				String channelId = LockService.NotificationHelper.getChannelId(this);
				boolean state = ViewUtils.isNotificationChannelEnabled(this, channelId);
				
				ExtraSwitchPreference notificationIconPref = (ExtraSwitchPreference) findPreference(getString(R.string.pref_key_notification_icon_preference));
				
                CompoundButton b = notificationIconPref.switchButton;
				
				if(b != null)
				{
					b.setChecked(state);
				}
				
				// With the channel on, the service builds its notification again (new icon set).
				if(state)
				{
					AdHelper.onNotificationAccessGranted(this);
				}
			}
		}
	}

	/**
	 * Sets up the screen in order: it loads the XML, attaches change listeners, applies
	 * per-version changes, greys premium items, sets the language summary and engine option, sets
	 * the notification switch, then styles the list.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedState) 
	{
		super.onCreate(savedState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		addPreferencesFromResource(R.xml.preferences);

		// If any step in this block throws, for example because a preference is missing, the rest
		// of the block is skipped silently and setup continues after it.
		try 
		{
			findPreference(getString(R.string.pref_key_protector_device_admin)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.pref_key_language)).setOnPreferenceChangeListener(this);
			findPreference(getString(R.string.pref_key_improved_lock_engine)).setOnPreferenceChangeListener(this);

			Preference preference = findPreference(getString(R.string.pref_key_install_hidden_running_icon_version));
			// Up to Android 9 the hidden icon option stays and is confirmed through
			// onPreferenceChange. On newer versions it is removed and the launcher component is
			// enabled, once only, as tracked by the stored flag.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) 
			{
				preference.setOnPreferenceChangeListener(this);
			} 
			else 
			{
				PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(
						getString(R.string.pref_key_cate_etc_setting));
				preferenceCategory.removePreference(preference);

				if (!sharedPrefs.getBoolean(getString(R.string.pref_key_disable_hidden_mode_android_10), false)) {
					PackageManager packageManager = getPackageManager();

					String packageName = getPackageName();

					// DONT_KILL_APP lets the component switch happen without stopping the running
					// process.
					packageManager.setComponentEnabledSetting(new ComponentName(packageName, StartActivity.class.getName()),
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

					// Committed synchronously so the flag is on disk before setup goes on, and the
					// component is not re-enabled next time.
					sharedPrefs
							.edit()
							.putBoolean(getString(R.string.pref_key_disable_hidden_mode_android_10), true)
							.commit();
				}
			}
		}
		catch (Exception e) { /* do nothing... */ 
		} 
		
		// The admin checkbox is re-read from the system every time the screen is created.
		updateDeviceAdminPreference();
	    Log.e("BillingState","2") ;

		// A nonzero ad state greys the lock delay plus entry and puts the upgrade prompt in place
		// of normal toggling; a successful request 4 reverses both.
		if (AdConfig2.getInstance(this).resolveAdState(this) != 0) {
			Log.e("BillingState","one");
			CheckBoxPreference notifAlarmPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_lock_delay_plus));
			SpannableStringBuilder tBuilder = new SpannableStringBuilder(notifAlarmPref.getTitle().toString());
			tBuilder.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.pref_text_disable_color)), 0, tBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			SpannableStringBuilder sBuilder = new SpannableStringBuilder(notifAlarmPref.getSummary().toString());
			sBuilder.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.pref_text_disable_color)), 0, sBuilder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			notifAlarmPref.setTitle(tBuilder);
			notifAlarmPref.setSummary(sBuilder);


			notifAlarmPref.setOnPreferenceChangeListener(new PremiumUpgradeChangeListener(this));
		}

		// The stored language code falls back to the "system" value, which shows the system label.
		String langString = sharedPrefs.getString(getString(R.string.pref_key_language),
				getString(R.string.array_item_language_system_value));

		String langSummary = getString(R.string.array_item_language_system);

		// For any other code, the display name sits at the same index in language_array as the
		// code does in language_array_values; if the code is at index 2 of the values, the name at
		// index 2 is shown.
		if (!langString.equals(getString(R.string.array_item_language_system_value))) {
			langSummary = null;

			try {
				ArrayList<String> translationList = new ArrayList<String>(
						Arrays.asList(getResources()
								.getStringArray(R.array.language_array)));
				ArrayList<String> translationCodeList = new ArrayList<String>(
						Arrays.asList(getResources().getStringArray(
								R.array.language_array_values)));

				langSummary = translationList.get(translationCodeList
						.indexOf(langString));
			} catch (ArrayIndexOutOfBoundsException e) { /* do nothing... */
			}
		}

		// A null summary, from a failed lookup, leaves the summary defined in the XML.
		if (langSummary != null) {
			findPreference(getString(R.string.pref_key_language)).setSummary(
					langSummary);
		}

		CheckBoxPreference preference = (CheckBoxPreference) findPreference(getString(R.string.pref_key_improved_lock_engine));

		// When the logcat method flag is set, the improved engine option is removed. Otherwise its
		// checkbox shows whether the accessibility service is on right now.
		if(sharedPrefs.getBoolean(getString(R.string.pref_key_logcat_method), false))
		{
			PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference(getString(R.string.pref_key_cate_etc_setting));
			preferenceCategory.removePreference(preference);
		}
		else
		{
			preference.setChecked(AccessibilityAppDetector.isServiceEnabled(this));
		}
		
		ExtraSwitchPreference notificationIconPref = (ExtraSwitchPreference) findPreference(getString(R.string.pref_key_notification_icon_preference));
		
		// The switch's starting state comes from the notification channel on Android 8 and later,
		// and from the stored enable flag on older versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			boolean state = ViewUtils.isNotificationChannelEnabled(this, LockService.NotificationHelper.getChannelId(this));
			notificationIconPref.checked = state;
		}
		else
		{
			notificationIconPref.checked = sharedPrefs.getBoolean(getString(R.string.pref_key_notification_enable), false);
		}
		// The custom preference exposes its checked state and listener as fields, so they are
		// assigned directly.
		notificationIconPref.checkedChangeListener = new ProtectPreferenceCheckedListener(this);

		// The list can be null here, so both the long-click hookup and the styling are guarded.
		ListView list = getListView();
		if(list != null)
		{
			list.setOnItemLongClickListener(new ProtectPreferenceLongClickListener(this));
		}
		

		if(list != null) 
		{
			styleListView(this, list);
		}
	}

	/**
	 * Returning false keeps the stored value and the checkbox unchanged. Each handled key that
	 * returns false has a dialog or later result apply the change. Unhandled keys return true and
	 * save normally.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) 
	{
		if (preference.getKey().equals(getString(R.string.pref_key_protector_device_admin))) 
		{
			DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName name = new ComponentName(this, ProtectorDeviceAdminReceiver.class);
			// Turning admin on while it is inactive shows one of two dialogs. With neither a
			// recovery email nor an answer stored, the user is sent to lock init first; with
			// either one stored, the dialog explains the permission and OK goes to the admin
			// request.
			if (!dpm.isAdminActive(name)) 
			{
				String email = sharedPrefs.getString(getString(R.string.pref_key_lock_init_registered_email), "");
				String answer = sharedPrefs.getString(getString(R.string.pref_key_lock_init_registered_answer), "");
				
				AlertDialog.Builder dlgBuilder;
				if(email.equals("") && answer.equals(""))
				{
					dlgBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_notifications)
					.setMessage(R.string.dialog_msg_device_admin_lock_init_notice)
					.setPositiveButton(R.string.dialog_lock_init, new ProtectPreferenceConfirmListener(this))
					.setNegativeButton(R.string.dialog_close, null);
				}
				else
				{
					dlgBuilder = new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_notifications)
					.setMessage(R.string.device_admin_permission_info)
					.setPositiveButton(R.string.dialog_ok, new DeviceAdminClickListener(this, name));
				}
				
				dlgBuilder.show();
			} 
			else 
			{
		        // When admin is already active, the toggle removes it and broadcasts the disabled
		        // state. The checkbox is not flipped here, because false is returned.
		        dpm.removeActiveAdmin(new ComponentName(this, ProtectorDeviceAdminReceiver.class));
		         
		       	Intent intent = new Intent("com.security.protector.action.ACTION_FLAW_DETECTOR_UPDATE");
				intent.putExtra("EXTRA_FLAW_DETECTOR_TYPE", 1);
				intent.putExtra("EXTRA_FLAW_DETECTOR_TYPE_ENABLE", false);
				sendBroadcast(intent);
		        
		        handler.postDelayed(new ProtectPreferenceRunnable(this), 500);
			}
			return false;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_install_hidden_running_icon_version))) 
		{
			// The checkbox delivers its new value as a Boolean.
			boolean enable = (Boolean) newValue;
			
			CheckBoxPreference installedPreference = (CheckBoxPreference) getPreferenceScreen()
					.findPreference(getString(R.string.pref_key_install_hidden_running_icon_version));
			
			int msgId = R.string.dialog_install_hidden_version_notice;
			if (!enable)
			{
				msgId = R.string.dialog_install_hidden_version_notice_off;
			}

			DialogLayoutBuilder builder = new DialogLayoutBuilder(this);
			
			TextView textView = new TextView(this);
			textView.setText(enable ? R.string.dialog_install_hidden_version_notice
					: R.string.dialog_install_hidden_version_notice_off);
			textView.setTextColor(Color.WHITE);
			textView.setPadding(8, 0, 8, 0);

			builder.addContentView(textView);
			
			handler.postDelayed(new RedTextRunnable(this, textView), 1000);

			// Confirming passes the new value and the checkbox to ComponentEnabledListener to
			// apply. Cancel changes nothing, since false was already returned.
			new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_notifications) 
	        .setMessage(msgId)
			.setPositiveButton(R.string.dialog_ok, new ComponentEnabledListener(this, newValue, installedPreference))
	        .setNegativeButton(R.string.dialog_cancel, null)
	        .show();
			
			return false;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_language))) 
		{
			// A language change only takes effect through the restart dialog's yes listener.
			new AlertDialog.Builder(this)
					.setTitle(R.string.dialog_notifications)
					.setMessage(R.string.dialog_msg_language_restart)
					.setPositiveButton(R.string.dialog_yes,
							new LanguageChangeListener(this, newValue))
					.setNegativeButton(R.string.dialog_no, null)
					.show();

			return false;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_improved_lock_engine))) 
		{
			// The checkbox change goes through only when the accessibility service already matches
			// it. Otherwise the request screen opens with code 5 and the change is vetoed. For
			// example, ticking the box while the service is off shows the request, and the result
			// for code 5 later sets the box to the real state.
			boolean newValueStatus = (Boolean) newValue;

			if(newValueStatus)
			{
				if(!AccessibilityAppDetector.isServiceEnabled(this))
				{
					String description = getString(R.string.accessibility_desc_for_improved_lock_engine_enable); 

					// A description is shown only when enabling; the disable request passes null.
					ProtectorActivity.showAccessibilityRequest(this, handler, description, 5, true);
					
					return false;
				}
				else
				{
					return true;
				}
			}
			else
			{
				if(AccessibilityAppDetector.isServiceEnabled(this))
				{
					ProtectorActivity.showAccessibilityRequest(this, handler, null, 5, true);
					
					return false;
				}
				else
				{
					return true;
				}
			}
		}
		return true;
	}

	/**
	 * Returns true for clicks it fully handles. App lock enable, auto lock restart and
	 * notification icon also fall through to the superclass.
	 */
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) 
	{
		if (preference.getKey().equals(getString(R.string.pref_key_app_lock_enable))) 
		{
			sharedPrefs.edit().commit();
			
			// Tells the service to reload the app lock enable flag, then falls through to super.
			AdHelper.sendServiceUpdates(
                    this, new String[]{"EXTRA_UPDATE_APP_LOCK_ENABLE"});
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_lock_screen_decorating))) 
		{
			Intent intent = new Intent(this, LockScreenSettingActivity.class);
			startActivity(intent);
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_gesture_test))) 
		{
			Intent intent = new Intent(this, TestingGestureActivity.class);
			startActivity(intent);
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_additional_locks))) 
		{
			Intent intent = new Intent(this, AdditionalLocksActivity.class);
			// Started in a new task, unlike the other sub-screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_email_to_password))) 
		{
			// Consumed with no action.
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_lock_init_settings))) 
		{
			// Kept so the account picked in request 8 can fill in this dialog's email field.
			emailEdit = showLockInitDialog(this);
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_install_helper))) 
		{
			// When the helper is missing, its store page opens. When it is installed, the system
			// uninstall screen opens with code 6, after the package installer is marked allowed.
			if (!ViewUtils.isHelperInstalled(this)) 
			{
				openHelperMarketPage(this);
			}
			else
			{
				AdHelper.setPackageAllowed(
                        this, "com.android.packageinstaller", true);

				Intent intent = new Intent(Intent.ACTION_DELETE, Uri
						.parse("package:com.security.protector.helper"));
				startActivityForResult(intent, 6);
			}
			return true;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_app_direction))) 
		{
			Intent intent = new Intent(this, InstructionsActivity.class);
			startActivity(intent);
			return true;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_feedback))) 
		{
			// Until the app is rated the rate dialog comes first; its feedback form sends the mail.
			if (new RateDialog().show(this, new RateController(this, false, false).config, new RateCallbackImpl(this)))
			{
				return true;
			}
			// Builds the mail body from manufacturer, model, SDK level, whether the ad state is 0,
			// version name and security patch. If any part throws, deviceInfo stays null.
			String deviceInfo = null;
			try 
			{
				deviceInfo = "* Device Info : "
						+ Build.MANUFACTURER + ", " + Build.MODEL + ", " + Build.VERSION.SDK_INT + ", " + (AdConfig2.getInstance(this).resolveAdState(this) == 0) + ", " + getPackageManager()
								.getPackageInfo(getPackageName(), 0).versionName + ", " + Build.VERSION.SECURITY_PATCH + "\n\n";
			} 
			catch (Exception e) 
			{
			}

			try 
			{
				// A mailto URI with ACTION_SENDTO limits the handlers to mail apps.
				Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));

				sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@devstudio.example"});
				sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				sendIntent.putExtra(Intent.EXTRA_TEXT, deviceInfo);
				startActivity(sendIntent);
			} 
			catch (ActivityNotFoundException e) 
			{
				Toast.makeText(this, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
			}

			return true;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_protector_share))) 
		{
			try
			{
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
			    sendIntent.setType("text/plain");
			    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.protector_share_text));
			    // A chooser is used so the user picks the app that shares the text.
			    startActivity(Intent.createChooser(sendIntent, getString(R.string.pref_title_protector_share)));
			}
			catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
			}
			return true;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_spsoft_product))) 
		{
			// The store is marked allowed before the publisher search opens in it.
			AdHelper.setPackageAllowed(this, "com.android.vending", true);
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://search?q=pub:DevStudio Labs"));
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
			}
		    
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_ad_smart_gallery))) 
		{
			AdHelper.setPackageAllowed(this, "com.android.vending", true);

			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=hidepictures.videolocker.filehider")));
			} catch (Exception e) {
				Toast.makeText(this, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
			}
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_translation_support))) 
		{
			Intent intent = new Intent(this, TranslatorPreferenceActivity.class);
			startActivity(intent);
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_optimizing_memory_usage)))
		{
			// The application context is used to stop the service, so the stop does not depend on
			// this activity.
			final Context context = getApplicationContext();

			Class<?> cls = null;

			// Stops the service variant that is no longer selected
			if (!sharedPrefs.getBoolean(getString(R.string.pref_key_optimizing_memory_usage), false)) 
			{
				cls = SAPServiceRemote.class;
			}
			else
			{
				cls = SAPService.class;
			}

			context.stopService(new Intent(context, cls));
			
			return true;
		} 
		else if (preference.getKey().equals(getString(R.string.pref_key_notf_icon_not_disappear))) 
		{
			// Explains why the notification icon stays, and OK opens the app settings through
			// AppSettingsClickListener.
			DialogLayoutBuilder builder = new DialogLayoutBuilder(this);
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			builder.addContentView(inflater.inflate(R.layout.notf_not_disappear_info_view, null));

			new AlertDialog.Builder(this)
			.setTitle(R.string.dialog_notifications) 
	        .setView(builder.rootLayout)
			.setPositiveButton(R.string.dialog_ok, new AppSettingsClickListener(this))
	        .setNegativeButton(R.string.dialog_cancel, null)
	        .show();
			
			return true;
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_auto_lock_restart))) 
		{
			// The dialog opens with the hide-when-disabled checkbox, then the click falls through
			// to super.
			showAutoLockRestartDialog(this, null, true);
		}
		else if (preference.getKey().equals(getString(R.string.pref_key_notification_icon_preference))) {
			Intent intent = new Intent(this, PreferenceNotificationIconActivity.class);
			// The return is handled as request 9 in onActivityResult.
			startActivityForResult(intent, 9);
		}
		
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Registered only between onResume and onPause, so changes saved while the screen is hidden
	 * are not handled here. Each key maps to a service start or stop, a settings reset, or a
	 * service update message.
	 */
	@Override
	public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) 
	{

		if (key.equals(getString(R.string.pref_key_service_enable))) 
		{
			// Toasts use the application context, so they do not hold this activity.
			if (sharedPreferences.getBoolean(getString(R.string.pref_key_service_enable), false))
			{
				AdHelper.startLockService(this);
				
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.toast_service_start_message,
						Toast.LENGTH_LONG);
				toast.show();
			} 
			else 
			{
				AdHelper.stopLockService(this);
				
				Toast toast = Toast.makeText(getApplicationContext(),
						R.string.toast_service_end_message,
						Toast.LENGTH_LONG);
				toast.show();
			}
		} 
		else if (key.equals(getString(R.string.pref_key_unlock_restriction))) 
		{
			// Clearing the singleton lets it be built again with the new restriction setting, and
			// the cached lock settings are reset too.
			if(UnlockRestrictionManager.instance != null)
			{
				UnlockRestrictionManager.instance = null;
			}
			
			LockSettings.reset(this);
		} 
		else if (key.equals(getString(R.string.pref_key_lock_delay)) || key.equals(getString(R.string.pref_key_lock_delay_plus))) 
		{
			// Both lock delay keys cause the same preference reload in the service.
			AdHelper.sendServiceUpdate(this, "EXTRA_LOAD_LOCKPREF");
		} 
		else if (key.equals(getString(R.string.pref_key_screen_off_lock))) 
		{
			AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_SCREEN_OFF_AND_AUTO_LOCK_RESTART_OPTION");
		} 
		else if (key.equals(getString(R.string.pref_key_landscape_lock_screen)) || key.equals(getString(R.string.pref_key_lock_screen_full_screen))) 
		{
			// Both keys reset the cached lock settings, but only full screen also notifies the
			// service.
			LockSettings.reset(this);
			
			if(key.equals(getString(R.string.pref_key_lock_screen_full_screen) ))
			{
				AdHelper.sendServiceUpdate(this, "EXTRA_UPDATE_LOCK_SCREEN_FULL_SCREEN");
			}
		}
	}
	
	/**
	 * Strips background resources from the whole content view tree, then sets the list's cache
	 * color, divider, divider height and selector. Any Throwable from the clearing step is
	 * ignored, so the list styling still runs.
	 */
	public static void styleListView(Activity activity, final ListView listView) 
	{
		try
		{
			clearBackgroundRecursive(activity.findViewById(android.R.id.content));
		}
		catch(Throwable exc)
		{
			/* do nothing... */
		}
		
        listView.setCacheColorHint(activity.getResources().getColor(R.color.main_background_color));
        listView.setScrollingCacheEnabled(false);
        listView.setDivider(activity.getResources().getDrawable(R.drawable.pref_listview_divider));
        listView.setDividerHeight(1);
        listView.setSelector(R.drawable.btn_transback_with_no_effect);
	}
	
	/**
	 * Shows the auto lock restart options as a radio list. The stored value is a decimal index
	 * into the name array; an index past the end selects item 0. When a custom time is stored, the
	 * "set time" label shows it.
	 */
	public static void showAutoLockRestartDialog(final Activity activity, final Runnable postRunnable, final boolean useHideCheck) 
	{
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity);

		final String[] valueList = activity.getResources().getStringArray(
				R.array.auto_lock_restart_array_values);

		final String savedValue = prefs.getString(activity
				.getString(R.string.pref_key_auto_lock_restart), activity.getString(R.string.array_item_auto_lock_restart_not_use_value));

		final int autoLockRestartSetTime = prefs.getInt(activity
				.getString(R.string.pref_key_auto_lock_restart_set_time), 0);

		String[] nameList = activity.getResources().getStringArray(
				R.array.auto_lock_restart_array);

		ArrayList<RadioItem> itemList = new ArrayList<RadioItem>();

		for (String name : nameList) 
		{
			itemList.add(new RadioItem(name));
		}

		// A stored value that is not a decimal number makes parseInt throw NumberFormatException.
		int selectedPosition = Integer.parseInt(savedValue);

		if(selectedPosition >= nameList.length)
		{
			selectedPosition = 0;
		}
		
		RadioItem selectedItem = itemList.get(selectedPosition);

		if (selectedItem != null) {
			selectedItem.selected = true;
		}

		// The stored time is in minutes. For example, 90 becomes 90/60 = 1 and 90%60 = 30, so the
		// label gets "(1 <hours> 30 <mins>)" appended.
		if (autoLockRestartSetTime != 0) {

			for (RadioItem radioItem : itemList) {
				if (radioItem.label.equals(activity
						.getString(R.string.array_item_auto_lock_restart_set_time))) {
					radioItem.label = radioItem.label
							+ "("
							+ String.format("%d "
									+ activity.getString(R.string.hours_text)
									+ " %d "
									+ activity.getString(R.string.mins_text),
									autoLockRestartSetTime / 60,
									autoLockRestartSetTime % 60) + ")";
					// Only the first item whose label matches is extended.
					break;
				}
			}
		}

		RadioItemAdapter adapter = new RadioItemAdapter(activity, R.layout.auto_lock_restart_time_list_item, itemList);

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.auto_lock_restart_time_list_main, null);
		
		final AlertDialog dialog = new AlertDialog.Builder(activity)
		.setTitle(R.string.pref_title_auto_lock_restart)
		.setView(view)
		.setPositiveButton(R.string.dialog_close, null)
		.create();
		
		dialog.setCanceledOnTouchOutside(true);
		
		ListView listView = (ListView) view.findViewById(R.id.auto_restart_listview);
		listView.setAdapter(adapter);
		listView.setScrollingCacheEnabled(false);
		listView.setDividerHeight(1);
		// The click listener gets the stored time, preferences, value array and dialog, so it can
		// save the choice and close the dialog.
		listView.setOnItemClickListener(new AutoLockRestartItemClickListener(activity, autoLockRestartSetTime, prefs, 
				valueList, dialog));
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.auto_restart_checkbox);
		
		// With useHideCheck, the box mirrors the show-time preference, which defaults to true.
		// Without it, the box starts unchecked as "do not show" and uses the inverse listener.
		if(useHideCheck)
		{
			checkBox.setChecked(prefs.getBoolean(activity.getString(R.string.pref_key_auto_lock_restart_show_time_set), true));
			
			checkBox.setText(R.string.auto_lock_restart_show_when_disabled);
			checkBox.setOnCheckedChangeListener(new AutoLockRestartShowTimeListener(prefs, activity));
		}
		else
		{
			checkBox.setChecked(false);
			
			checkBox.setText(R.string.dialog_do_not_show);
			checkBox.setOnCheckedChangeListener(new AutoLockRestartShowTimeInverseListener(prefs, activity));
		}
		
	    // The caller's runnable runs when the dialog is dismissed by any means.
	    if(postRunnable != null)
	    {
	    	dialog.setOnDismissListener(new DismissPostListener(postRunnable));
	    }
		
		// Not shown when the activity is finishing, since a dialog can't be attached to a window
		// that is going away.
		if(!activity.isFinishing())
		{
			dialog.show();
		}
	}
	
	/**
	 * Clears backgrounds depth-first; resource id 0 removes the background from every view in the
	 * subtree.
	 */
	public static void clearBackgroundRecursive(View view)
	{
		view.setBackgroundResource(0);               

		if (view instanceof ViewGroup) 
		{
			ViewGroup viewGroup = (ViewGroup) view;

			for (int i = 0; i < viewGroup.getChildCount(); i++) 
			{
				clearBackgroundRecursive(viewGroup.getChildAt(i));
			}
		}
	}
	
	/**
	 * Sets the admin checkbox from DevicePolicyManager. Called from onCreate and after request 3,
	 * because admin can change outside this screen.
	 */
	public void updateDeviceAdminPreference()
	{
		DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName name = new ComponentName(this, ProtectorDeviceAdminReceiver.class);
		boolean enable = dpm.isAdminActive(name);
		
		CheckBoxPreference devAdminPref = (CheckBoxPreference) findPreference(getString(R.string.pref_key_protector_device_admin));

		devAdminPref.setChecked(enable);
		devAdminPref.shouldCommit();
	}
	
	/**
	 * Pairs with onResume so the preference listener is registered only while the screen is in
	 * front.
	 */
	@Override
    public void onPause() 
	{
		super.onPause();
		
		PreferenceScreen screen = getPreferenceScreen();
		
		screen.getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Registers the preference listener and refreshes the helper entry each time the screen
	 * returns, since the helper may have been installed or removed in the meantime.
	 */
	@Override
	public void onResume() {
		super.onResume();

		PreferenceScreen screen = getPreferenceScreen();
		
		screen.getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);

		CheckBoxPreference installHelperPref = (CheckBoxPreference) getPreferenceScreen()
				.findPreference(getString(R.string.pref_key_install_helper));

		boolean isHelperIntalled = ViewUtils.isHelperInstalled(this);

		installHelperPref.setChecked(isHelperIntalled);

		// The title is the base title plus a space and the installed or not-installed label.
		installHelperPref.setTitle(new StringBuilder().append(getString(R.string.pref_title_install_helper))
				.append(" ")
				.append(isHelperIntalled ? getString(R.string.pref_title_install_helper_installed) : getString(R.string.pref_title_install_helper_not_installed)).toString());
	}
}
