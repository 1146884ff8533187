/*
 * Stand-in for the ad SDK's immersive-ad aspect ratios (com.draviza.sdk.immersiveads), which no
 * registry serves: the shape asked for, given as an int by its caller.
 */
package com.draviza.sdk.immersiveads;

public enum ImmersiveAdAspectRatioSize {
	RATIO_16_9, RATIO_4_3, RATIO_1_1;

	/** The ratio at that position; an unknown number means RATIO_16_9. */
	public static ImmersiveAdAspectRatioSize castToImmersiveAdAspectRatioSize(int value) {
		return value >= 0 && value < values().length ? values()[value] : RATIO_16_9;
	}
}
