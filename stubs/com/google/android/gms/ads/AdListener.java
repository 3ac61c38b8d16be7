// Stand-in for the Google Mobile Ads SDK (not served here): the ad listener, kept under the
// SDK's short member name.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called when an ad has loaded. */
	public void a() {
	}
}
