package app.ui.listeners;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

/**
 * Speaks the warning comment once TTS is ready, or tells the user what went wrong.
 */
public class TextToSpeechInitListener
  implements TextToSpeech.OnInitListener
{
  public final TextToSpeechStartListener listener;
  
  public TextToSpeechInitListener(TextToSpeechStartListener paramTextToSpeechStartListener)
  {
    this.listener = paramTextToSpeechStartListener;
  }
  
  @Override
  public void onInit(int paramInt)
  {
    // 0 is TextToSpeech.SUCCESS.
    if (paramInt == 0)
    {
      paramInt = this.listener.activity.textToSpeech.setLanguage(this.listener.activity.getResources().getConfiguration().locale);
      // -1: language data missing, -2: language not supported
      if ((paramInt != -1) && (paramInt != -2))
      {
        // 0 is QUEUE_FLUSH, which drops any speech already queued.
        paramInt = 0;
        TextToSpeech localTextToSpeech = this.listener.activity.textToSpeech;
        ObserverPreferenceActivity localObserverPreferenceActivity = this.listener.activity;
        localTextToSpeech.speak(localObserverPreferenceActivity.prefs.getString(localObserverPreferenceActivity.getString(R.string.pref_key_observer_warning_comment_str), this.listener.activity.getString(R.string.default_observer_wanring_comment)), paramInt, null);
      }
      else
      {
        new AlertDialog.Builder(this.listener.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.tts_missing_data_info).setPositiveButton(R.string.dialog_tts_settings, new TtsSettingsClickListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
      }
    }
    else
    {
      // 1 is Toast.LENGTH_LONG.
      Toast.makeText(this.listener.activity, R.string.toast_msg_tts_initialization_error, 1).show();
    }
  }
}
