/*
 * Stand-in for the ad SDK's icon-ad delegate (com.draviza.sdk.iconads), which no registry serves:
 * what the app (Unity) hears about an icon ad, from its load to its close.
 */
package com.draviza.sdk.iconads;

public interface DravizaSdkUIconAdDelegate {
	void iconAdLoaded(CAUIconAd iconAd, String scene_id);
	void iconAdFailedToLoad(String error, String scene_id);
	void iconAdClosed(String scene_id);
}
