/*
 * OK handler of the profile change confirmation: it reads the dialog's checkbox through the
 * DialogLayoutBuilder, then marks the dialog as shown on the listener's activity and opens the
 * chosen profile there.
 */
package app.ui.listeners;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

import app.ads2.DialogLayoutBuilder;

/**
 * OK on the profile change confirmation: stores "don't show again" when ticked, and activates the
 * profile.
 */
public class ProfileDialogConfirmListener implements DialogInterface.OnClickListener
{
    public final ProfileItemClickListener listener;
    public final DialogLayoutBuilder builder;
    public final SharedPreferences prefs;
    public final ProfilesMainActivity.ProfileEntry profile;

    public ProfileDialogConfirmListener(ProfileItemClickListener listener, DialogLayoutBuilder builder,
                                        SharedPreferences prefs, ProfilesMainActivity.ProfileEntry profile)
    {
        this.listener = listener;
        this.builder = builder;
        this.prefs = prefs;
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A ticked box stores false under the show-dialog key. An unticked box leaves the key as
        // it is and never sets it back to true.
        if (this.builder.checkBox.isChecked()) {
            this.prefs.edit().putBoolean(this.listener.activity.getString(R.string.pref_key_profile_show_dialog_change_active_profile), false).commit();
        }
        // Set before openProfile runs, whatever the checkbox state.
        this.listener.activity.profileDialogShown = true;
        this.listener.activity.openProfile(this.profile);
    }
}
