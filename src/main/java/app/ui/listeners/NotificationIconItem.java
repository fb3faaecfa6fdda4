/*
 * Holds one notification icon choice: a string resource for its name, two drawable resources for
 * the lock-on and lock-off images, and a selected flag. The flag starts false; the adapter renders
 * it and IconTypeSaveListener scans it.
 */
package app.ui.listeners;

import com.security.protector.applocker.preference.PreferenceNotificationIconActivity;

public class NotificationIconItem {
    public final PreferenceNotificationIconActivity activity;

    public int textId;

    public int lockOnIconId;

    public int lockOffIconId;

    public boolean selected;

    public NotificationIconItem(PreferenceNotificationIconActivity activity, int textId, int lockOnIconId, int lockOffIconId) {
        this.activity = activity;
        this.textId = textId;
        this.lockOnIconId = lockOnIconId;
        this.lockOffIconId = lockOffIconId;
    }
}
