/*
 * Text-to-speech init callback for a LockScreen that speaks the stored observer warning text,
 * after which TtsCompleteListener starts the alarm if the observer alarm setting is on. If the
 * language for the device locale is missing or unsupported, speech is skipped and the alarm starts
 * directly under the same setting.
 */
package app.lockscreen;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.security.protector.applocker.R;

import java.util.HashMap;

public class OverlayTtsInitListener implements TextToSpeech.OnInitListener {
	public final LockScreen owner;

	public OverlayTtsInitListener(LockScreen lockScreen) {
		owner = lockScreen;
	}

	@Override
	public void onInit(int status) {
		// Nothing happens when init fails or the screen's speech engine is null.
		if (status == TextToSpeech.SUCCESS && owner.speech != null) {
			int language = owner.speech.setLanguage(owner.context.getResources().getConfiguration().locale);
			if (language == TextToSpeech.LANG_MISSING_DATA || language == TextToSpeech.LANG_NOT_SUPPORTED) {
				if (LockSettings.getInstance(owner.context).isObserverAlarm()) {
					owner.startAlarm();
				}
				return;
			}
			String warningText = PreferenceManager.getDefaultSharedPreferences(owner.context)
					.getString(
							owner.context
									.getString(R.string.pref_key_observer_warning_comment_str),
							owner.context
									.getString(R.string.default_observer_wanring_comment));
			owner.speech.setOnUtteranceCompletedListener(new TtsCompleteListener(this));
			HashMap<String, String> params = new HashMap<>();
			// The utterance id is what makes the completion listener fire for this speech.
			params.put("utteranceId", "END_TTS");
			owner.raiseVolume();
			owner.speech.speak(warningText, TextToSpeech.QUEUE_FLUSH, params);
		}
	}
}
