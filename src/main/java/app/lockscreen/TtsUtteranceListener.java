/*
 * Utterance completion listener for TtsInitListener; when speech ends it calls playAlarm on that
 * listener's owner if the observer alarm setting is on.
 */
package app.lockscreen;

import android.speech.tts.TextToSpeech;

public class TtsUtteranceListener implements TextToSpeech.OnUtteranceCompletedListener {
	public final TtsInitListener owner;

	public TtsUtteranceListener(TtsInitListener ttsInitListener) {
		owner = ttsInitListener;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (LockSettings.getInstance(owner.owner.context).isObserverAlarm()) {
			owner.owner.playAlarm();
		}
	}
}
