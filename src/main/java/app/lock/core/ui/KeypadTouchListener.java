package app.lock.core.ui;

import android.view.MotionEvent;
import android.view.View;

import com.security.protector.view.PasswordView;

/**
 * Shows a key's pressed circle from the moment of touch until release. The touch is not consumed,
 * so the key's click still reaches PasswordView.
 */
public class KeypadTouchListener implements View.OnTouchListener {

    public final PasswordView passwordView;

    public KeypadTouchListener(PasswordView passwordView) {
        this.passwordView = passwordView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The masked action keeps pointer index bits from hiding DOWN, UP and CANCEL.
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // CANCEL also clears the state, so a key is not left drawn as pressed when a parent
            // takes the gesture away.
            v.setPressed(false);
        }
        return false;
    }
}
