package app.lockscreen;

import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import com.security.protector.applocker.R;

import java.util.HashMap;

/**
 * On TTS init, speaks the warning comment; if the language is unsupported, the alarm plays instead
 * when enabled.
 */
public class TtsInitListener implements TextToSpeech.OnInitListener {

    public final LockScreenController owner;

    public TtsInitListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        // Status 0 is TextToSpeech.SUCCESS. speech may be cleared before init completes, hence the
        // null check.
        if (status == 0 && this.owner.speech != null) {
            int result = this.owner.speech.setLanguage(this.owner.context.getResources().getConfiguration().locale);
            // -1 and -2 are LANG_MISSING_DATA and LANG_NOT_SUPPORTED.
            if (result == -1 || result == -2) {
                if (LockSettings.getInstance(this.owner.context).isObserverAlarm()) {
                    this.owner.playAlarm();
                }
                return;
            }
            String commentStr = PreferenceManager.getDefaultSharedPreferences(this.owner.context).getString(this.owner.context.getString(R.string.pref_key_observer_warning_comment_str), this.owner.context.getString(R.string.default_observer_wanring_comment));
            this.owner.speech.setOnUtteranceCompletedListener(new TtsUtteranceListener(this));
            HashMap<String, String> params = new HashMap<>();
            // The utterance ID is needed for the completion listener to fire; "END_TTS" identifies
            // this utterance.
            params.put("utteranceId", "END_TTS");
            this.owner.maximizeAlarmVolume();
            this.owner.speech.speak(commentStr, 0, params);
        }
    }
}
