package com.security.protector.applocker;

/**
 * Process-wide state of the main screen.
 */
public class AppLocker {

	/** Set while the main screen was opened without a password check behind it. */
	public static boolean passwordChecking;
}
