/*
 * Opens the edit screen for the tapped password entry.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.security.protector.applocker.preference.AddPasswordEditActivity;
import com.security.protector.applocker.preference.AddPasswordMainActivity;

public class PasswordItemClickListener implements AdapterView.OnItemClickListener {
    public final AddPasswordMainActivity activity;

    public PasswordItemClickListener(AddPasswordMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(activity, AddPasswordEditActivity.class);
        // position indexes activity.passwords directly, so that list must be in the same order as
        // the adapter's rows. The entry's id, not its position, is what the edit screen receives.
        // Request code 0 returns the result to the activity.
        intent.putExtra("EXTRA_ADD_PASSWORD_ID", activity.passwords.get(position).id);
        activity.startActivityForResult(intent, 0);
    }
}
