package app.ui.listeners;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

/**
 * A long press on a profile opens its menu (edit apps, rename, shortcut, delete). Mode 0 marks the
 * main profile, whose apps and existence can't be changed here.
 */
public class ProfileOwner implements AdapterView.OnItemLongClickListener
{
    public final ProfilesMainActivity activity;
    public final ArrayAdapter<ProfilesMainActivity.ProfileEntry> adapter;

    public ProfileOwner(ProfilesMainActivity activity, ArrayAdapter<ProfilesMainActivity.ProfileEntry> adapter)
    {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes activity.profiles, so the adapter has to list the profiles in that same
        // order.
        ProfilesMainActivity.ProfileEntry profile = this.activity.profiles.get(position);
        // Only profile id 0, the main profile, gets mode 0; every other profile gets mode 1.
        int mode = profile.id == 0L ? 0 : 1;
        new AlertDialog.Builder(this.activity)
                .setTitle(profile.name)
                .setItems(R.array.profile_menu_array, new ProfileMenuClickListener(this.activity, this, mode, profile))
                .show();
        // Returning true consumes the long press, so no item click follows it on release.
        return true;
    }
}
