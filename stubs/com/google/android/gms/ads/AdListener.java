// Stand-in for the Google Mobile Ads SDK (not served here): the ad listener.
package com.google.android.gms.ads;

public abstract class AdListener {
	/** Called when an ad has loaded. */
	public void onAdLoaded() {
	}
}
