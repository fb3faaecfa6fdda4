/*
 * Click handler that removes the view given at construction, not the clicked view, from the lock
 * screen's rootView.
 */
package app.lockscreen;

import android.view.View;

public class RemoveViewClickListener2 implements View.OnClickListener {
  public final LockScreen lockScreen;
  public final View view;

  public RemoveViewClickListener2(LockScreen lockScreen, View view) {
    this.lockScreen = lockScreen;
    this.view = view;
  }

  @Override
  public void onClick(View v) {
    lockScreen.rootView.removeView(view);
  }
}
