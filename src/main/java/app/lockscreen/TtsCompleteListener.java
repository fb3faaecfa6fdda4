package app.lockscreen;

import android.speech.tts.TextToSpeech;

/**
 * When the spoken warning ends, the alarm starts if the observer alarm is enabled.
 */
public class TtsCompleteListener implements TextToSpeech.OnUtteranceCompletedListener {
	public final TtsInitListener2 owner;

	public TtsCompleteListener(TtsInitListener2 ttsInitListener2) {
		owner = ttsInitListener2;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (LockSettings.getInstance(owner.owner.context).isObserverAlarm()) {
			owner.owner.startAlarm();
		}
	}
}
