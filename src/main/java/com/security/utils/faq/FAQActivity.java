/*
 * Fills the faq_list layout with one FaqCardView per question and answer pair from two string
 * arrays, and keeps every card in the cards list. The activity is passed to each card as its
 * callback, and onExpandRequested collapses every other card that is expanded.
 */
package com.security.utils.faq;

import android.os.Bundle;
import android.widget.LinearLayout;

import com.security.protector.applocker.BaseActivity;
import com.security.protector.applocker.R;

import app.faq.FaqCardView;
import app.lockscreen.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Frequently asked questions, one expandable card each; opening one card closes the others.
 */
public class FAQActivity extends BaseActivity implements FaqCardView.ToggleCallback {

    public final List<FaqCardView> cards = new ArrayList<FaqCardView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faq_main);
        LinearLayout list = (LinearLayout) findViewById(R.id.faq_list);
        String[] questions = getResources().getStringArray(R.array.faq_questions);
        String[] answers = getResources().getStringArray(R.array.faq_answers);
        int margin = ViewUtils.dpToPx(this, 8);
        // When the arrays differ in length the extra entries are dropped; 10 questions and 9
        // answers give 9 cards.
        for (int i = 0; i < questions.length && i < answers.length; i++) {
            FaqCardView card = new FaqCardView(this, questions[i], answers[i], i);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // With no bottom margin, each gap between cards comes from the next card's 8 dp top
            // margin alone.
            params.setMargins(margin, margin, margin, 0);
            list.addView(card, params);
            cards.add(card);
        }
    }

    @Override
    public void onExpandRequested(FaqCardView viewInstance) {
        for (FaqCardView card : cards) {
            // Identity comparison skips the card that asked to expand.
            if (card != viewInstance && card.expanded) {
                card.setExpanded(false, true);
            }
        }
    }
}
