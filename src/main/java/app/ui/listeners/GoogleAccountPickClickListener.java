/*
 * Opens the system account chooser for a single account type, always prompting, and returns the
 * choice to the activity with request code 8.
 */
package app.ui.listeners;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.view.View;

public class GoogleAccountPickClickListener implements View.OnClickListener {

    public final Activity activity;

    public GoogleAccountPickClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // If no activity can handle the chooser intent, the click does nothing.
        try {
            activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                    new String[]{"com.google"}, true, null, null, null, null), 8);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
