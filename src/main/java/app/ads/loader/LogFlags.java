/*
 * Declares one boolean setting, keyed by name and defaulting to false.
 */
package app.ads.loader;

public final class LogFlags {

  public static final SettingValue<Boolean> VERBOSE_LOGGING_ENABLED = SettingValue
      .of("gads:log:verbose_enabled", false);
}
