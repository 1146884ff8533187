/*
 * Stand-in for the ad SDK's loaded icon ad (com.draviza.sdk.iconads), which no registry serves. It
 * reports its close to the delegate it was given.
 */
package com.draviza.sdk.iconads;

public class CAUIconAd {
	private final String sceneId;
	private DravizaSdkUIconAdDelegate iconAdDelegate;

	public CAUIconAd(String sceneId) {
		this.sceneId = sceneId;
	}

	public void setIconAdDelegate(DravizaSdkUIconAdDelegate iconAdDelegate) {
		this.iconAdDelegate = iconAdDelegate;
	}

	public void trackAdClose() {
		if (iconAdDelegate != null) {
			iconAdDelegate.iconAdClosed(sceneId);
		}
	}
}
