/*
 * Stand-in for the ad SDK's loaded immersive ad (com.draviza.sdk.immersiveads), which no registry
 * serves. It keeps the aspect ratio it was asked in and reports its close to the delegate it was
 * given.
 */
package com.draviza.sdk.immersiveads;

public class CAUnityImmersiveAd {
	private final String sceneId;
	private final ImmersiveAdAspectRatioSize aspectRatio;
	private DravizaSdkUnityImmersiveAdDelegate immersiveAdDelegate;

	public CAUnityImmersiveAd(String sceneId, ImmersiveAdAspectRatioSize aspectRatio) {
		this.sceneId = sceneId;
		this.aspectRatio = aspectRatio;
	}

	public void setImmersiveAdDelegate(DravizaSdkUnityImmersiveAdDelegate immersiveAdDelegate) {
		this.immersiveAdDelegate = immersiveAdDelegate;
	}

	public void trackAdClose() {
		if (immersiveAdDelegate != null) {
			immersiveAdDelegate.immersiveAdClosed(sceneId);
		}
	}
}
