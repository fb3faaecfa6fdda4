/*
 * A click builds a new TextToSpeech engine and stores it on the activity. Speaking is left to
 * TextToSpeechInitListener, which runs once the engine finishes initialising.
 */
package app.ui.listeners;

import android.speech.tts.TextToSpeech;
import android.view.View;

import com.security.protector.applocker.preference.ObserverPreferenceActivity;

public class TextToSpeechStartListener
  implements View.OnClickListener
{
  public final ObserverPreferenceActivity activity;
  
  public TextToSpeechStartListener(ObserverPreferenceActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    // Each click replaces whatever engine the field held before.
    this.activity.textToSpeech = new TextToSpeech(this.activity, new TextToSpeechInitListener(this));
  }
}
