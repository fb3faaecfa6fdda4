/*
 * Tears down the shared lock screen overlay: it detaches the root view from the window manager,
 * destroys the controller and clears the shared flag.
 */
package app.lockscreen;

import android.content.Context;
import android.view.WindowManager;

public class RemoveOverlayRunnable implements Runnable {
    public final Context context;

    public RemoveOverlayRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        // Does nothing if the overlay is not showing.
        if (LockScreenController.sharedFlag) {
            // The IllegalArgumentException thrown for a view that is not attached is ignored, so
            // destruction still runs.
            try {
                ((WindowManager) context.getSystemService(
                        Context.WINDOW_SERVICE)).removeView(
                        LockScreenController.getInstance().rootView);
            } catch (IllegalArgumentException ignored) {
            }
            try {
                LockScreenController.getInstance().destroy();
            } catch (Exception ignored) {
            }
            // The flag is cleared even if destroy threw.
            LockScreenController.sharedFlag = false;
        }
    }
}
