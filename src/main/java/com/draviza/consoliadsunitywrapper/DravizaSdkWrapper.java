/*
 * Exposes one shared DravizaSdkWrapper through which a caller drives the AppItUpAndroidPlugin ad
 * and purchase SDK. The first init call builds the plugin and stores the activity and the
 * DravizaSdkDelegate; the load and show methods turn integer scene ids into decimal strings and
 * pass them on. Banner, icon and immersive ads are kept per integer instance id in string-keyed
 * maps, so a later request for the same id replaces the earlier ad. Plugin events arrive through
 * AppItUpDelegateInterface and per-request listeners, and almost all of them are relayed to a
 * delegate on a newly started thread. Until init has run, every request is a no-op and every query
 * returns false.
 */
package com.draviza.consoliadsunitywrapper;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draviza.sdk.AppItUpAndroidPlugin;
import com.draviza.sdk.AppItUpDelegateInterface;
import com.draviza.sdk.ApplicationConstants;
import com.draviza.sdk.CAPlaceholderDataSet;
import com.draviza.sdk.PlaceholderName;
import com.draviza.sdk.SDKPlatform;
import com.draviza.sdk.bannerads.DravizaSdkBannerAdListener;
import com.draviza.sdk.bannerads.DravizaSdkBannerPosition;
import com.draviza.sdk.bannerads.DravizaSdkBannerView;
import com.draviza.sdk.iconads.CAUIconAd;
import com.draviza.sdk.iconads.CAUnityIconLoadDelegate;
import com.draviza.sdk.iconads.DravizaSdkUIconAdDelegate;
import com.draviza.sdk.iconads.DravizaSdlIconAnimationConstant;
import com.draviza.sdk.iconads.IconAdView;
import com.draviza.sdk.immersiveads.CAUnityImmersiveAd;
import com.draviza.sdk.immersiveads.CAUnityImmersiveLoadDelegate;
import com.draviza.sdk.immersiveads.DravizaSdkUnityImmersiveAdDelegate;
import com.draviza.sdk.immersiveads.ImmersiveAdAspectRatioSize;
import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.nativeads.CANativeULoadDelegate;
import com.draviza.sdk.nativeads.CAUnityNativeAd;
import com.draviza.sdk.nativeads.DravizaSdkUNativeAdDelegate;

import java.util.HashMap;

/**
 * Bridges the plugin to the DravizaSdkDelegate. Every callback is forwarded on a newly started
 * thread, so delegate code never runs on the plugin's calling thread and the order of two quick
 * callbacks is not guaranteed.
 */
public class DravizaSdkWrapper implements AppItUpDelegateInterface {

	/**
	 * Receives the AppItUpDelegateInterface events that are forwarded below. It is null until the
	 * first init, which is why every forwarder checks it before starting a thread and again inside
	 * it.
	 */
	private DravizaSdkDelegate dravizaSdkDelegate;
	private Activity activity;
	/**
	 * Created lazily by instance() and returned unchanged by every later call.
	 */
	private static DravizaSdkWrapper sdkWrapper = null;
	/**
	 * Stays null until init. Every public request checks it first, so calls made before init
	 * return false or do nothing.
	 */
	private AppItUpAndroidPlugin appItUpAndroidPlugin;
	/**
	 * Holds the banner currently attached for each instance id, keyed by its decimal string
	 * (instance 7 is stored under "7"). showBanner adds entries and destroyBanner removes them.
	 */
	private HashMap<String,CAUnityBanner> bannerHashMap=new HashMap<>();
	/**
	 * Holds the latest loaded icon ad per instance-id string. loadIconAd closes and drops the old
	 * entry before it requests a new ad.
	 */
	private HashMap<String,CAUIconAd> iconCache=new HashMap<>();
	/**
	 * Holds the latest loaded immersive ad per instance-id string, managed the same way as
	 * iconCache but by loadImmersiveAd.
	 */
	private HashMap<String,CAUnityImmersiveAd> immersiveCache=new HashMap<>();
	/**
	 * Set to true by init and then replaced with the status the plugin reports in
	 * initializedStatus. It is volatile because that callback can write it on another thread while
	 * the two availability queries read it.
	 */
	private volatile boolean isAppItUpInitialized=false;
	private String gameObjectName="";

	/**
	 * Private, so instance() is the only way to get an object.
	 */
	private DravizaSdkWrapper() {

	}

	public static DravizaSdkWrapper instance() {
		if (sdkWrapper == null) {
			sdkWrapper = new DravizaSdkWrapper();
		}
		return sdkWrapper;
	}


	/**
	 * Only the first call, made while the plugin is still null, has any effect; later calls are
	 * ignored even if they pass a different key, activity or delegate. The ApplicationConstants
	 * fields are assigned before the plugin is constructed, so they already hold the app's values
	 * when construction starts. sdkPlatform is converted with SDKPlatform.fromInteger.
	 */
	public void init(String dravizaKey, Activity activity,
                     String gameObject,
                     boolean isTestDevice,
                     boolean isDebugBuild,
                     int sdkPlatform,
                     DravizaSdkDelegate dravizaSdkDelegate,
					 String draviZaUnityVersionId,
					 String appPackageName,
					 String appVersionName,
					 String appVersionCode) {
		if (appItUpAndroidPlugin == null) {
			ApplicationConstants.appPackageName=appPackageName;
			ApplicationConstants.appVersionName=appVersionName;
			ApplicationConstants.appVersionCode=appVersionCode;
			ApplicationConstants.draviZaUnityVersionId=draviZaUnityVersionId;
			this.dravizaSdkDelegate = dravizaSdkDelegate;
			this.activity = activity;
			this.gameObjectName=gameObject;
			// Set before the plugin exists, so the availability queries can pass as soon as
			// construction finishes; a later initializedStatus(false) turns them off again.
			isAppItUpInitialized=true;
			appItUpAndroidPlugin = new AppItUpAndroidPlugin(this.activity, dravizaKey, this,isTestDevice,isDebugBuild, SDKPlatform.fromInteger(sdkPlatform));
		}
	}

	/**
	 * Passes the int scene id straight through, while the load methods pass a string. Returns
	 * false before init or after the plugin reports a failed initialization.
	 */
	public boolean isInterstitialLoaded(int scene_Id) {
		if (isAppItUpInitialized && appItUpAndroidPlugin != null) {
			return appItUpAndroidPlugin.isInterstitialLoaded(scene_Id);
		}
		return false;
	}

	/**
	 * Returns nothing. Scene 3 is requested as "3", and the outcome arrives later through this
	 * object's plugin callbacks.
	 */
	public void loadInterstitial(final int scene_Id) {
		if (appItUpAndroidPlugin != null ) {
			appItUpAndroidPlugin.loadInterstitial(scene_Id+"");
		}
	}

	/**
	 * Shows on the activity stored by init and returns the plugin's answer, or false when there is
	 * no plugin.
	 */
	public boolean showInterstitial(int scene_Id) {
		if (appItUpAndroidPlugin != null) {
			return appItUpAndroidPlugin.showInterstitial(scene_Id+"", activity);
		}
		return false;
	}

	/**
	 * Same flow as showInterstitial, routed to the plugin's static interstitial call.
	 */
	public boolean showStaticInterstitial(int scene_Id) {
		if (appItUpAndroidPlugin != null ) {
			return appItUpAndroidPlugin.showStaticInterstitial(scene_Id+"", activity);
		}
		return false;
	}

	/**
	 * Fire-and-forget, like loadInterstitial. It skips the isAppItUpInitialized check that
	 * isRewardedVideoAvailable applies.
	 */
	public void loadRewardedVideoAd(int scene_Id) {
		if (appItUpAndroidPlugin != null) {
			appItUpAndroidPlugin.loadRewardedVideoAd(scene_Id+"");
		}
	}

	/**
	 * Requires both the initialized flag and the plugin, so it stays false after the plugin
	 * reports a failed init.
	 */
	public boolean isRewardedVideoAvailable(int scene_Id) {
		if (isAppItUpInitialized && appItUpAndroidPlugin != null) {
			return appItUpAndroidPlugin.isRewardedVideoAvailable(scene_Id);
		}

		return false;
	}

	/**
	 * Shows on the stored activity and returns false when there is no plugin.
	 */
	public boolean showRewardedVideoAd(int scene_Id) {
		if (appItUpAndroidPlugin != null ) {
			return appItUpAndroidPlugin.showRewardedVideoAd(scene_Id+"", activity);
		}
		return false;
	}

	/**
	 * Destroys the banner cached for the given instance id on the UI thread and removes it from the cache.
	 * @param instanceId
	 */
	public void destroyBanner(int instanceId) {
		if (appItUpAndroidPlugin != null ) {
			String instanceIdString=instanceId+"";
			if(bannerHashMap.containsKey(instanceIdString)){
				// Captured by the Runnable, so the banner can still be destroyed after the map
				// entry below is removed.
				CAUnityBanner unityBanner=bannerHashMap.get(instanceIdString);
				// The destroy is posted to the UI thread, but the map entry is removed right away.
				// A second call for the same id therefore finds nothing, even before the view is
				// gone.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						unityBanner.destroyBanner(activity);
					}
				});
				bannerHashMap.remove(instanceIdString);
			}
		}
	}

	public void loadImmersiveAd(final int instanceId,final int scene_Id,final DravizaSdkUnityImmersiveAdDelegate immersiveAdDelegate,int aspectRatio) {
		Log.e("loadImmersiveAd", "loadImmersiveAd called for scene id : "+scene_Id );
		// The int aspect ratio is converted before the guard, so the conversion happens even when
		// the request is then skipped.
		final ImmersiveAdAspectRatioSize immersiveAdAspectRatioSize=ImmersiveAdAspectRatioSize.castToImmersiveAdAspectRatioSize(aspectRatio);
		// All three conditions are required. If any fails, nothing is requested and the delegate
		// is never called back.
		if (isAppItUpInitialized && appItUpAndroidPlugin != null && immersiveAdDelegate != null) {
			final String instanceIdString=instanceId+"";
			// The old ad for this instance is closed and dropped before the new request, so a
			// failed load leaves the instance with no cached ad rather than the stale one.
			if (immersiveCache.containsKey(instanceIdString)) {
				immersiveCache.get(instanceIdString).trackAdClose();
				immersiveCache.remove(instanceIdString);
			}
			// The scene id is sent as a string, together with the converted aspect-ratio size.
			appItUpAndroidPlugin.loadImmersiveForUnityPlatform(scene_Id + "", new CAUnityImmersiveLoadDelegate() {
				@Override
				public void immersiveAdLoaded(final CAUnityImmersiveAd immersiveAd, final String scene_id_string, final boolean isImmersiveAdMuted, final boolean isImmersiveAdClickAble) {
					if (immersiveAd != null && immersiveAdDelegate != null) {
						// The delegate is attached and the ad is cached before the loaded callback
						// fires, so the delegate's handler already finds the ad in place.
						immersiveAd.setImmersiveAdDelegate(immersiveAdDelegate);
						immersiveCache.put(instanceIdString,immersiveAd);
						// Delivered on a new thread, like every other forward in this class.
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(immersiveAdDelegate!=null){
									immersiveAdDelegate.immersiveAdLoaded(immersiveAd,scene_id_string,isImmersiveAdMuted,isImmersiveAdClickAble);
								}
							}
						}).start();
					}
				}

				@Override
				public void immersiveAdFailedToLoad(final String errorDesc, final String scene_id_string) {
					if(immersiveAdDelegate!=null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (immersiveAdDelegate != null) {
									immersiveAdDelegate.immersiveAdFailedToLoad(errorDesc, scene_id_string);
								}
							}
						}).start();

					}
				}
			},immersiveAdAspectRatioSize);

		}
	}

	/**
	 * Closes any icon ad cached for the given instance id and loads a new one for the scene.
	 * @param instanceId
	 */
	public void loadIconAd(int instanceId,final int scene_Id,final DravizaSdkUIconAdDelegate iconAdDelegate) {
		// Unlike loadImmersiveAd, this does not check isAppItUpInitialized; it needs only the
		// plugin and a delegate.
		if (appItUpAndroidPlugin != null && iconAdDelegate != null) {
			final String instanceIdString=instanceId+"";

			// Ensures the instance id maps only to the newest icon ad, by closing the previous one
			// first.
			if (iconCache.containsKey(instanceIdString)) {
				iconCache.get(instanceIdString).trackAdClose();
				iconCache.remove(instanceIdString);
			}
			appItUpAndroidPlugin.loadIconForUnityPlatform(scene_Id + "", new CAUnityIconLoadDelegate() {
				@Override
				public void iconAdLoaded(final CAUIconAd iconAd, final String scene_id_string) {
					// A null ad is ignored: the delegate hears nothing and the cache stays empty
					// for this instance.
					if (iconAd != null && iconAdDelegate != null) {
						iconAd.setIconAdDelegate(iconAdDelegate);
						iconCache.put(instanceIdString,iconAd);
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(iconAdDelegate!=null){
									iconAdDelegate.iconAdLoaded(iconAd,scene_id_string);
								}
							}
						}).start();
					}

				}

				@Override
				public void iconAdFailedToLoad(final String error, final String scene_id_string) {
					if(iconAdDelegate!=null){
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(iconAdDelegate!=null){
									iconAdDelegate.iconAdFailedToLoad(error,scene_id_string);
								}
							}
						}).start();

					}
				}
			});

		}
	}

	/**
	 * Requests a native ad and forwards its load result to the given delegate.
	 * @param instanceId
	 */
	public void showNativeAd(int instanceId,final DravizaSdkUNativeAdDelegate nativeAdDelegate) {
		final String instanceIdString=instanceId+"";
		if (appItUpAndroidPlugin != null && nativeAdDelegate != null) {
			// The instance-id string is passed as the plugin's id argument, and no scene id is
			// involved. Native ads are not cached, so a repeat call does not close an earlier one.
			appItUpAndroidPlugin.showNativeUnity(instanceIdString, new CANativeULoadDelegate() {
				@Override
				public void onNativeAdLoaded(final CAUnityNativeAd nativeAd) {
					// The per-ad delegate is set before the loaded callback is forwarded.
					nativeAd.setDravizaSdkUNativeAdDelegate(nativeAdDelegate);
					if(nativeAdDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(nativeAdDelegate!=null) {
									nativeAdDelegate.onNativeAdLoaded(nativeAd);
								}
							}
						}).start();
					}
				}

				@Override
				public void onNativeAdFailedToLoad() {
					if(nativeAdDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(nativeAdDelegate!=null) {
									nativeAdDelegate.onNativeAdFailedToLoad();
								}
							}
						}).start();
					}
				}
			});
		}
	}

	/**
	 * Loads a banner for the scene; once loaded, any previous banner of the same instance is destroyed
	 * and the new one is added to the activity's content view.
	 * @param instanceId
	 * @param scene_Id
	 * @param width
	 * @param height
	 */
	public void showBanner(final int instanceId, final int scene_Id, int width, int height, final DravizaSdkBannerDelegate bannerDelegate) {
		if (appItUpAndroidPlugin != null ) {
			// A new CAUnityBanner is built on every call with the given size, and the previous
			// banner for this instance stays on screen until the new one loads.
			final CAUnityBanner banner = new CAUnityBanner(width, height, activity);
			final DravizaSdkBannerAdListener bannerAdListener = new DravizaSdkBannerAdListener() {
				@Override
				public void onBannerAdLoaded(final PlaceholderName placeholderName) {
					// Runs only after a successful load: it removes the old banner's map entry and
					// queues its destruction, so the put below leaves one entry per instance id.
					destroyBanner(instanceId);
					DravizaSdkBannerView dravizaSdkBannerView = banner.getDravizaSdkBannerView();
					// Android's addView throws if the child already has a parent, so an attached
					// view is detached first. Any exception from the removal is ignored.
					if (dravizaSdkBannerView.getParent() != null) {
						ViewGroup rootView = activity.findViewById(android.R.id.content);
						try {
							rootView.removeView(dravizaSdkBannerView);
						} catch (Exception e) {

						}
					}
					final ViewGroup rootView = activity.findViewById(android.R.id.content);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Runs on the UI thread and resolves the position from the placeholder
							// and the banner's own default position. That result becomes the
							// gravity of a WRAP_CONTENT layout in the content frame.
							DravizaSdkBannerPosition dravizaSdkBannerPosition = CAPlaceholderDataSet.getInstance().getDravizaSdkBannerPosition(placeholderName, banner.getBannerPosition());
							rootView.addView(dravizaSdkBannerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, banner.getAdPositionGravity(dravizaSdkBannerPosition)));
						}
					});

					String instanceIdString=instanceId+"";
					// Cached only after a load, so a banner that never loads never reaches
					// bannerHashMap and destroyBanner cannot remove it.
					bannerHashMap.put(instanceIdString,banner);

					if(bannerDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(bannerDelegate!=null) {
									bannerDelegate.bannerAdLoaded(scene_Id + "");
								}
							}
						}).start();
					}
				}

				@Override
				public void onBannerAdFailedToLoad(final PlaceholderName placeholderName, final String errorDesc) {
					if(bannerDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(bannerDelegate!=null) {
									bannerDelegate.bannerAdFailedToLoad(scene_Id + "", errorDesc);
								}
							}
						}).start();
					}
				}

				@Override
				public void onBannerAdRefreshed(final PlaceholderName placeholderName) {
					if(bannerDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(bannerDelegate!=null) {
									bannerDelegate.bannerAdRefreshed(scene_Id + "");
								}
							}
						}).start();
					}
				}

				@Override
				public void onBannerAdClicked(final PlaceholderName placeholderName, final String productId) {
					if(bannerDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(bannerDelegate!=null) {
									bannerDelegate.bannerAdClicked(scene_Id + "", productId);
								}
							}
						}).start();
					}
				}

				@Override
				public void onBannerAdClosed(final PlaceholderName placeholderName) {
					if(bannerDelegate!=null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								if(bannerDelegate!=null) {
									bannerDelegate.bannerAdClosed(scene_Id + "");
								}
							}
						}).start();
					}
				}
			};

			// The banner's own view and size go to the plugin, and the listener above receives
			// every outcome keyed by the same scene id.
			appItUpAndroidPlugin.showBanner(scene_Id + "", activity, banner.getBannerSize(), banner.getDravizaSdkBannerView(), bannerAdListener);
		}
	}


	@Override
	public void didLoadedInterstitial(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didLoadedInterstitial(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void didFailedToLoadInterstitial(final String scene_id, final String error) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didFailedToLoadInterstitial(scene_id, error);
					}
				}
			}).start();
		}
	}

	@Override
	public void didCloseInterstitial(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didCloseInterstitial(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void didClickInterstitial(final String scene_id, final String productId) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didClickInterstitial(scene_id, productId);
					}
				}
			}).start();
		}
	}

	@Override
	public void didDisplayInterstitial(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didDisplayInterstitial(scene_id);
					}
				}
			}).start();
		}
	}


	@Override
	public void didFailedToDisplayInterstitial(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.didFailedToDisplayInterstitial(scene_id,"");
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdLoaded(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdLoaded(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdFailedToLoaded(final String scene_id, final String error) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdFailedToLoaded(scene_id, error);
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdClosed(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdClosed(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdClicked(final String scene_id, final String productId) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdClicked(scene_id, productId);
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdShown(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdShown(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void staticInterstitialAdFailedToShown(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.staticInterstitialAdFailedToDisplay(scene_id,"");
					}
				}
			}).start();
		}
	}

	@Override
	public void onError(final String error) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.onError(error);
					}
				}
			}).start();
		}
	}

	@Override
	public void onInAppPurchaseRestored(final CAInAppDetails caInAppDetails) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.onInAppPurchaseRestored(caInAppDetails.toJson());
					}
				}
			}).start();
		}
	}

	@Override
	public void onInAppPurchaseSuccessed(final CAInAppDetails caInAppDetails) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.onInAppPurchaseSuccessed(caInAppDetails.toJson());
					}
				}
			}).start();
		}
	}

	@Override
	public void onInAppPurchaseFailed(final CAInAppError caInAppError) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.onInAppPurchaseFailed(caInAppError.toJson());
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdLoaded(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdLoaded(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdFailed(final String scene_id, final String error) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdFailed(scene_id,error);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdShown(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdShown(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdShownFailed(final String scene_id, final String error) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdShownFailed(scene_id,error);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdCompleted(final String scene_id, final int coins) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdCompleted(scene_id,coins);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdClosed(final String scene_id) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdClosed(scene_id);
					}
				}
			}).start();
		}
	}

	@Override
	public void rewardedVideoAdClicked(final String scene_id, final String productId) {
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.rewardedVideoAdClicked(scene_id, productId);
					}
				}
			}).start();
		}
	}

	@Override
	public void initializedStatus(final boolean status) {
		isAppItUpInitialized=status;
		if(dravizaSdkDelegate!=null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (dravizaSdkDelegate != null) {
						dravizaSdkDelegate.initializedStatus(status);
					}
				}
			}).start();
		}
	}

	/**
	 * Builds a WRAP_CONTENT icon view offset by horizontalMargin from the left and vertical_margin
	 * from the top, with right and bottom margins of zero. For example, margins 20 and 40 place it
	 * 20 pixels right and 40 pixels down. The integer animation type is converted through
	 * DravizaSdlIconAnimationConstant.fromInteger.
	 */
	private IconAdView createIconAdView(Activity activity,int animationTypeInteger,boolean shouldAnimate,int horizontalMargin,int vertical_margin){
		IconAdView iconAdView=new IconAdView(activity);
		FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(horizontalMargin,vertical_margin,0,0);
		iconAdView.setLayoutParams(layoutParams);
		iconAdView.setAnimationType(DravizaSdlIconAnimationConstant.fromInteger(animationTypeInteger),shouldAnimate);
		return iconAdView;
	}

	/**
	 * Has an empty body, so plugin-level native ad clicks never reach dravizaSdkDelegate.
	 */
	@Override
	public void nativeAdClicked(String scene_id, String productId) {
	}
}
