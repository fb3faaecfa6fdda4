/*
 * Makes a view visible when its animation ends, so a view that starts hidden and fades in stays
 * shown afterwards.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.security.protector.applocker.AppSelectActivity;

public class FadeInAnimationListener implements Animation.AnimationListener {

    public final AppSelectActivity activity;
    public final View view;

    public FadeInAnimationListener(AppSelectActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end event matters; the start and repeat events are ignored.
        this.view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
