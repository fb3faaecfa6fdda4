/*
 * Animates a card opening: each frame sets the description panel's layout height to the animator's
 * current int and turns the toggle icon from 0 toward 90 degrees.
 */
package app.faq;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class ExpandUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FaqCardView card;

    public ExpandUpdateListener(FaqCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = card.descriptionPanel.getLayoutParams();
        params.height = value;
        card.descriptionPanel.setLayoutParams(params);
        // Turns the icon in step with the animation, so fraction 0.5 gives 45 degrees.
        card.toggleIcon.setRotation(animation.getAnimatedFraction() * 90);
    }
}
