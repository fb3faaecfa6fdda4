/*
 * Builds an in-place notice dialog on the lock screen when clicked, asking the user to turn on the
 * accessibility-based engine. The inflated view is added to the controller's root view. Each of
 * the dialog's three click handlers gets this listener and the dialog view, so it can later remove
 * the dialog from that same root.
 */
package app.lockscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.security.protector.applocker.R;

public class AccessibilityNoticeListener implements View.OnClickListener {
    public final LockScreenController owner;

    public AccessibilityNoticeListener(LockScreenController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        final View dialog =
                ((LayoutInflater) owner.context.getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_view, null);
        // The fixed id lets the dialog be found by id inside the root view.
        dialog.setId(R.id.enable_accessibility_notice_dialog_view);
        // The width comes from the controller's helper, so the dialog follows the lock screen's
        // sizing.
        dialog.findViewById(R.id.dialog_view_layout).getLayoutParams().width =
                LockScreenController.computeDialogWidth(owner.context);
        ((TextView) dialog.findViewById(R.id.dialog_view_title_text)).setText(
                R.string.dialog_notifications);
        ((TextView) dialog.findViewById(R.id.dialog_view_msg_text)).setText(
                owner.context.getString(R.string.enable_accessibility_notice_in_lock_screen) +
                        "\n\n" +
                        owner.context.getString(R.string.pref_title_improved_lock_engine));
        dialog.findViewById(R.id.button1).setOnClickListener(
                new AllowPermissionClickListener(this, dialog));
        dialog.findViewById(R.id.button2).setOnClickListener(
                new NoticeDismissListener(this, dialog));
        // A click on the dialog's own background, outside its buttons, also dismisses it.
        dialog.setOnClickListener(new NoticeOutsideClickListener(this, dialog));
        owner.rootView.addView(dialog);
    }
}
