/*
 * Stand-in for the ad SDK's ad kinds (com.draviza.sdk.inapp), which no registry serves: the kind
 * of ad an in-app purchase came from.
 */
package com.draviza.sdk.inapp;

public enum CAAdType {
	KCAInterstitialAd, KCABannerAd, KCARewardedAd, KCANative, KCADraviZaIconAd, KCAVideoAd
}
