package com.draviza.consoliadsunitywrapper;

/**
 * What Unity implements to hear about one banner shown through DravizaSdkWrapper.showBanner: each
 * call names the banner's scene id as a string and is made on a thread of its own.
 */
public interface DravizaSdkBannerDelegate {
	void bannerAdLoaded(String scene_id);
	void bannerAdFailedToLoad(String scene_id, String errorDesc);
	void bannerAdRefreshed(String scene_id);
	void bannerAdClicked(String scene_id, String productId);
	void bannerAdClosed(String scene_id);
}
