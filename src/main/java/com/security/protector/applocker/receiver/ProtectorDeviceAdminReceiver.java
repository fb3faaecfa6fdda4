package com.security.protector.applocker.receiver;

import android.app.admin.DeviceAdminReceiver;

/**
 * The app's device administrator (uninstall protection). While it is active the app cannot be
 * uninstalled; the screen that deactivates it (DeviceAdminAdd) is one of the lock service's
 * protected activities.
 */
public class ProtectorDeviceAdminReceiver extends DeviceAdminReceiver {
}
