/*
 * Opens the permission-check screen from the accessibility notice, then removes the notice dialog
 * from the lock screen's root view.
 */
package app.lockscreen;

import android.content.Intent;
import android.view.View;

import com.security.protector.applocker.AllowPermissionCheckActivity;

public class AllowPermissionClickListener implements View.OnClickListener {
    public final AccessibilityNoticeListener owner;
    public final View view;

    public AllowPermissionClickListener(AccessibilityNoticeListener owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        final Intent intent = AllowPermissionCheckActivity.createIntent(owner.owner.context, 1);
        // NEW_TASK is required when starting an activity from a context that may not be an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.owner.context.startActivity(intent);
        owner.owner.rootView.removeView(view);
    }
}
