/*
 * Removes the accessibility notice dialog from the controller's root view when the dialog itself,
 * outside its buttons, is clicked.
 */
package app.lockscreen;

import android.view.View;

public class NoticeOutsideClickListener implements View.OnClickListener {
    public final AccessibilityNoticeListener owner;
    public final View view;

    public NoticeOutsideClickListener(AccessibilityNoticeListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        owner.owner.rootView.removeView(view);
    }
}
