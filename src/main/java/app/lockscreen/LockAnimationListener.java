/*
 * Animation listener for the lock screen controller. When an animation ends, it clears the user's
 * entry for the current lock type: type 0 resets the PIN display, type 2 empties the password
 * field and type 1 clears the pattern view. Start and repeat events do nothing.
 */
package app.lockscreen;

import android.view.animation.Animation;
import android.widget.EditText;

import com.security.protector.applocker.R;
import com.security.protector.view.LockPatternView;

public class LockAnimationListener implements Animation.AnimationListener
{
    public final LockScreenController owner;

    public LockAnimationListener(LockScreenController owner)
    {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {

    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        //clear the typed entry
        if (owner.passwordInfo.lockType == 0)
            owner.setPinVisible(true);
        else if (owner.passwordInfo.lockType == 2)
        {
            // The null check covers layouts without a password field. The pattern branch has no
            // such check and expects the pattern view to be present when the type is 1.
            EditText passwordEditText = owner.contentView.findViewById(R.id.password_edit);
            if (passwordEditText != null)
                passwordEditText.setText("");
        }
        else if (owner.passwordInfo.lockType == 1)
            ((LockPatternView) owner.contentView.findViewById(R.id.pattern)).clearPattern();
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {

    }
}
