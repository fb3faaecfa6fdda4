/*
 * Builds the star rating dialog, tracks the chosen star count and updates its emoji, texts and
 * button to match. show inflates the layout, wires every star to one StarClickListener and the
 * rate button to ShowFeedbackClickListener, then registers the dialog with DialogTracker and shows
 * it. Each star click sets selectedStar to a value from 0 to 5 and calls updateStars, which picks
 * the resources and moves the StarRatingController. All view fields are filled by show, so the
 * click handlers and updateStars depend on show having run first.
 */
package app.feedback;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.rating.config.RateCallback;
import app.rating.config.RateConfig;
import app.rating.config.RateDialogBuilder;
import app.rating.view.StarRatingController;

import com.rateus.view.StarCheckView;
import com.security.protector.applocker.R;

import java.util.Arrays;
import java.util.Locale;

public class RateDialog {

    /**
     * Created in show over the five stars in layout order. DeferredLayoutTask and updateStars both
     * drive it.
     */
    public StarRatingController slideController;

    public StarCheckView star1;
    public StarCheckView star2;
    public StarCheckView star3;
    public StarCheckView star4;
    public StarCheckView star5;
    public ImageView emojiImage;

    public TextView introText;
    public TextView sadText;
    public TextView feedbackText;

    /**
     * The shown AlertDialog. ShowFeedbackClickListener dismisses it before taking the store path
     * or the feedback path.
     */
    public Dialog dialog;
    public LinearLayout buttonBar;
    public TextView rateButton;

    /**
     * Count of checked stars, from 0 to 5. At 0 the rate button is disabled.
     * ShowFeedbackClickListener reads this value to choose between the store and the feedback
     * dialog.
     */
    public int selectedStar = 0;

    /**
     * Builds and shows the rating dialog. Once the app is rated ("hasRated") it is shown only
     * with config.alwaysShow. The context must be an Activity. Returns whether it is shown.
     */
    public boolean show(Context context, RateConfig config, RateCallback listener) {
        // The rated flag is read from the default shared preferences, where
        // ShowFeedbackClickListener writes it after a five-star rating.
        if (!config.alwaysShow && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hasRated", false)) {
            return false;
        }
        // Any exception while inflating, wiring or showing is passed to logError, and the method
        // returns false, so the caller treats the dialog as not shown.
        try {
            View view = LayoutInflater.from(context).inflate(R.layout.lib_rate_dialog, null);
            emojiImage = (ImageView) view.findViewById(R.id.rate_emoji);
            introText = (TextView) view.findViewById(R.id.rate_intro_text);
            sadText = (TextView) view.findViewById(R.id.rate_sad_text);
            feedbackText = (TextView) view.findViewById(R.id.rate_feedback_text);
            buttonBar = (LinearLayout) view.findViewById(R.id.rate_button_bar);
            rateButton = (TextView) view.findViewById(R.id.rate_btn);
            star1 = (StarCheckView) view.findViewById(R.id.rate_star_1);
            star2 = (StarCheckView) view.findViewById(R.id.rate_star_2);
            star3 = (StarCheckView) view.findViewById(R.id.rate_star_3);
            star4 = (StarCheckView) view.findViewById(R.id.rate_star_4);
            star5 = (StarCheckView) view.findViewById(R.id.rate_star_5);
            // The list order is the logical order, star1 to star5. updateStars passes selectedStar
            // minus one to setRating as the index.
            slideController = new StarRatingController(Arrays.asList(star1, star2, star3, star4, star5));
            introText.setText(config.title);

            // One listener is shared by all five stars and tells them apart by view id.
            StarClickListener starClickListener = new StarClickListener(config, listener);
            for (StarCheckView star : slideController.stars) {
                star.setOnClickListener(starClickListener);
            }
            rateButton.setOnClickListener(new ShowFeedbackClickListener(this, context, config, listener));
            // Paints the initial state. On a fresh instance selectedStar is 0, so the rate button
            // starts disabled.
            updateStars(config);

            // The negative button dismisses the dialog, then runs RateCancelListener, which sends
            // a back press to the activity. The dismiss listener set below logs step 1 in every
            // case.
            AlertDialog alertDialog = new RateDialogBuilder(context).setView(view)
                    .setNegativeButton(R.string.lib_rate_btn_cancel, new CancelOnClickListener(new RateCancelListener(this, listener)))
                    .create();
            alertDialog.setOnDismissListener(new DismissLaterListener(this, listener));
            dialog = alertDialog;
            // tracked, so the feedback path can close it together with any other rating dialog
            if (DialogTracker.current == null) {
                DialogTracker.current = new DialogTracker();
            }
            // The entry keeps a reference to the dialog, so ShowFeedbackClickListener can dismiss
            // it when it switches to the feedback dialog.
            DialogTracker.current.dialogs.add(new DialogEntryImpl(DialogTracker.current, dialog, R.id.rate_btn));
            dialog.show();

            ScrollView scrollView = (ScrollView) view.findViewById(R.id.rate_scroll);
            // Both tasks are queued on the UI thread and run after show returns. One scrolls the
            // content to the bottom; the other starts the star animation if no star is selected
            // yet.
            scrollView.post(new ScrollToBottomTask(this, context, scrollView));
            view.post(new DeferredLayoutTask(this));
            return true;
        } catch (Exception e) {
            if (listener != null) {
                listener.logError(e);
            }
            return false;
        }
    }

    /**
     * Shrinks and fades the emoji to 0.2 over 120 ms, swaps in the drawable id when that ends,
     * then grows it back to full size and opacity over another 120 ms. It does nothing until show
     * has set emojiImage.
     */
    public final void animateEmoji(final int id) {
        if (emojiImage != null) {
            emojiImage.animate()
                    .scaleX(0.2f).scaleY(0.2f).alpha(0.2f).setDuration(120)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            try {
                                emojiImage.setImageResource(id);
                                // The listener is dropped first, or each end would start the animation again
                                emojiImage.animate().setListener(null)
                                        .scaleX(1f).scaleY(1f).alpha(1f).setDuration(120);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * Click listener shared by the five stars. Tapping the star that matches the current count
     * lowers the count by one and unchecks only that star. Tapping any other star sets the count
     * to that star and sets all five checks again. Views with other ids are ignored.
     */
    public class StarClickListener implements View.OnClickListener {

        public RateConfig config;
        public RateCallback listener;

        public StarClickListener(RateConfig config, RateCallback listener) {
            this.config = config;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // right-to-left language without RTL layout support: stars count from the other end
            if (config.rtlLanguage && !config.rtlSupported) {
                // In this branch star5 counts as one and star1 as five. For example, with
                // selectedStar 2 (star4 and star5 checked), tapping star4 lowers the count to 1
                // and leaves only star5 checked.
                if (id == R.id.rate_star_1) {
                    if (selectedStar == 5) {
                        selectedStar = 4;
                        star1.setCheck(false);
                    } else {
                        selectedStar = 5;
                        star1.setCheck(true);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_2) {
                    if (selectedStar == 4) {
                        selectedStar = 3;
                        star2.setCheck(false);
                    } else {
                        selectedStar = 4;
                        star1.setCheck(false);
                        star2.setCheck(true);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_3) {
                    if (selectedStar == 3) {
                        selectedStar = 2;
                        star3.setCheck(false);
                    } else {
                        selectedStar = 3;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(true);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_4) {
                    if (selectedStar == 2) {
                        selectedStar = 1;
                        star4.setCheck(false);
                    } else {
                        selectedStar = 2;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(true);
                        star5.setCheck(true);
                    }
                } else if (id == R.id.rate_star_5) {
                    if (selectedStar == 1) {
                        selectedStar = 0;
                        star5.setCheck(false);
                    } else {
                        selectedStar = 1;
                        star1.setCheck(false);
                        star2.setCheck(false);
                        star3.setCheck(false);
                        star4.setCheck(false);
                        star5.setCheck(true);
                    }
                } else {
                    // An unknown id returns before updateStars, so the view is left unchanged.
                    return;
                }
                v.getContext();
                updateStars(config);
                return;
            }

            // Left-to-right counting. For example, with selectedStar 3, tapping star5 sets 5 and
            // checks all five, while tapping star3 instead drops the count to 2 and unchecks only
            // star3.
            if (id == R.id.rate_star_1) {
                if (selectedStar == 1) {
                    selectedStar = 0;
                    star1.setCheck(false);
                } else {
                    selectedStar = 1;
                    star1.setCheck(true);
                    star2.setCheck(false);
                    star3.setCheck(false);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_2) {
                if (selectedStar == 2) {
                    selectedStar = 1;
                    star2.setCheck(false);
                } else {
                    selectedStar = 2;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(false);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_3) {
                if (selectedStar == 3) {
                    selectedStar = 2;
                    star3.setCheck(false);
                } else {
                    selectedStar = 3;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(false);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_4) {
                if (selectedStar == 4) {
                    selectedStar = 3;
                    star4.setCheck(false);
                } else {
                    selectedStar = 4;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(true);
                    star5.setCheck(false);
                }
            } else if (id == R.id.rate_star_5) {
                if (selectedStar == 5) {
                    selectedStar = 4;
                    star5.setCheck(false);
                } else {
                    selectedStar = 5;
                    star1.setCheck(true);
                    star2.setCheck(true);
                    star3.setCheck(true);
                    star4.setCheck(true);
                    star5.setCheck(true);
                }
            } else {
                return;
            }

            v.getContext();
            updateStars(config);
        }
    }

    /**
     * Maps selectedStar to the emoji, the two texts and the button label. For counts 1 to 5 it
     * also moves the slide controller to index selectedStar minus one. Counts 0 to 3 change only
     * the emoji and keep the default feedback texts and rate label. Counts 4 and 5 use the
     * thank-you texts, and only 5 takes its button label from config.marketButtonText.
     */
    public void updateStars(final RateConfig config) {
        int emojiId = R.mipmap.lib_rate_emoji_star_0;
        int titleId = R.string.lib_rate_leave_feedback;
        int descId = R.string.lib_rate_oh_no;
        int buttonId = R.string.lib_rate_btn_rate;
        if (selectedStar == 5) {
            slideController.setRating(4);
            emojiId = R.mipmap.lib_rate_emoji_star_5;
            titleId = R.string.lib_rate_thanks_feedback;
            descId = R.string.lib_rate_like_you;
            buttonId = config.marketButtonText;
        } else if (selectedStar == 4) {
            slideController.setRating(3);
            emojiId = R.mipmap.lib_rate_emoji_star_4;
            titleId = R.string.lib_rate_thanks_feedback;
            descId = R.string.lib_rate_like_you;
        } else if (selectedStar == 3) {
            slideController.setRating(2);
            emojiId = R.mipmap.lib_rate_emoji_star_3;
        } else if (selectedStar == 2) {
            slideController.setRating(1);
            emojiId = R.mipmap.lib_rate_emoji_star_2;
        } else if (selectedStar == 1) {
            slideController.setRating(0);
            emojiId = R.mipmap.lib_rate_emoji_star_1;
        }

        // With no star, the intro shows and the sad and feedback texts are INVISIBLE, so they keep
        // their layout space. The rate button is disabled, and it and its bar are dimmed to half
        // opacity.
        if (selectedStar == 0) {
            animateEmoji(emojiId);
            introText.setVisibility(View.VISIBLE);
            sadText.setVisibility(View.INVISIBLE);
            feedbackText.setVisibility(View.INVISIBLE);

            rateButton.setEnabled(false);
            rateButton.setAlpha(0.5f);
            buttonBar.setAlpha(0.5f);

        } else {
            animateEmoji(emojiId);
            introText.setVisibility(View.INVISIBLE);
            sadText.setVisibility(View.VISIBLE);
            feedbackText.setVisibility(View.VISIBLE);

            sadText.setText(descId);
            feedbackText.setText(titleId);

            rateButton.setText(buttonId);

            rateButton.setEnabled(true);
            rateButton.setAlpha(1.0f);
            buttonBar.setAlpha(1.0f);
        }
    }

    /**
     * Returns true when the country is ID in any case, or when the language code starts with "in";
     * for example, Locale("in", "") gives true. A null locale gives false, and an exception is
     * printed and also gives false.
     */
    public final boolean isIndonesian(Locale locale) {
        if (locale == null)
            return false;

        try {
            String country = locale.getCountry();
            String lang = locale.getLanguage();

            if (!TextUtils.isEmpty(country) && country.equalsIgnoreCase("ID"))
                return true;

            if (!TextUtils.isEmpty(lang) && lang.toLowerCase().startsWith("in"))
                return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

}
