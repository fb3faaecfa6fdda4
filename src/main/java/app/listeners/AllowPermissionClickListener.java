/*
 * When any dialog button is pressed, opens the permission-check screen for a result under request
 * code 8, which the owning activity receives in its result callback.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.security.protector.applocker.AllowPermissionCheckActivity;

public class AllowPermissionClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public AllowPermissionClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivityForResult(AllowPermissionCheckActivity.createIntent(activity, 0), 8);
    }
}
