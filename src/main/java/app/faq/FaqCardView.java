/*
 * Shows one expandable question card with a title, a description and an optional action button.
 * The card measures its open height once after its first layout and then posts a runnable that
 * applies the stored open or closed state. A tap on the title row either runs a custom click
 * action or toggles the card. Toggling with animation starts a height animator with one of the
 * update listeners. Opening with animation also tells the hosting context through ToggleCallback.
 */
package app.faq;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.security.protector.applocker.R;

public class FaqCardView extends CardView {
    public CharSequence title;
    public CharSequence description;
    /**
     * Zero means not yet measured; onLayout fills it in on the first layout where it is still zero
     * or less.
     */
    public int expandedHeight = 0;
    public int cardId;
    public boolean hasAction = false;
    public boolean expanded = false;
    public LinearLayout descriptionPanel;
    public AppCompatButton actionButton;
    public ImageView toggleIcon;
    public OnClickListener clickAction;

    public interface ToggleCallback {
        void onExpandRequested(FaqCardView viewInstance);
    }

    public FaqCardView(ToggleCallback callback, CharSequence title, CharSequence description, int ordinal) {
        // The callback is also used as the Context, so the caller must be a Context that
        // implements ToggleCallback.
        super((Context) callback, null);
        this.title = title;
        this.description = description;
        this.cardId = ordinal;
        LayoutInflater inflater = (LayoutInflater) ((Context) callback).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.faq_cardview, this);
        // Binds the child views and sets their text right after inflating; the view fields stay
        // null until this runs.
        onFinishInflate();
    }

    public void setActionButton(int label, OnClickListener action) {
        hasAction = true;
        actionButton.setText(label);
        actionButton.setVisibility(VISIBLE);
        actionButton.setOnClickListener(action);
    }

    public void setExpanded(boolean expanded, boolean withAnimation) {
        ValueAnimator animator;
        if (withAnimation) {
            if (expanded) {
                // Animates from 0 to the height measured in onLayout, and shows the panel when the
                // animation starts.
                animator = ValueAnimator.ofInt(0, expandedHeight);
                animator.addUpdateListener(new ExpandUpdateListener(this));
                animator.addListener(new ShowOnStartListener(this));
            }
            else {
                animator = ValueAnimator.ofInt(expandedHeight, 0);
                animator.addUpdateListener(new CollapseUpdateListener(this));
            }
            animator.setDuration(300);
            animator.start();
        }
        // Only an animated open notifies the host; the Context must implement ToggleCallback, or
        // the cast fails.
        if (expanded && withAnimation) ((ToggleCallback) getContext()).onExpandRequested(this);
        this.expanded = expanded;
    }

    @Override
    public int getId() {
        return cardId;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        TextView descTextView = findViewById(R.id.description);
        descTextView.setText(description);
        descTextView.setMovementMethod(LinkMovementMethod.getInstance());

        descriptionPanel = findViewById(R.id.descriptionPanel);

        toggleIcon = findViewById(R.id.toggle);
        actionButton = findViewById(R.id.button);
        ((TextView) findViewById(R.id.title)).setText(title);
        View clickTarget = findViewById(R.id.expandableTitlePanel);
        clickTarget.setOnClickListener(new ToggleClickListener());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (expandedHeight <= 0) {
            // Measure the full description height once, excluding the button when it is unused
            expandedHeight = descriptionPanel.getHeight() - (hasAction ? 0 : actionButton.getHeight());
            // The height is measured while the panel is still laid out, and the runnable then
            // hides it if the card is closed. Example: a panel of 400 and a button of 100 with no
            // action stores 300.
            post(new StateRunnable());
        }
    }

    public void setCustomClickAction(OnClickListener clickAction) {
        this.clickAction = clickAction;
    }

    public void setToggleViewIcon(int resource) {
        toggleIcon.setImageResource(resource);
    }

    public class ToggleClickListener implements OnClickListener {
        @Override
        public void onClick(View view) {
            // A custom action replaces toggling entirely, so such a card never opens on a tap.
            if (clickAction != null) clickAction.onClick(view);
            else setExpanded(!expanded, true);
        }
    }

    public class StateRunnable implements Runnable {
        @Override
        public void run() {
            // Applies the state after the first measurement, so cards set to open before layout
            // show their panel and a turned icon.
            descriptionPanel.setVisibility(expanded ? VISIBLE : GONE);
            actionButton.setVisibility(hasAction ? VISIBLE : GONE);
            if (expanded) toggleIcon.setRotation(90);
        }
    }
}
