/*
 * Starts creation of a new profile. It builds a text field prefilled with the default profile name
 * and passes it to the activity's name dialog, along with a ProfileNameDialogListener that is
 * given the same field.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProfilesMainActivity;

public class ProfileNewClickListener implements View.OnClickListener {
    public final ProfilesMainActivity activity;

    public ProfileNewClickListener(ProfilesMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EditText edit = new EditText(activity);
        edit.setText(activity.getString(R.string.profile_new_profile_name));
        activity.showNameDialog(edit, new ProfileNameDialogListener(this, edit));
    }
}
