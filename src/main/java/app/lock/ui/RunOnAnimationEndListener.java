/*
 * Runs the given end action when the animation it is attached to ends, including after a cancel,
 * since Animator calls onAnimationEnd then too.
 */
package app.lock.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.security.protector.view.LockPatternView;

public class RunOnAnimationEndListener extends AnimatorListenerAdapter {

    public final LockPatternView view;
    public final Runnable endAction;

    public RunOnAnimationEndListener(LockPatternView view, Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // endAction must be non-null, or this throws NullPointerException.
        endAction.run();
    }
}
