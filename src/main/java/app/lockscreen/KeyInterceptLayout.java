/*
 * Root layout of the lock screen that intercepts the back key and sends the user to the home
 * screen instead of letting back dismiss anything.
 */
package app.lockscreen;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

public class KeyInterceptLayout extends FrameLayout {

    public final LockScreen lockScreen;

    public KeyInterceptLayout(LockScreen lockScreen, Context context) {
        super(context);
        this.lockScreen = lockScreen;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Releasing the back key sends the user to the home screen
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            LockScreen.goHome(lockScreen.context);
            // Only the ACTION_UP of back is consumed; its ACTION_DOWN and all other keys reach
            // super.
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }
}
