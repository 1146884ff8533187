package com.draviza.consoliadsunitywrapper;

/**
 * What Unity implements to hear the ad SDK through DravizaSdkWrapper: one method for each call the
 * wrapper makes, each made on a thread of its own. Scene ids arrive as strings; in-app purchase
 * details and errors arrive as JSON.
 */
public interface DravizaSdkDelegate {
	void initializedStatus(boolean status);
	void onError(String error);

	void didLoadedInterstitial(String scene_id);
	void didFailedToLoadInterstitial(String scene_id, String error);
	void didDisplayInterstitial(String scene_id);
	void didFailedToDisplayInterstitial(String scene_id, String error);
	void didClickInterstitial(String scene_id, String productId);
	void didCloseInterstitial(String scene_id);

	void staticInterstitialAdLoaded(String scene_id);
	void staticInterstitialAdFailedToLoaded(String scene_id, String error);
	void staticInterstitialAdShown(String scene_id);
	void staticInterstitialAdFailedToDisplay(String scene_id, String error);
	void staticInterstitialAdClicked(String scene_id, String productId);
	void staticInterstitialAdClosed(String scene_id);

	void rewardedVideoAdLoaded(String scene_id);
	void rewardedVideoAdFailed(String scene_id, String error);
	void rewardedVideoAdShown(String scene_id);
	void rewardedVideoAdShownFailed(String scene_id, String error);
	void rewardedVideoAdCompleted(String scene_id, int coins);
	void rewardedVideoAdClicked(String scene_id, String productId);
	void rewardedVideoAdClosed(String scene_id);

	void onInAppPurchaseSuccessed(String caInAppDetailsJson);
	void onInAppPurchaseRestored(String caInAppDetailsJson);
	void onInAppPurchaseFailed(String caInAppErrorJson);
}
