/*
 * Makes the card's description panel visible as soon as the open animation starts, so its growing
 * height can be seen.
 */
package app.faq;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class ShowOnStartListener extends AnimatorListenerAdapter {
    public final FaqCardView card;

    public ShowOnStartListener(FaqCardView card) {
        this.card = card;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        card.descriptionPanel.setVisibility(View.VISIBLE);
    }
}
