/*
 * Shows the long unknown-error toast in the activity of the owning GmailTokenThread when run.
 */
package app.ui.listeners;

import android.widget.Toast;

import com.security.protector.applocker.R;

public class UnknownErrorRunnable implements Runnable
{
    public final GmailTokenThread owner;

    public UnknownErrorRunnable(GmailTokenThread owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(this.owner.activity, R.string.toast_msg_unknown_error,
                Toast.LENGTH_LONG).show();
    }
}
