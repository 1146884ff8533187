/*
 * Stand-in for the ad SDK's icon-ad load callback (com.draviza.sdk.iconads), which no registry
 * serves: the result of one icon-ad request.
 */
package com.draviza.sdk.iconads;

public interface CAUnityIconLoadDelegate {
	void iconAdLoaded(CAUIconAd iconAd, String scene_id);
	void iconAdFailedToLoad(String error, String scene_id);
}
