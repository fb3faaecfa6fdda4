/*
 * Shows the remote-lock preference screen from R.xml.preferences_remote and keeps the summaries of
 * the lock keyword, unlock keyword and command entries equal to their stored values. Between
 * onResume and onPause the activity listens for preference changes. A keyword or unlock-keyword
 * change refreshes that summary and copies the value into LockSettings. A command change only
 * refreshes its summary, and other keys are ignored. The listener is unregistered in onPause, so
 * changes made while the screen is paused are not forwarded from here.
 */
package com.security.protector.applocker.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import com.security.protector.applocker.BasePreferenceActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;

public class RemotePreferenceActivity extends BasePreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    public SharedPreferences sharedPreferences;

    /**
     * Falls back to the remote_lock_default_keyword string when nothing is stored. It returns the
     * text it shows, so onSharedPreferenceChanged forwards exactly the same value to LockSettings.
     */
    public final String updateKeywordSummary() {
        String keyword = this.sharedPreferences.getString(getString(R.string.pref_key_remote_lock_keyword), getString(R.string.remote_lock_default_keyword));
        ((EditTextPreference) getPreferenceScreen().findPreference(getString(R.string.pref_key_remote_lock_keyword))).setSummary(keyword);
        return keyword;
    }

    public final void updateCommandSummary() {
        ListPreference commandPreference = (ListPreference) getPreferenceScreen().findPreference(getString(R.string.pref_key_remote_lock_command));
        // The summary shows the stored entry value from getValue rather than its display label.
        commandPreference.setSummary(commandPreference.getValue());
    }

    public final String updateUnlockKeywordSummary() {
        // Unlike the lock keyword, no default resource is used here, and the returned text is what
        // gets forwarded to LockSettings.
        String unlockKeyword = this.sharedPreferences.getString(getString(R.string.pref_key_remote_unlock_keyword), "");
        ((EditTextPreference) getPreferenceScreen().findPreference(getString(R.string.pref_key_remote_unlock_keyword))).setSummary(unlockKeyword);
        return unlockKeyword;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        addPreferencesFromResource(R.xml.preferences_remote);
        updateKeywordSummary();
        updateCommandSummary();
        updateUnlockKeywordSummary();
        ListView listView = getListView();
        if (listView != null) {
            ProtectPreferenceActivity.styleListView(this, listView);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        // Focus is requested on the EditText before the superclass handles the click and opens the
        // dialog, so the field is ready for typing when it appears.
        if (preference instanceof EditTextPreference) {
            ((EditTextPreference) preference).getEditText().requestFocus();
        }
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        int prefKeyId;
        LockSettings lockSettings;
        String value;
        // Both keyword branches share the put at the end. The command branch returns early because
        // its value is only shown, never copied into LockSettings.
        if (key.equals(getString(R.string.pref_key_remote_lock_keyword))) {
            lockSettings = LockSettings.getInstance(this);
            prefKeyId = R.string.pref_key_remote_lock_keyword;
            value = updateKeywordSummary();
        } else if (key.equals(getString(R.string.pref_key_remote_unlock_keyword))) {
            lockSettings = LockSettings.getInstance(this);
            prefKeyId = R.string.pref_key_remote_unlock_keyword;
            value = updateUnlockKeywordSummary();
        } else if (key.equals(getString(R.string.pref_key_remote_lock_command))) {
            updateCommandSummary();
            return;
        } else {
            return;
        }
        lockSettings.put(prefKeyId, value);
    }
}
