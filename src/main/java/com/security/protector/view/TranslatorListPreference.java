/*
 * Fills the row's translator_text view with a credit list parsed from a string resource, followed
 * by a thanks line. The resource is split on '#' into entries. Each entry's text before its first
 * '@' is shown 1.2 times larger in one color, and the rest goes on the next line in a second
 * color, with a blank line after each entry.
 */
package com.security.protector.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.security.protector.applocker.R;

import java.util.StringTokenizer;

public class TranslatorListPreference extends Preference {
	public TranslatorListPreference(Context context) {
		super(context);
	}

	public TranslatorListPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TranslatorListPreference(Context context, AttributeSet attrs,
									int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onBindView(View view) {
		super.onBindView(view);

		TextView txtView = (TextView) view.findViewById(R.id.translator_text);
		// Cleared on each bind because the loop only appends; otherwise a rebound view would
		// repeat every entry.
		txtView.setText("");

		StringTokenizer tokenizer = new StringTokenizer(
				getContext().getString(R.string.translation_support_translator),
				"#");

		while (tokenizer.hasMoreElements()) {
			String translator = tokenizer.nextToken();
			// Each entry needs an '@'. Otherwise the first token is the whole entry, and the
			// substring below starts past its end and throws. Example: "Name@de" gives "Name" and
			// then "de".
			StringTokenizer localeTokenizer = new StringTokenizer(translator,
					"@");

			SpannableStringBuilder spannable = new SpannableStringBuilder(
					localeTokenizer.nextToken());
			spannable.setSpan(new ForegroundColorSpan(Color
							.parseColor("#FF555555")), 0, spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable.setSpan(new RelativeSizeSpan(1.2f), 0,
					spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			// Text is appended after the entries already written in this bind, with the name and its
			// remainder on separate lines.
			txtView.append(spannable);
			txtView.append("\n");

			// Skips the first token and the '@' after it. This relies on the token starting at
			// index 0, so it does not hold when an entry begins with '@'.
			spannable = new SpannableStringBuilder(
					translator.substring(spannable.length() + 1));
			spannable.setSpan(new ForegroundColorSpan(Color
							.parseColor("#AA1c706a")), 0, spannable.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			txtView.append(spannable);
			txtView.append("\n\n");
		}

		// thanks
		String string = getContext().getString(
				R.string.translation_support_thanks);
		// Appended once after all entries, in a third color.
		SpannableStringBuilder spannable = new SpannableStringBuilder(string);
		spannable.setSpan(new ForegroundColorSpan(Color
				.parseColor("#99FB7F4F")), 0, string.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		txtView.append(spannable);
	}
}
