/*
 * Closes the accessibility notice by removing its dialog view from the controller's root view when
 * the second button is pressed.
 */
package app.lockscreen;

import android.view.View;

public class NoticeDismissListener implements View.OnClickListener {
    public final AccessibilityNoticeListener owner;
    public final View view;

    public NoticeDismissListener(AccessibilityNoticeListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.owner.rootView.removeView(view);
    }
}
