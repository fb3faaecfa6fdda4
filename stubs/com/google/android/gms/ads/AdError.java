// Stand-in for Google Mobile Ads (not served by the registry): an ad error.
package com.google.android.gms.ads;

public class AdError {

	public final int code;
	public final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
