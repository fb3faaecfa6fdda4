/*
 * Adds one transparent, non-focusable view to the window manager as a full-width system overlay
 * and keeps it in the service's overlay field. If adding fails and overlay permission is missing,
 * it opens the permission screen and shows a toast.
 */
package app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.security.protector.applocker.AllowPermissionCheckActivity;
import com.security.protector.applocker.PermissionActivity;
import com.security.protector.applocker.R;

public class OverlayViewRunnable implements Runnable {
  public final LockService mainActivity;

  public OverlayViewRunnable(LockService mainActivity) {
    this.mainActivity = mainActivity;
  }

  @Override
  public void run() {
    // Repeated runs add no second view. The field is set before addView, so a failed add is not
    // retried on a later run.
    if (mainActivity.overlay == null) {
      mainActivity.overlay = new View(mainActivity);
      mainActivity.overlay.setBackgroundColor(0);

      // The height is the measured screen height rather than MATCH_PARENT. NOT_FOCUSABLE keeps key
      // input with the windows below, and LAYOUT_IN_SCREEN positions the view against the whole
      // screen.
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(
              WindowManager.LayoutParams.MATCH_PARENT,
              ViewUtils.getScreenHeight(mainActivity),
              WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
              WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                      WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
              PixelFormat.TRANSLUCENT
      );
      params.gravity = Gravity.TOP;

      try {
        WindowManager windowManager = (WindowManager) mainActivity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(mainActivity.overlay, params);
      } catch (Exception e) {
        // The permission screen opens only when the check reports overlay permission missing; any
        // other addView failure is ignored.
        if(!PermissionActivity.PermissionHandler.checkOverlayPermission(mainActivity)) {
          Log.e("android_permission","3");
          Intent intent = AllowPermissionCheckActivity.createIntent(mainActivity, 2);
          // NEW_TASK is required to start an activity from a service context.
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          mainActivity.startActivity(intent);
          Toast.makeText(mainActivity, R.string.toast_msg_system_overlay_permission_for_marshmallow, Toast.LENGTH_LONG).show();
        }
      }
    }
  }
}
