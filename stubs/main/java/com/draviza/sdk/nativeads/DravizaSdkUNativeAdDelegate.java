/*
 * Stand-in for the ad SDK's native-ad delegate (com.draviza.sdk.nativeads), which no registry
 * serves: what the app (Unity) hears about a native ad.
 */
package com.draviza.sdk.nativeads;

public interface DravizaSdkUNativeAdDelegate {
	void onNativeAdLoaded(CAUnityNativeAd nativeAd);
	void onNativeAdFailedToLoad();
}
