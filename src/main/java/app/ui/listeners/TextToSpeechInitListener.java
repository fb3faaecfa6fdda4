/*
 * Handles the end of text-to-speech engine setup started by TextToSpeechStartListener. On success
 * it sets the language to the app resources' locale and speaks the stored warning comment, or the
 * default one. If that language has no data or is unsupported, it offers the TTS settings in a
 * dialog. If setup failed, it shows a toast.
 */
package app.ui.listeners;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.security.protector.applocker.R;
import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class TextToSpeechInitListener
  implements TextToSpeech.OnInitListener
{
  public final TextToSpeechStartListener listener;
  
  public TextToSpeechInitListener(TextToSpeechStartListener listener)
  {
    this.listener = listener;
  }
  
  @Override
  public void onInit(int status)
  {
    if (status == TextToSpeech.SUCCESS)
    {
      // The status parameter is reused to hold setLanguage's result. The engine is reached through
      // activity.textToSpeech, which the start listener assigned.
      status = this.listener.activity.textToSpeech.setLanguage(this.listener.activity.getResources().getConfiguration().locale);
      // Any other result counts as usable, including a language available only with a different
      // country or variant.
      if ((status != TextToSpeech.LANG_MISSING_DATA) && (status != TextToSpeech.LANG_NOT_SUPPORTED))
      {
        // QUEUE_FLUSH drops any speech already queued.
        TextToSpeech tts = this.listener.activity.textToSpeech;
        ObserverPreferenceActivity activity = this.listener.activity;
        tts.speak(activity.prefs.getString(activity.getString(R.string.pref_key_observer_warning_comment_str), this.listener.activity.getString(R.string.default_observer_wanring_comment)), TextToSpeech.QUEUE_FLUSH, null);
      }
      else
      {
        // The dialog's settings button is handled by TtsSettingsClickListener; Cancel only closes
        // the dialog.
        new AlertDialog.Builder(this.listener.activity).setTitle(R.string.dialog_notifications).setMessage(R.string.tts_missing_data_info).setPositiveButton(R.string.dialog_tts_settings, new TtsSettingsClickListener(this)).setNegativeButton(R.string.dialog_cancel, null).show();
      }
    }
    else
    {
      Toast.makeText(this.listener.activity, R.string.toast_msg_tts_initialization_error, Toast.LENGTH_LONG).show();
    }
  }
}
