/*
 * Opens TestingGestureActivity so the stored gesture for this password entry can be tried. It
 * passes the names of the entry's gesture file and image file as extras.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.TestingGestureActivity;
import com.security.protector.applocker.preference.AddPasswordEditActivity;

public class TestingGestureOpenListener
  implements View.OnClickListener
{
  public final AddPasswordEditActivity activity;
  
  public TestingGestureOpenListener(AddPasswordEditActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.activity, TestingGestureActivity.class);
    // The gesture files are named after the entry id, as the delete listeners expect.
    intent.putExtra("EXTRA_GESTURE_FILE_NAME", String.valueOf(this.activity.passwordInfo.id) + "gs");
    // For an entry with id 7 the names are "7gs" and "7gesture.jpg". Both come only from the id,
    // so the id must be set before this click.
    intent.putExtra("EXTRA_GESTURE_BITMAP_FILE_NAME", String.valueOf(this.activity.passwordInfo.id) + "gesture.jpg");
    this.activity.startActivity(intent);
  }
}
