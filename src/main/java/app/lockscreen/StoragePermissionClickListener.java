/*
 * Click listener that asks the permission handler for external-storage write access. It passes the
 * flag true and an EmptyPermissionCallback tied to this listener.
 */
package app.lockscreen;

import android.view.View;

import com.security.protector.applocker.PermissionActivity;

public class StoragePermissionClickListener implements View.OnClickListener {

    public final LockScreen owner;

    public StoragePermissionClickListener(LockScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        PermissionActivity.PermissionHandler.getInstance(this.owner.context).requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, new EmptyPermissionCallback(this), true);
    }
}
