/*
 * Stand-in for the ad SDK's native-ad load callback (com.draviza.sdk.nativeads), which no registry
 * serves: the result of one native-ad request.
 */
package com.draviza.sdk.nativeads;

public interface CANativeULoadDelegate {
	void onNativeAdLoaded(CAUnityNativeAd nativeAd);
	void onNativeAdFailedToLoad();
}
