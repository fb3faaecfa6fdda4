/*
 * Utterance completion listener for OverlayTtsInitListener that starts the LockScreen alarm after
 * the warning is spoken, only if the observer alarm setting is on.
 */
package app.lockscreen;

import android.speech.tts.TextToSpeech;

public class TtsCompleteListener implements TextToSpeech.OnUtteranceCompletedListener {
	public final OverlayTtsInitListener owner;

	public TtsCompleteListener(OverlayTtsInitListener ttsInitListener) {
		owner = ttsInitListener;
	}

	@Override
	public void onUtteranceCompleted(String utteranceId) {
		if (LockSettings.getInstance(owner.owner.context).isObserverAlarm()) {
			owner.owner.startAlarm();
		}
	}
}
