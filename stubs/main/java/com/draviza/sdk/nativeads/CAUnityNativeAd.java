/*
 * Stand-in for the ad SDK's loaded native ad (com.draviza.sdk.nativeads), which no registry
 * serves: it holds the delegate the app gave it.
 */
package com.draviza.sdk.nativeads;

public class CAUnityNativeAd {
	private DravizaSdkUNativeAdDelegate nativeAdDelegate;

	public void setDravizaSdkUNativeAdDelegate(DravizaSdkUNativeAdDelegate nativeAdDelegate) {
		this.nativeAdDelegate = nativeAdDelegate;
	}
}
