/*
 * Click handler on the lock overlay that opens AllowPermissionCheckActivity, created with the
 * argument 2, from the overlay's service.
 */
package app.lockscreen;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.engine.SAPLockScreenService;

public class OverlayAllowPermissionClickListener implements View.OnClickListener {
    public final SAPLockScreenService.LockOverlay overlay;

    public OverlayAllowPermissionClickListener(SAPLockScreenService.LockOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        Intent permissionIntent = AllowPermissionCheckActivity.createIntent(overlay.service, 2);
        // The activity is started from a Service context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        overlay.service.startActivity(permissionIntent);
    }
}
