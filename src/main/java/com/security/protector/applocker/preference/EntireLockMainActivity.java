/*
 * Drives a switch that turns "entire lock" on and off by making this app's home activity the
 * device's default home. Turning it on needs a registered email or answer in preferences; without
 * either, a dialog offers lock setup instead. With one, it enables the home component, resolves
 * the current default home activity, and either enables at once when this app already resolves or
 * shows a dialog guiding the user to pick or clear a home app. updateEntireLock stores the state
 * and notifies or starts the lock service; setSwitchChecked changes the switch without firing
 * onCheckedChanged. onActivityResult under request code 0 checks the default home again.
 */
package com.security.protector.applocker.preference;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.SAProtectorHomeActivity;

import app.ads2.DialogLayoutBuilder;
import app.ui.listeners.ClearDefaultAppListener;
import app.ui.listeners.EntireLockDialogListener;
import app.ui.listeners.EntireLockRefreshRunnable;
import app.ui.listeners.EntireLockSettingsClickListener;
import app.ui.listeners.NextClickListener;
import app.ui.listeners.OkClickListener;
import app.lockscreen.LockSettings;
import app.lockscreen.ViewUtils;
import app.ads.loader.AdHelper;

public class EntireLockMainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener
{
    public EditText accountEdit;
    public SharedPreferences prefs;

    /**
     * Shows a dialog built from the select_home_app layout; the OK button receives the runnable,
     * the activity and the request code through OkClickListener.
     */
    public static void showHomeAppDialog(Activity activity, Runnable r, int requestCode)
    {
        DialogLayoutBuilder builder = new DialogLayoutBuilder(activity);
        builder.addContentView(((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_home_app, null));
        new AlertDialog.Builder(activity)
        .setTitle(R.string.dialog_notifications)
        .setView(builder.rootLayout)
        .setPositiveButton(R.string.dialog_ok, new OkClickListener(r, activity, requestCode))
        .create().show();
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // Any toggle, on or off, reports RESULT_OK to the caller.
        setResult(RESULT_OK);
        if (isChecked)
        {
            // The switch is forced off first and stays off unless a path below calls
            // updateEntireLock(true).
            setSwitchChecked(false);
            String regisetedEmail = prefs.getString(getString(R.string.pref_key_lock_init_registered_email), "");
            String registedAnswer = prefs.getString(getString(R.string.pref_key_lock_init_registered_answer), "");
            AlertDialog.Builder builder = null;
            // A non-empty value in either preference is enough to continue.
            if (!regisetedEmail.equals("") || !registedAnswer.equals(""))
            {
                // The stored preferred launcher is cleared in both SharedPreferences and
                // LockSettings before the home app is resolved.
                prefs.edit().putString(getString(R.string.pref_key_preferred_home_launcher_packagename), null).commit();
                PackageManager pm = getPackageManager();
                LockSettings.getInstance(this).put(R.string.pref_key_preferred_home_launcher_packagename, null);
                // The home component is enabled before resolving so this app can be a home
                // candidate.
                pm.setComponentEnabledSetting(new ComponentName(getPackageName(), SAProtectorHomeActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.HOME");
                ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
                // With no resolvable home activity the method returns silently and the switch
                // stays off.
                if (resolveInfo == null)
                {
                    return;
                }
                // From Android M on, a different default home leads to the home-app dialog under
                // request code 0, and this app being home enables the lock at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    if (!resolveInfo.activityInfo.packageName.equals(getPackageName()))
                    {
                        EntireLockMainActivity.showHomeAppDialog(this, new EntireLockRefreshRunnable(this), 0);
                    }
                    else
                    {
                        updateEntireLock(true);
                    }
                    return;
                }
                else
                {
                    // Before M, resolving to the "android" package means the system chooser
                    // answered, so no default home is set yet.
                    if (resolveInfo.activityInfo.packageName.equals("android"))
                    {
                        DialogLayoutBuilder dialogBuilder = new DialogLayoutBuilder(this);
                        View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entire_lock_settings_desc, null);
                        
                        // For a Korean locale the instruction image is swapped for a localized
                        // one; the same swap appears in the clear-default branch below.
                        if (getResources().getConfiguration().locale.getLanguage().equals("ko"))
                        {
                            ((ImageView)dialogView.findViewById(R.id.entire_lock_settings_imageview)).setImageResource(R.drawable.entire_lock_select_sap_ko);
                        }
                        dialogBuilder.addContentView(dialogView);
                        builder = new AlertDialog.Builder(this)
                        .setTitle(R.string.dialog_title_entire_lock)
                        .setView(dialogBuilder.rootLayout)
                        .setPositiveButton(R.string.dialog_next, new NextClickListener(this));
                    }
                    else if (resolveInfo.activityInfo.packageName.equals(getPackageName()))
                    {
                        updateEntireLock(true);
                        return;
                    }
                    else
                    {
                        // Another app is the default home, so the dialog explains clearing it, and
                        // its listener receives the resolved info.
                        DialogLayoutBuilder dialogBuilder = new DialogLayoutBuilder(this);
                        View dialogView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entire_lock_desc_clear_home_app, null);
                        if (getResources().getConfiguration().locale.getLanguage().equals("ko"))
                        {
                            ((ImageView)dialogView.findViewById(R.id.entire_lock_clear_default_app_imageview)).setImageResource(R.drawable.entire_clear_default_app_ko);
                        }
                        dialogBuilder.addContentView(dialogView);
                        builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_title_entire_lock).setView(dialogBuilder.rootLayout)
                        .setPositiveButton(R.string.dialog_next, new ClearDefaultAppListener(this, resolveInfo));
                    }
                }
            }
            else
            {
                // Neither an email nor an answer is registered, so the user is offered lock setup
                // instead.
                builder = new AlertDialog.Builder(this).setTitle(R.string.dialog_notifications).setMessage(R.string.dialog_msg_entire_lock_init_notice).setPositiveButton(R.string.dialog_lock_init, new EntireLockDialogListener(this)).setNegativeButton(R.string.dialog_close, null);
            }
            // Every branch that leaves builder null returns earlier, so builder is set here.
            builder.show();
        }
        else
        {
            // On Android P and later with the recent-apps system lock enabled, the home component
            // stays enabled; in every other case it is disabled.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.P) || (!prefs.getBoolean(getString(R.string.pref_key_system_lock_recent_apps), false)))
            {
                getPackageManager().setComponentEnabledSetting(new ComponentName(getPackageName(), SAProtectorHomeActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
            updateEntireLock(false);
        }
    }

    /**
     * Stores the switch state and resets LockSettings. Then either sendServiceUpdate with the
     * update option or startLockService runs, depending on the flag and on isLockServiceRunning.
     */
    public void updateEntireLock(boolean notifyUpdateEntireLock)
    {
        // The service is started only when enabling while it is not running; disabling, or
        // enabling while it runs, sends the update instead.
        setSwitchChecked(notifyUpdateEntireLock);
        LockSettings.reset(this);
        if ((!notifyUpdateEntireLock) || (AdHelper.isLockServiceRunning(getApplicationContext())))
        {
            AdHelper.sendServiceUpdate(getApplicationContext(), "EXTRA_UPDATE_ENTIRE_LOCK_OPTION");
        }
        else
        {
            AdHelper.startLockService(getApplicationContext());
        }
    }

    public final void setSwitchChecked(boolean checked) {
        CompoundButton switchButton = (CompoundButton)findViewById(R.id.switch_include);
        // The listener is detached so setChecked does not re-enter onCheckedChanged, then
        // reattached; the preference is written synchronously with commit.
        switchButton.setOnCheckedChangeListener(null);
        switchButton.setChecked(checked);
        switchButton.setOnCheckedChangeListener(this);
        prefs.edit().putBoolean(getString(R.string.pref_key_enable_entire_lock), checked).commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 8) && (resultCode == RESULT_OK))
        {
            // Request code 8 returns a chosen account. The name is accepted only if
            // ViewUtils.hasText passes.
            String accountName = data.getStringExtra("authAccount");
            if (ViewUtils.hasText(accountName))
            {
                accountEdit.setText(accountName);
            }
        }
        else if (requestCode == 0)
        {
            // This branch runs for any result code: if no home resolves or another package does,
            // the lock is turned off and the home component disabled.
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.HOME");
            PackageManager pm = getPackageManager();
            ResolveInfo resolveInfo = pm.resolveActivity(intent, 0);
            if ((resolveInfo == null) || (!resolveInfo.activityInfo.packageName.equals(getPackageName())))
            {
                updateEntireLock(false);
                
                pm.setComponentEnabledSetting(new ComponentName(getPackageName(), SAProtectorHomeActivity.class.getName()), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entire_lock_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        {
	        // The switch starts from the stored preference, default false; the listener is
	        // attached after setChecked so loading does not fire it.
	        boolean enabled = prefs.getBoolean(getString(R.string.pref_key_enable_entire_lock), false);
	        CompoundButton switchButton = (CompoundButton)findViewById(R.id.switch_include);
	        switchButton.setChecked(enabled);
	        switchButton.setOnCheckedChangeListener(this);
	        // The settings row opens further options through its own click listener.
	        findViewById(R.id.entire_lock_pref_layout).setOnClickListener(new EntireLockSettingsClickListener(this));
        }
    }
}
