/*
 * Deletes one custom lock screen background after the user confirms in a dialog. It removes the
 * image file and, when index 0 is deleted, clears the activity's preview. It then reloads the
 * background manager, resets the lock screen controller, and drops the item from the list and
 * adapter.
 */
package app.listeners;

import android.content.DialogInterface;

import com.security.protector.applocker.LockScreenSettingActivity;

import app.lockscreen.LockBackgroundManager;
import app.lockscreen.LockScreenController;

import java.io.File;
import java.lang.ref.WeakReference;

public class LockScreenDeleteListener implements DialogInterface.OnClickListener {
    public final LockBackgroundItemListener owner;
    public final int index;

    public LockScreenDeleteListener(LockBackgroundItemListener owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        LockScreenSettingActivity.BackgroundItem item = this.owner.activity.backgroundItems.get(this.index);
        new File(LockScreenSettingActivity.getBackgroundFolder(this.owner.activity), item.name).delete();

        // Deleting index 0 always ends with backgroundDrawable null and applyBackground(null).
        // When other items remain and a drawable was set, the background file is also looked up
        // again for the current brightness.
        if(this.index == 0) {
            if(this.owner.activity.backgroundItems.size() == 1) {
                this.owner.activity.backgroundDrawable = null;
            } else if (this.owner.activity.backgroundDrawable != null) {
                this.owner.activity.applyBackground(null);
                LockBackgroundManager.getInstance().findBackgroundFile(this.owner.activity, this.owner.activity.backBrightness);
                this.owner.activity.backgroundDrawable = null;
            }
            this.owner.activity.applyBackground(this.owner.activity.backgroundDrawable);
        }
        LockBackgroundManager.getInstance().reload(this.owner.activity);
        LockScreenController.reset();
        if (item.thumbnail != null){
            new WeakReference<>(item.thumbnail);
            item.thumbnail = null;
        }
        // The item is removed only after the file deletion and the reload, so this.index still
        // refers to this item in all the steps above.
        this.owner.activity.backgroundItems.remove(this.index);
        this.owner.activity.backgroundAdapter.notifyDataSetChanged();
        System.gc();
    }
}
