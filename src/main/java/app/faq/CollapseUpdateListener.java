/*
 * Animates a card closing: each frame writes the animator's current int into the description
 * panel's layout height and turns the toggle icon back from 90 toward 0 degrees.
 */
package app.faq;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

public class CollapseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final FaqCardView card;

    public CollapseUpdateListener(FaqCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        ViewGroup.LayoutParams params = card.descriptionPanel.getLayoutParams();
        params.height = value;
        card.descriptionPanel.setLayoutParams(params);
        // At fraction 0.25 the icon sits at 67.5 degrees, and at the end at 0.
        card.toggleIcon.setRotation(90 - (animation.getAnimatedFraction() * 90));
    }
}
