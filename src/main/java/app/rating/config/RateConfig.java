package app.rating.config;

import com.security.protector.applocker.R;

/**
 * Settings of one rating dialog, filled by RateController.
 */
public class RateConfig {
    /** The UI language is written right to left. */
    public boolean rtlLanguage;
    /** The manifest declares RTL layout support. */
    public boolean rtlSupported;
    /** Shows the dialog even when the app was already rated. */
    public boolean alwaysShow;
    /** Selects the dark look. */
    public boolean darkTheme;
    /** Store page URL. */
    public String storeUrl;
    /** App that should open the store page; empty lets any app open it. */
    public String marketPackage;
    /** Text shown while no star is picked. */
    public String title;
    /** Rate button text for five stars. */
    public int marketButtonText = R.string.lib_rate_btn_market;
}
