/*
 * Drives the settings screen's feedback item under Robolectric: each test opens the settings
 * activity, taps the item by its list position and works the dialog that appears. Three stars lead
 * to a checkbox form and a mail intent, five stars to a store intent, and both set the default
 * preference "hasRated", after which the item goes straight to the mail. The main looper is idled
 * after taps so that posted dismissals and follow-up dialogs happen before the assertions.
 */
package app.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.rateus.view.StarCheckView;
import com.security.protector.applocker.AppTest;
import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ProtectPreferenceActivity;

/** The settings' feedback item: the five-star rating dialog, then the store page or the feedback mail. */
public class RateDialogTest extends AppTest {

	/**
	 * Star ids in order, so STARS[i] is star i + 1; starTapsSetTheRating depends on this order.
	 */
	private static final int[] STARS = {R.id.rate_star_1, R.id.rate_star_2, R.id.rate_star_3, R.id.rate_star_4, R.id.rate_star_5};

	@Test
	public void fewStarsSendFeedbackMailAndRatedIsRemembered() {
		ProtectPreferenceActivity settings = openSettings();
		Dialog rate = clickFeedback(settings);
		for (int star : STARS) assertTrue(rate.findViewById(star).isShown());
		TextView rateButton = rate.findViewById(R.id.rate_btn);
		// The button stays disabled until a star is chosen.
		assertFalse(rateButton.isEnabled());
		rate.findViewById(R.id.rate_star_3).performClick();
		assertTrue(rateButton.isEnabled());
		rateButton.performClick();
		// Idling lets the posted dismissal run and the follow-up form show.
		ShadowLooper.idleMainLooper();
		assertFalse(rate.isShowing());

		// The rating dialog has closed, so the latest dialog is the feedback form.
		Dialog form = ShadowDialog.getLatestDialog();
		assertTrue(form.isShowing());
		CheckBox second = form.findViewById(R.id.feedback_option_2), fourth = form.findViewById(R.id.feedback_option_4);
		second.setChecked(true);
		fourth.setChecked(true);
		form.findViewById(R.id.btn_submit).performClick();
		ShadowLooper.idleMainLooper();
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		// Each checked option becomes a "- " line in option order: options 2 and 4 give "- <text
		// 2>\n- <text 4>\n".
		assertEquals("- " + second.getText() + "\n- " + fourth.getText() + "\n", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(form.isShowing());
		assertTrue(rated());

		// Rated: the item now writes the mail straight away
		settings = openSettings();
		// An unchanged count after the tap shows that no dialog was shown once the rating is
		// stored.
		int shown = ShadowDialog.getShownDialogs().size();
		clickFeedback(settings);
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		assertEquals(Intent.ACTION_SENDTO, nextStarted().getAction());
	}

	@Test
	public void fiveStarsOpenStorePage() {
		Dialog rate = clickFeedback(openSettings());
		rate.findViewById(R.id.rate_star_5).performClick();
		TextView rateButton = rate.findViewById(R.id.rate_btn);
		// Choosing five stars switches the button label to the market text.
		assertEquals(app.getString(R.string.lib_rate_btn_market), rateButton.getText().toString());
		rateButton.performClick();
		ShadowLooper.idleMainLooper();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
		assertEquals("com.android.vending", store.getPackage());
		assertFalse(rate.isShowing());
		assertTrue(rated());
	}

	@Test
	public void starTapsSetTheRating() {
		Dialog rate = clickFeedback(openSettings());
		for (int i = 0; i < STARS.length; i++) {
			rate.findViewById(STARS[i]).performClick();
			// Tapping star i + 1 checks every star up to it: at i = 2, three stars are checked.
			assertEquals(i + 1, checkedStars(rate));
		}
		// Tapping the top star again takes one star off; none left disables the button
		rate.findViewById(R.id.rate_star_5).performClick();
		assertEquals(4, checkedStars(rate));
		assertFalse(((StarCheckView) rate.findViewById(R.id.rate_star_5)).checked);
		// With four stars the label is back to the plain rate text.
		assertEquals(app.getString(R.string.lib_rate_btn_rate), ((TextView) rate.findViewById(R.id.rate_btn)).getText().toString());
		// With four stars checked, tapping the first star leaves only that one checked.
		rate.findViewById(R.id.rate_star_1).performClick();
		assertEquals(1, checkedStars(rate));
		rate.findViewById(R.id.rate_star_1).performClick();
		assertEquals(0, checkedStars(rate));
		assertFalse(rate.findViewById(R.id.rate_btn).isEnabled());
		// The rate button was never pressed, so nothing is stored.
		assertFalse(rated());
	}

	private static int checkedStars(Dialog rate) {
		int checked = 0;
		for (int star : STARS) {
			if (((StarCheckView) rate.findViewById(star)).checked) checked++;
		}
		return checked;
	}

	private ProtectPreferenceActivity openSettings() {
		return start(ProtectPreferenceActivity.class, new Intent(app, ProtectPreferenceActivity.class));
	}

	/** Taps the settings' feedback item; returns the dialog it shows. */
	private Dialog clickFeedback(PreferenceActivity settings) {
		// The item is matched against each adapter row by identity, and performItemClick taps that
		// row as a user would.
		Preference item = settings.findPreference(app.getString(R.string.pref_key_feedback));
		ListView list = settings.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) == item) list.performItemClick(null, i, adapter.getItemId(i));
		}
		ShadowLooper.idleMainLooper();
		// If no row matched, nothing was clicked and this returns whichever dialog Robolectric
		// recorded last.
		return ShadowDialog.getLatestDialog();
	}

	private boolean rated() {
		// An absent key reads as false.
		return PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hasRated", false);
	}
}
