/*
 * One widget icon choice: a title string id, locked and unlocked icon drawable ids, and a selected
 * flag that LockItemAdapter shows as a radio button and WidgetIconConfirmListener reads.
 */
package app.listeners;

import com.security.protector.applocker.LockOnOffWidgetConfiguratonActivity;

public class LockItem {
    public LockItem(final LockOnOffWidgetConfiguratonActivity lockOnOffWidgetConfiguratonActivity, final int title, final int lockIconRes, final int unlockIconRes) {
        this.activity = lockOnOffWidgetConfiguratonActivity;
        this.title = title;
        this.lockIconRes = lockIconRes;
        this.unlockIconRes = unlockIconRes;
    }

    public boolean selected;
    public final LockOnOffWidgetConfiguratonActivity activity;
    public int title;
    public int lockIconRes;
    public int unlockIconRes;
}
