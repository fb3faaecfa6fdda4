/*
 * Handles the button of the fake lock description dialog. When the checkbox is ticked it stores
 * false under the show-fake-lock-description preference, and in every case it dismisses the
 * dialog.
 */
package app.listeners;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;

import com.security.protector.applocker.AppListViewPage;
import com.security.protector.applocker.R;

public class FakeLockDialogClickListener implements View.OnClickListener {
    public final CheckBox fakeLockCheckBox;
    public final SharedPreferences preferences;
    public final Dialog dialog;
    public final AppListViewPage listPage;

    public FakeLockDialogClickListener(AppListViewPage listPage, FakeLockClickListener clickListener, CheckBox fakeLockCheckBox, SharedPreferences preferences, Dialog dialog) {
        this.fakeLockCheckBox = fakeLockCheckBox;
        this.preferences = preferences;
        this.dialog = dialog;
        this.listPage = listPage;
    }

    @Override
    public void onClick(View v) {
        if (fakeLockCheckBox.isChecked()) {
            // commit writes synchronously, so the setting is saved before the dialog closes. An
            // unticked box leaves the stored value untouched.
            preferences.edit().putBoolean(listPage.activity.getString(R.string.pref_key_show_fake_lock_desc), false).commit();
        }

        dialog.dismiss();
    }
}
