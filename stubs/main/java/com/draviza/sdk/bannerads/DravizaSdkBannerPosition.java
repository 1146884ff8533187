/*
 * Stand-in for the ad SDK's banner position (com.draviza.sdk.bannerads), which no registry serves:
 * the screen edge a banner sits on.
 */
package com.draviza.sdk.bannerads;

public enum DravizaSdkBannerPosition {
	TOP, BOTTOM
}
