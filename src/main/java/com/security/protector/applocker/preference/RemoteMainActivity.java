/*
 * Binds an on-screen switch to the remote-lock-enable preference and keeps notification-listener
 * access in step with it. Turning the switch on while that access is missing opens the permission
 * dialog with request code 0. onActivityResult handles that code by rechecking access, unchecking
 * the switch if access is still missing, and toasting the outcome. Each toggle writes the new
 * state both to the default shared preferences and to LockSettings. onCreate repeats the access
 * check, so a stored enabled state without access prompts again on every start.
 */
package com.security.protector.applocker.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;
import app.ui.listeners.RemoteSettingsClickListener;
import app.ui.listeners.RemoteRefreshRunnable;
import app.ui.listeners.RemoteUpdateRunnable;

public class RemoteMainActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    public SharedPreferences sharedPreferences;

    /**
     * The switch listener is attached in onCreate, so unchecking here also goes through
     * onCheckedChanged and turns the stored preference false.
     */
    public void resetSwitch() {
        CompoundButton switchView = (CompoundButton) findViewById(R.id.switch_include);
        switchView.setChecked(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            boolean isEnable = AppListViewPage.isNotificationListenerEnabled(this);
            if (!isEnable) {
                resetSwitch();
            }
            Toast.makeText(this, isEnable ? R.string.the_setting_is_completed : R.string.the_setting_has_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_lock_main);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isEnabled = this.sharedPreferences.getBoolean(getString(R.string.pref_key_remote_lock_enable), false);
        CompoundButton switchView = (CompoundButton) findViewById(R.id.switch_include);
        // The saved state is applied before the listener is attached, so restoring it neither
        // rewrites the preference nor opens the permission dialog.
        switchView.setChecked(isEnabled);
        switchView.setOnCheckedChangeListener(this);
        findViewById(R.id.remote_lock_pref_layout).setOnClickListener(new RemoteSettingsClickListener(this));
        if (this.sharedPreferences.getBoolean(getString(R.string.pref_key_remote_lock_enable), false) && !AppListViewPage.isNotificationListenerEnabled(this)) {
            AppListViewPage.showNotificationPermissionDialog(this, 0, new RemoteRefreshRunnable(this));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // RESULT_OK is set on any toggle so the caller can see that something changed.
        setResult(RESULT_OK);
        if (isChecked && !AppListViewPage.isNotificationListenerEnabled(this)) {
            AppListViewPage.showNotificationPermissionDialog(this, 0, new RemoteUpdateRunnable(this));
        }
        // commit writes synchronously, so the stored value is in place before LockSettings is
        // updated.
        this.sharedPreferences.edit().putBoolean(getString(R.string.pref_key_remote_lock_enable), isChecked).commit();
        LockSettings.getInstance(this).put(R.string.pref_key_remote_lock_enable, isChecked);
    }
}
