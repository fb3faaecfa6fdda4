/*
 * Returns the drawn gesture to the caller through the launching intent. If a bitmap exists, it is
 * also written as a PNG to a private app file, and that file's name is added as an extra.
 */
package app.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.security.protector.applocker.DrawingGestureActivity;

import java.io.FileOutputStream;

public class GestureSaveListener implements View.OnClickListener {
    public final DrawingGestureActivity activity;
    public GestureSaveListener(DrawingGestureActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        Intent intent = activity.getIntent();
        intent.putExtra("EXTRA_GESTURE", activity.gesture);
        if(activity.gestureBitmap != null) {
            try {
                // MODE_PRIVATE replaces any existing file of this fixed name, so each save
                // overwrites the last one.
                FileOutputStream fos = activity.openFileOutput("gesture_bitmap_temp", Context.MODE_PRIVATE);
                if(activity.gestureBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
                    // The file name extra is added only when compression succeeds, so a missing
                    // extra means no bitmap file was written.
                    intent.putExtra("EXTRA_GESTURE_BITMAP_FILE_NAME", "gesture_bitmap_temp");
                }
                fos.close();
            } catch(Exception e) {
                // fails to save the temp bitmap.
            }
        }
        // The result is RESULT_OK even when writing the bitmap failed; only the gesture extra is
        // always present.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
