package app.listeners;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

import app.lockscreen.LockSettings;
import i.b.a.a.b;

/**
 * OK button of the background dialog. The checked item's index is the background type. A gallery
 * picture needs storage access and the front camera the camera; once granted, the type is
 * switched. A single colour is first picked in the colour dialog, which switches the type itself
 * (ColorPickedCallback).
 */
public class LockBackgroundChoiceListener implements DialogInterface.OnClickListener {
    public final LockScreenSettingActivity activity;

    public LockBackgroundChoiceListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The checked position becomes the type as a string and is compared with the item value
        // strings, so the list order must match those values.
        final String backgroundType = String.valueOf(((AlertDialog) dialog).getListView().getCheckedItemPosition());
        // Built once, and run either after the access is granted or straight away.
        Runnable changeBackground = new BackgroundTypeChangeRunnable(this, backgroundType);
        if (backgroundType.equals(activity.getString(R.string.array_item_lock_back_gallary_value))) {
            // The Handler made here binds to the calling thread's looper, which for a dialog click
            // is the UI thread.
            PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionRequestCallback(this, new Handler(), changeBackground), false);
        } else if (backgroundType.equals(activity.getString(R.string.array_item_lock_back_front_camera_value))) {
            PermissionActivity.PermissionHandler.getInstance(activity).requestPermissions(new String[]{Manifest.permission.CAMERA},
                    new PermissionRequestCallbackAlt(this, new Handler(), changeBackground), false);
        } else if (backgroundType.equals(activity.getString(R.string.array_item_lock_back_single_color_value))) {
            // The dialog starts from the colour in use.
            b colorPicker = new b(activity, (Integer) LockSettings.getInstance(activity).values.get(R.string.pref_key_lock_screen_background_single_color));
            // Here the type is switched by the colour callback once a colour is picked, not by
            // this listener.
            colorPicker.s = new ColorPickedCallback(this, backgroundType);
            colorPicker.show();
        } else {
            changeBackground.run();
        }
    }
}
