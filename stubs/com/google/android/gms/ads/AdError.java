// Stand-in for Google Mobile Ads (not served by the registry): an ad error.
package com.google.android.gms.ads;

/**
 * Carries no code or message here, unlike the Google Mobile Ads AdError.
 */
public class AdError {
}
