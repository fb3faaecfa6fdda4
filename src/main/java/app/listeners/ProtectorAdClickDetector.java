/*
 * Ad click listener subclass for the main protector screen; it only stores the activity and
 * overrides none of the base class's methods.
 */
package app.listeners;

import com.security.protector.applocker.ProtectorActivity;
import com.security.protector.view.AdClickDetectFrameLayout;

public class ProtectorAdClickDetector extends AdClickDetectFrameLayout.AdClickListener {
    public final ProtectorActivity activity;

    public ProtectorAdClickDetector(ProtectorActivity activity) {
        this.activity = activity;
    }

}
