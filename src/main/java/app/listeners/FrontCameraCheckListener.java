package app.listeners;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.widget.Toast;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

/**
 * Single-choice handler of the background dialog. The list keeps the choice for the OK button
 * (LockBackgroundChoiceListener); the front camera is taken back when the device has none, and
 * the current background is checked again.
 */
public class FrontCameraCheckListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;

    public FrontCameraCheckListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Acts only on the front camera item on a device that has none. Every other click keeps
        // its check, and this relies on the item index equalling the item's value string.
        if (!String.valueOf(which).equals(activity.getString(R.string.array_item_lock_back_front_camera_value)) || hasFrontCamera()) {
            return;
        }
        Toast.makeText(activity, R.string.toast_msg_no_front_camera, Toast.LENGTH_LONG).show();
        // Falls back to the first item when the stored type is not a number.
        int checkedItem = 0;
        try {
            // As in the dialog itself, the stored type is the index of its item.
            checkedItem = Integer.parseInt(activity.backgroundType);
        } catch (Exception e) {}
        ((AlertDialog) dialog).getListView().setItemChecked(checkedItem, true);
    }

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // A device with no cameras reports zero here, which gives false.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
