package app.rating.config;

import com.security.protector.applocker.R;

/**
 * Settings of one rating dialog, filled by RateController.
 */
public class RateConfig {
    /** Set by RateController to the right-to-left language flag. */
    public boolean showOnLaunch;
    /** Set by RateController to the manifest's RTL support flag. */
    public boolean cancelable;
    /** Shows the dialog even when the app was already rated. */
    public boolean alwaysShow;
    /** Selects the dark look. */
    public boolean remindLater;
    /** Store page URL. */
    public String message;
    /** App that should open the store page; empty lets any app open it. */
    public String marketPackage;
    /** Text shown while no star is picked. */
    public String title;
    /** Rate button text for five stars. */
    public int marketButtonText = R.string.lib_rate_btn_market;
}
