/*
 * Reacts to each foreground app change by updating the service's current package and class, then
 * running three independent passes over that shared LockService state. When app lock is on, the
 * first pass refreshes delayed locks and shows a lock for guarded packages or protected
 * activities, or else ends an active lock. The second applies per-app brightness, orientation and
 * keep-on through a tiny overlay window and a status notification. The third relocks this app
 * under whole-device locking.
 */
package app.lockscreen;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.security.protector.applocker.AdsActivity;
import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;
import com.security.protector.applocker.engine.BackgroundActivity;
import app.util.PreferenceHelper;

public class WindowChangeHandler extends AppDetector.AppChangeListener {
  public final LockService service;

  public WindowChangeHandler(LockService service) {
    this.service = service;
  }

  @Override
  public void onAppChanged(String packageName, String className) {
    // When the workaround is needed, reports for BackgroundActivity are dropped entirely, so they
    // change neither the current package nor any lock.
    if (BackgroundActivity.needsWorkaround() && BackgroundActivity.class.getName().equals(className))
      return;

    // The previous values are kept before overwriting, since the delayed-lock check and the
    // screen-setting pass compare against them.
    String lastPackageName = service.currentPackage;
    String lastClassName = service.currentClass;
    service.currentPackage = packageName;
    service.currentClass = className;
    if (service.settings.appLockEnabled) {
      // Delayed locks are refreshed only after an earlier report and when the new app is not this
      // one. A pending timeoutEnabled flips the last argument to false once and is then cleared.
      if (lastClassName != null && !packageName.equals(service.getPackageName()))
        if (!service.timeoutEnabled) {
          service.settings.updateDelayedLocks(service.currentPackage, service.currentClass, service.handler, true);
        } else {
          service.settings.updateDelayedLocks(service.currentPackage, service.currentClass, service.handler, false);
          service.timeoutEnabled = false;
        }
      // A running guarded package is locked unless a lock is already pending for it, with the
      // fake-lock style when it appears in fakeLockPackages.
      if (service.settings.isRunningPackage(service.currentPackage)) {
        if (!service.settings.isPendingLock(service.currentPackage)) {
          String fakePackageName = service.currentPackage;
          boolean useFakeLock = false;
          for (int i = 0; i < service.settings.fakeLockPackages.size(); i++) {
            if (service.settings.fakeLockPackages.get(i).equals(fakePackageName)) {
              useFakeLock = true;
              break;
            }
          }
          service.showLock(0, fakePackageName, useFakeLock, service.settings.getPasswordId(service.currentPackage), service.lockScreenType);
        }
      } else if (service.settings.isProtectedActivity(className)) {
        if (!service.settings.isPendingLock(className)) {
          // The device-admin activation screen always uses lock type 1; other protected activities
          // use the service's current type, with -1 as password id.
          int lockScreenType = className.equals("com.android.settings.DeviceAdminAdd") ? 1 : service.lockScreenType;
          service.showLock(0, className, false, -1L, lockScreenType);
        }
      } else if (!className.equals(AdsActivity.class.getName())) {
        if (service.lockActive) {
          if (LockScreenController.sharedFlag) {
            (new Handler()).postDelayed(new RemoveOverlayRunnable(service), 250L);
          }
          service.lockActive = false;
        }
        // A pending accessibility stop is broadcast to this package once and then cleared.
        if (service.accessibilityStopPending) {
          Intent it = new Intent("com.security.protector.action.ACTION_ACCESSIBILITY_STOP_LOCKSCREEN");
          it.setPackage(service.getPackageName());
          service.sendBroadcast(it);
          service.accessibilityStopPending = false;
        }
      }
      // An incoming ringing call locks this app with type 8 unless the call was already unlocked.
      if (service.incomingCallsLock && !service.incomingCallUnlocked && ((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_RINGING)
        service.lockPackage(8, service.getPackageName());
    }
    // Screen settings are handled only on a package change with at least one stored setting, and
    // never when either side is the system android package.
    if (!service.currentPackage.equals(lastPackageName) && service.settings.getScreenSettingCount() > 0 && !"android".equalsIgnoreCase(service.currentPackage) && !"android".equalsIgnoreCase(lastPackageName)) {
      // Removal happens on every qualifying change, even when the new package has no setting.
      service.removeOverlay();
      LockService.LockSettings.ScreenSetting setting = service.settings.findScreenSetting(service.currentPackage);
      if (setting != null) {
        float screenBrightness;
        int rotation;
        if (setting.brightness != -1) {
          // Brightness is stored as a percentage, so 40 becomes 0.4F; -1 leaves the window
          // brightness unset.
          screenBrightness = (float) setting.brightness / 100.0F;
        } else {
          screenBrightness = -1.0F;
        }
        // map the stored rotation setting to a window orientation
        if (setting.rotation != -1) {
          // Values 0 to 6 map to orientation constants; any other value is passed through
          // unchanged as the orientation.
          switch (setting.rotation) {
            case 0:
              rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
              break;
            case 1:
              rotation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
              break;
            case 2:
              rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
              break;
            case 3:
              rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
              break;
            case 4:
              rotation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
              break;
            case 5:
              rotation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
              break;
            case 6:
              rotation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
              break;
            default:
              rotation = setting.rotation;
              break;
          }
        } else {
          rotation = -1;
        }
        int keepOnFlag = setting.keepOn ? WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON : 0;
        if (service.windowManager == null) {
          service.windowManager = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        }
        // The view is created once, and its Boolean tag records whether it is attached, so addView
        // is not repeated while attached.
        if (service.lockView == null) {
          service.lockView = new View(service);
          service.lockView.setTag(false);
        }
        if (!(Boolean) service.lockView.getTag()) {
          // A 1 x 1 non-focusable overlay carries the brightness, orientation and keep-on flag; on
          // Android O and later its type becomes TYPE_APPLICATION_OVERLAY.
          WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY, keepOnFlag | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
          params.gravity = Gravity.TOP;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
          }
          if (screenBrightness != -1.0F) {
            params.screenBrightness = screenBrightness;
          }
          if (rotation != -1) {
            params.screenOrientation = rotation;
          }
          try {
            service.windowManager.addView(service.lockView, params);
            service.lockView.setTag(true);
          } catch (Exception e) {
            if (!PermissionActivity.PermissionHandler.checkOverlayPermission(service)) {
              Log.e("android_permission", "8");
              Intent it = AllowPermissionCheckActivity.createIntent(service, 2);
              it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              service.startActivity(it);
              Toast.makeText(service, R.string.toast_msg_system_overlay_permission_for_marshmallow, Toast.LENGTH_LONG).show();
            }
          }
        }
      }
      // The title joins the enabled parts with commas in the order keep-on, brightness, rotation.
      // Keep-on with brightness 40 and rotation 1 gives the on text, the brightness text with 40,
      // and the portrait text, all prefixed with the screen text.
      if (setting != null) {
        String status = "";
        if (setting.keepOn) {
          status = PreferenceHelper.newBuilder(status).append(service.getString(R.string.on_text)).toString();
        }
        if (setting.brightness != -1) {
          if (status.length() != 0) {
            status = PreferenceHelper.concat(status, ", ");
          }
          status = status + service.getString(R.string.brightness_text) + " " + setting.brightness;
        }
        if (setting.rotation != -1) {
          if (status.length() != 0) {
            status = PreferenceHelper.concat(status, ", ");
          }
          switch (setting.rotation) {
            case 0:
              status = status + service.getString(R.string.screen_rotation_auto);
              break;
            case 1:
              status = status + service.getString(R.string.screen_rotation_portrait);
              break;
            case 2:
              status = status + service.getString(R.string.screen_rotation_portrait_reverse);
              break;
            case 3:
              status = status + service.getString(R.string.screen_rotation_portrait_sensor);
              break;
            case 4:
              status = status + service.getString(R.string.screen_rotation_landscape);
              break;
            case 5:
              status = status + service.getString(R.string.screen_rotation_landscape_reverse);
              break;
            case 6:
              status = status + service.getString(R.string.screen_rotation_landscape_sensor);
              break;
          }
        }
        // A setting with keep-on off and both values -1 builds an empty status, so no notification
        // is posted or cancelled.
        if (status.length() != 0) {
          status = service.getString(R.string.screen_text) + " " + status;
          String text = service.getString(R.string.screen_control_notification_msg);
          PendingIntent contentIntent = PendingIntent.getBroadcast(service, 0,
              new Intent("com.security.protector.action.ACTION_SCREEN_CONTROL_NOTIFICATION"), 0);
          Notification.Builder builder;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(service, "1300");
          } else {
            builder = new Notification.Builder(service);
          }
          builder.setContentIntent(contentIntent).setSmallIcon(R.drawable.notification_screen)
              .setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(true)
              .setContentTitle(status).setContentText(text);
          Notification notification = builder.build();
          // Id 1221 is reused, so each new package replaces the previous screen notification; it
          // is cancelled only when moving from a package with a setting to one without.
          service.notificationHelper.notificationManager.notify(1221, notification);
        }
      } else if (service.settings.findScreenSetting(lastPackageName) != null) {
        service.notificationHelper.notificationManager.cancel(1221);
      }
    }
    // Whole-device lock relocks this app with type 6 whenever another app comes forward. The
    // exceptions are clock and reminder apps matched by package prefix, emergency dialer
    // activities, any call state other than idle, and the system android package.
    if (service.entireLock && service.entireLockActive && !service.currentPackage.equals(service.getPackageName())) {
      String pkg = service.currentPackage;
      boolean isSamsungAlarm = pkg.startsWith("com.sec.android.app.clockpackage");
      boolean isLGAlarm = pkg.startsWith("com.lge.clock");
      boolean isHTCAlarm = pkg.startsWith("com.htc.android.worldclock");
      boolean isMotoAlarm = pkg.startsWith("com.motorola.blur.alarmclock");
      boolean isAndroidAlarm = pkg.startsWith("com.android.alarmclock") || pkg.startsWith("com.android.deskclock");
      boolean isSonyAlarm = pkg.startsWith("com.sonyericsson.alarm");
      boolean isZTEAlarm = pkg.startsWith("zte.com.cn.alarmclock");
      boolean isSonyCalendar = pkg.startsWith("com.sonyericsson.organizer");
      boolean isNeutronAlarm = pkg.startsWith("com.neutroncode.mp") || pkg.startsWith("com.neutroncode.mpeval");
      boolean isJustRemindAlarm = pkg.startsWith("in.smsoft.justremind");
      boolean isAlarmClock = isSamsungAlarm || isLGAlarm || isHTCAlarm || isMotoAlarm || isAndroidAlarm || isSonyAlarm || isZTEAlarm || isSonyCalendar || isNeutronAlarm || isJustRemindAlarm;
      boolean isEmergencyDialer = className.startsWith("com.android.phone.Emergency");
      boolean shouldLock = !isAlarmClock && !isEmergencyDialer
          && ((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)).getCallState() == TelephonyManager.CALL_STATE_IDLE;
      if (shouldLock &&
          !service.currentPackage.equals("android")) {
        service.lockPackage(6, service.getPackageName());
      }
    }
  }
}
