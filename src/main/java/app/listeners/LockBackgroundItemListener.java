/*
 * Handles taps in the lock background list. The final slot opens the system image picker, and any
 * other slot asks whether to delete that background, passing its position to
 * LockScreenDeleteListener.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.security.protector.applocker.LockScreenSettingActivity;
import com.security.protector.applocker.R;

public class LockBackgroundItemListener implements AdapterView.OnItemClickListener {
    public final LockScreenSettingActivity activity;

    public LockBackgroundItemListener(LockScreenSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The last item picks a new background, the others offer deletion
        if (position == activity.backgroundItems.size() - 1) {
            try {
                // The picker result arrives in the activity's onActivityResult with request code
                // 2, which must match there.
                final Intent pickPhotoIntent = new Intent(Intent.ACTION_PICK);
                pickPhotoIntent.setType("vnd.android.cursor.dir/image");
                pickPhotoIntent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // With four items, position 3 reaches this picker, while positions 0 to 2 prompt
                // deletion.
                activity.startActivityForResult(pickPhotoIntent, 2);
            } catch (Exception e) {
                // Any exception while launching, such as no app able to pick images, shows this
                // toast instead.
                Toast.makeText(activity, R.string.toast_msg_app_no_found, Toast.LENGTH_LONG).show();
            }
        } else {
            // The negative button has no listener, so No only dismisses; the position is captured
            // now and refers to the list as it was when tapped.
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.dialog_title_delete_lock_background)
                    .setMessage(R.string.dialog_msg_delete_lock_background)
                    .setPositiveButton(R.string.dialog_ok, new LockScreenDeleteListener(this, position))
                    .setNegativeButton(R.string.dialog_no, null)
                    .show();
        }
    }
}
