/*
 * Stand-in for the ad SDK's platform kind (com.draviza.sdk), which no registry serves: the
 * platform the plugin is called from, given as an int by its caller.
 */
package com.draviza.sdk;

public enum SDKPlatform {
	ANDROID, UNITY;

	/** The platform at that position; an unknown number counts as ANDROID. */
	public static SDKPlatform fromInteger(int value) {
		return value >= 0 && value < values().length ? values()[value] : ANDROID;
	}
}
