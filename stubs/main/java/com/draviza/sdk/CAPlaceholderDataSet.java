/*
 * Stand-in for the ad SDK's placeholder settings (com.draviza.sdk), which no registry serves. The
 * real settings come from the ad server; this stand-in has none, so a banner keeps the position
 * the app gave it.
 */
package com.draviza.sdk;

import com.draviza.sdk.bannerads.DravizaSdkBannerPosition;

public class CAPlaceholderDataSet {
	private static final CAPlaceholderDataSet instance = new CAPlaceholderDataSet();

	public static CAPlaceholderDataSet getInstance() {
		return instance;
	}

	public DravizaSdkBannerPosition getDravizaSdkBannerPosition(PlaceholderName placeholderName, DravizaSdkBannerPosition appPosition) {
		return appPosition;
	}
}
