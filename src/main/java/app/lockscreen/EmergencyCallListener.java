package app.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Emergency-call button of the entire lock: opens the emergency dialer, which the lock service
 * lets through (WindowChangeHandler exempts com.android.phone.Emergency*).
 */
public class EmergencyCallListener implements View.OnClickListener {

    public final Context context;

    public EmergencyCallListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent("com.android.phone.EmergencyDialer.DIAL");
        // NEW_TASK lets a plain Context, such as a service, start the dialer. EXCLUDE_FROM_RECENTS
        // keeps the dialer out of the recents list.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        // A device without the emergency dialer leaves the button without effect.
        try {
            context.startActivity(intent);
        } catch (Throwable ignored) {
        }
    }
}
