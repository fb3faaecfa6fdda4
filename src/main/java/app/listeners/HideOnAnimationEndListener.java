/*
 * Animation listener for the lock screen settings screen that hides the given image view once its
 * animation ends; start and repeat events are ignored.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.security.protector.applocker.LockScreenSettingActivity;

public class HideOnAnimationEndListener implements Animation.AnimationListener {
    public final LockScreenSettingActivity activity;
    public final ImageView imageView;

    public HideOnAnimationEndListener(LockScreenSettingActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // GONE also removes the view from layout, so the surrounding views reflow when the
        // animation finishes.
        imageView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
