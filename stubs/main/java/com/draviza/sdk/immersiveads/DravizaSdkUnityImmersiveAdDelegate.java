/*
 * Stand-in for the ad SDK's immersive-ad delegate (com.draviza.sdk.immersiveads), which no
 * registry serves: what the app (Unity) hears about an immersive ad, from its load to its close.
 */
package com.draviza.sdk.immersiveads;

public interface DravizaSdkUnityImmersiveAdDelegate {
	void immersiveAdLoaded(CAUnityImmersiveAd immersiveAd, String scene_id, boolean isImmersiveAdMuted, boolean isImmersiveAdClickAble);
	void immersiveAdFailedToLoad(String errorDesc, String scene_id);
	void immersiveAdClosed(String scene_id);
}
