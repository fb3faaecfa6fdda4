/*
 * Chains a scale-out animation after the preceding animation ends, then runs a completion action
 * once that animation has had time to play.
 */
package app.lockscreen;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.security.protector.applocker.R;

public class ScaleOutAnimationListener implements Animation.AnimationListener {
    public final ScaleInAnimationRunner owner;
    public final ImageView view;
    public final Runnable onFinished;

    public ScaleOutAnimationListener(ScaleInAnimationRunner owner, ImageView view, Runnable onFinished) {
        this.owner = owner;
        this.view = view;
        this.onFinished = onFinished;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        final Animation anim =
                AnimationUtils.loadAnimation(owner.owner.context, R.anim.scale_out);
        // The loaded animation's duration is overridden to 500 ms to match the delay below.
        anim.setDuration(500L);
        view.startAnimation(anim);
        // The action is posted on its own 500 ms timer rather than tied to this animation's end
        // callback, so it runs even if the animation is cut short.
        owner.owner.handler.postDelayed(onFinished, 500L);
    }
}
