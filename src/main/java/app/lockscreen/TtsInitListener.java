/*
 * Speaks the observer warning once text-to-speech is ready. The voice is set to the device locale,
 * and the stored warning text, or the default, is spoken at maximised alarm volume;
 * TtsUtteranceListener is told when it ends. If the locale lacks voice data or is unsupported, the
 * alarm plays instead when the observer alarm setting is on.
 */
package app.lockscreen;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.security.protector.applocker.R;

import java.util.HashMap;

public class TtsInitListener implements TextToSpeech.OnInitListener {

    public final LockScreenController owner;

    public TtsInitListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        // speech may be cleared before init completes, hence the null check.
        if (status == TextToSpeech.SUCCESS && this.owner.speech != null) {
            int result = this.owner.speech.setLanguage(this.owner.context.getResources().getConfiguration().locale);
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                if (LockSettings.getInstance(this.owner.context).isObserverAlarm()) {
                    this.owner.playAlarm();
                }
                return;
            }
            String commentStr = PreferenceManager.getDefaultSharedPreferences(this.owner.context).getString(this.owner.context.getString(R.string.pref_key_observer_warning_comment_str), this.owner.context.getString(R.string.default_observer_wanring_comment));
            this.owner.speech.setOnUtteranceCompletedListener(new TtsUtteranceListener(this));
            HashMap<String, String> params = new HashMap<>();
            // The completion listener is called only for utterances that carry an id, so END_TTS
            // is what lets it fire.
            params.put("utteranceId", "END_TTS");
            this.owner.maximizeAlarmVolume();
            // QUEUE_FLUSH drops anything already queued, so the warning plays at once.
            this.owner.speech.speak(commentStr, TextToSpeech.QUEUE_FLUSH, params);
        }
    }
}
