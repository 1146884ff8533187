/*
 * Stand-in for the ad SDK's delegate interface (com.draviza.sdk), which no registry serves: the
 * callbacks the SDK makes to the app, as DravizaSdkWrapper implements them.
 */
package com.draviza.sdk;

import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;

public interface AppItUpDelegateInterface {
	void didLoadedInterstitial(String scene_id);
	void didFailedToLoadInterstitial(String scene_id, String error);
	void didCloseInterstitial(String scene_id);
	void didClickInterstitial(String scene_id, String productId);
	void didDisplayInterstitial(String scene_id);
	void didFailedToDisplayInterstitial(String scene_id);
	void staticInterstitialAdLoaded(String scene_id);
	void staticInterstitialAdFailedToLoaded(String scene_id, String error);
	void staticInterstitialAdClosed(String scene_id);
	void staticInterstitialAdClicked(String scene_id, String productId);
	void staticInterstitialAdShown(String scene_id);
	void staticInterstitialAdFailedToShown(String scene_id);
	void onError(String error);
	void onInAppPurchaseRestored(CAInAppDetails caInAppDetails);
	void onInAppPurchaseSuccessed(CAInAppDetails caInAppDetails);
	void onInAppPurchaseFailed(CAInAppError caInAppError);
	void rewardedVideoAdLoaded(String scene_id);
	void rewardedVideoAdFailed(String scene_id, String error);
	void rewardedVideoAdShown(String scene_id);
	void rewardedVideoAdShownFailed(String scene_id, String error);
	void rewardedVideoAdCompleted(String scene_id, int coins);
	void rewardedVideoAdClosed(String scene_id);
	void rewardedVideoAdClicked(String scene_id, String productId);
	void initializedStatus(boolean status);
	void nativeAdClicked(String scene_id, String productId);
}
