/*
 * Stand-in for the ad SDK's banner listener (com.draviza.sdk.bannerads), which no registry serves:
 * what the SDK tells the app about one banner.
 */
package com.draviza.sdk.bannerads;

import com.draviza.sdk.PlaceholderName;

public interface DravizaSdkBannerAdListener {
	void onBannerAdLoaded(PlaceholderName placeholderName);
	void onBannerAdFailedToLoad(PlaceholderName placeholderName, String errorDesc);
	void onBannerAdRefreshed(PlaceholderName placeholderName);
	void onBannerAdClicked(PlaceholderName placeholderName, String productId);
	void onBannerAdClosed(PlaceholderName placeholderName);
}
