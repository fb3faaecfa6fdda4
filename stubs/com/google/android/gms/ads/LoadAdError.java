// Stand-in for Google Mobile Ads (not served by the registry): the error of an ad load.
package com.google.android.gms.ads;

/** The stand-ins load no ad: every load ends with this, for no fill. */
public class LoadAdError extends AdError {
}
