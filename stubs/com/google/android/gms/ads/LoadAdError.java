// Stand-in for Google Mobile Ads (not served by the registry): the error of an ad load.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

	/** The stand-ins load no ad: every load ends with this. */
	public static final int ERROR_CODE_NO_FILL = 3;

	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
