/*
 * Dialog button handler that opens the permission-check activity built by
 * AllowPermissionCheckActivity.createIntent with argument 3. The result comes back to the
 * activity's onActivityResult under the stored request code.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;

import com.security.protector.applocker.AllowPermissionCheckActivity;

public class PermissionRequestListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;

    public PermissionRequestListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.startActivityForResult(AllowPermissionCheckActivity.createIntent(this.activity, 3), this.requestCode);
    }
}
