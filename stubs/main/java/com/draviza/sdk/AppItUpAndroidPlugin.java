/*
 * Stand-in for the ad SDK's plugin (com.draviza.sdk), which no registry serves. It is no ad
 * service: it fetches, earns and charges nothing. It accepts any non-empty app key and reports
 * that as its initialization; then it "loads" an ad of each kind for any scene on request and
 * reports it, shows a loaded interstitial or rewarded video once (shown, then closed) and reports
 * a failure for one not loaded. Without initialization every load fails. Like the SDK, it reports
 * on the main thread, through the main looper.
 */
package com.draviza.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.draviza.sdk.bannerads.DravizaSdkBannerAdListener;
import com.draviza.sdk.bannerads.DravizaSdkBannerView;
import com.draviza.sdk.iconads.CAUIconAd;
import com.draviza.sdk.iconads.CAUnityIconLoadDelegate;
import com.draviza.sdk.immersiveads.CAUnityImmersiveAd;
import com.draviza.sdk.immersiveads.CAUnityImmersiveLoadDelegate;
import com.draviza.sdk.immersiveads.ImmersiveAdAspectRatioSize;
import com.draviza.sdk.nativeads.CANativeULoadDelegate;
import com.draviza.sdk.nativeads.CAUnityNativeAd;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AppItUpAndroidPlugin {
	/** The coins a completed rewarded video carries; the stand-in has no reward settings from a server. */
	public static final int REWARDED_VIDEO_COINS = 10;
	public static final String NOT_INITIALIZED = "SDK not initialized";
	public static final String NOT_LOADED = "no ad loaded for this scene";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final AppItUpDelegateInterface delegate;
	private final boolean initialized;
	/** Scene ids holding a loaded ad that has not been shown yet. */
	private final Set<String> interstitials = ConcurrentHashMap.newKeySet();
	private final Set<String> rewardedVideos = ConcurrentHashMap.newKeySet();

	public AppItUpAndroidPlugin(Activity activity, String appKey, AppItUpDelegateInterface delegate, boolean isTestDevice, boolean isDebugBuild, SDKPlatform sdkPlatform) {
		this.delegate = delegate;
		initialized = appKey != null && !appKey.isEmpty();
		mainHandler.post(() -> delegate.initializedStatus(initialized));
	}

	public void loadInterstitial(String sceneId) {
		mainHandler.post(() -> {
			if (initialized) {
				interstitials.add(sceneId);
				delegate.didLoadedInterstitial(sceneId);
			} else {
				delegate.didFailedToLoadInterstitial(sceneId, NOT_INITIALIZED);
			}
		});
	}

	public boolean isInterstitialLoaded(int sceneId) {
		return interstitials.contains(sceneId + "");
	}

	public boolean showInterstitial(String sceneId, Activity activity) {
		return show(interstitials, sceneId, () -> {
			delegate.didDisplayInterstitial(sceneId);
			delegate.didCloseInterstitial(sceneId);
		}, () -> delegate.didFailedToDisplayInterstitial(sceneId));
	}

	/** Shows the scene's loaded interstitial in its static (still image) form. */
	public boolean showStaticInterstitial(String sceneId, Activity activity) {
		return show(interstitials, sceneId, () -> {
			delegate.staticInterstitialAdShown(sceneId);
			delegate.staticInterstitialAdClosed(sceneId);
		}, () -> delegate.staticInterstitialAdFailedToShown(sceneId));
	}

	public void loadRewardedVideoAd(String sceneId) {
		mainHandler.post(() -> {
			if (initialized) {
				rewardedVideos.add(sceneId);
				delegate.rewardedVideoAdLoaded(sceneId);
			} else {
				delegate.rewardedVideoAdFailed(sceneId, NOT_INITIALIZED);
			}
		});
	}

	public boolean isRewardedVideoAvailable(int sceneId) {
		return rewardedVideos.contains(sceneId + "");
	}

	public boolean showRewardedVideoAd(String sceneId, Activity activity) {
		return show(rewardedVideos, sceneId, () -> {
			delegate.rewardedVideoAdShown(sceneId);
			delegate.rewardedVideoAdCompleted(sceneId, REWARDED_VIDEO_COINS);
			delegate.rewardedVideoAdClosed(sceneId);
		}, () -> delegate.rewardedVideoAdShownFailed(sceneId, NOT_LOADED));
	}

	/** A loaded ad is shown once: it is used up, and reported shown; else the failure is reported. */
	private boolean show(Set<String> loaded, String sceneId, Runnable shown, Runnable failed) {
		boolean wasLoaded = loaded.remove(sceneId);
		mainHandler.post(wasLoaded ? shown : failed);
		return wasLoaded;
	}

	/** Loads a banner into the given view, sized as asked. */
	public void showBanner(String sceneId, Activity activity, Size bannerSize, DravizaSdkBannerView bannerView, DravizaSdkBannerAdListener listener) {
		mainHandler.post(() -> {
			PlaceholderName placeholderName = new PlaceholderName(sceneId);
			if (initialized) {
				bannerView.setMinimumWidth(bannerSize.getWidth());
				bannerView.setMinimumHeight(bannerSize.getHeight());
				listener.onBannerAdLoaded(placeholderName);
			} else {
				listener.onBannerAdFailedToLoad(placeholderName, NOT_INITIALIZED);
			}
		});
	}

	public void loadIconForUnityPlatform(String sceneId, CAUnityIconLoadDelegate loadDelegate) {
		mainHandler.post(() -> {
			if (initialized) {
				loadDelegate.iconAdLoaded(new CAUIconAd(sceneId), sceneId);
			} else {
				loadDelegate.iconAdFailedToLoad(NOT_INITIALIZED, sceneId);
			}
		});
	}

	/** The stand-in's immersive ad has no sound and no link, so it is muted and not clickable. */
	public void loadImmersiveForUnityPlatform(String sceneId, CAUnityImmersiveLoadDelegate loadDelegate, ImmersiveAdAspectRatioSize aspectRatio) {
		mainHandler.post(() -> {
			if (initialized) {
				loadDelegate.immersiveAdLoaded(new CAUnityImmersiveAd(sceneId, aspectRatio), sceneId, true, false);
			} else {
				loadDelegate.immersiveAdFailedToLoad(NOT_INITIALIZED, sceneId);
			}
		});
	}

	public void showNativeUnity(String instanceId, CANativeULoadDelegate loadDelegate) {
		mainHandler.post(() -> {
			if (initialized) {
				loadDelegate.onNativeAdLoaded(new CAUnityNativeAd());
			} else {
				loadDelegate.onNativeAdFailedToLoad();
			}
		});
	}
}
