/*
 * Stand-in for the ad SDK's immersive-ad load callback (com.draviza.sdk.immersiveads), which no
 * registry serves: the result of one immersive-ad request.
 */
package com.draviza.sdk.immersiveads;

public interface CAUnityImmersiveLoadDelegate {
	void immersiveAdLoaded(CAUnityImmersiveAd immersiveAd, String scene_id, boolean isImmersiveAdMuted, boolean isImmersiveAdClickAble);
	void immersiveAdFailedToLoad(String errorDesc, String scene_id);
}
