/*
 * Callback bound to the host activity. Other listeners cast to this type to reach the activity,
 * and both log methods write an error-level line under the "devrate" tag.
 */
package app.feedback;

import android.app.Activity;
import android.util.Log;

import app.rating.config.RateCallback;

public final class RateCallbackImpl implements RateCallback {
    public final Activity activity;
    public RateCallbackImpl(Activity activity){
        this.activity = activity;
    }

    @Override
    public void logStep(int step) {
        Log.e("devrate", "one__2".concat(String.valueOf(step)));
    }

    @Override
    public void logError(Throwable e) {
        Log.e("devrate", "one__".concat(String.valueOf(e)));
    }
}
