/*
 * Drives the DravizaSdkWrapper bridge as a Unity session would, through init, load, show and
 * destroy calls, and checks the callbacks each delegate gets. Delegates are dynamic proxies from
 * unity() that write each call as text into a blocking queue and record the calling thread;
 * heard() waits for a given number of them and sorts them, since callbacks arrive on threads of
 * their own in no fixed order. idleMainLooper() runs the work the bridge posts to the main looper.
 * setUp clears the singleton by reflection and builds a new activity, and started() performs init
 * and consumes its status callback before a test's own calls.
 */
package com.draviza.consoliadsunitywrapper;

import static org.junit.Assert.*;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.draviza.sdk.AppItUpAndroidPlugin;
import com.draviza.sdk.ApplicationConstants;
import com.draviza.sdk.bannerads.DravizaSdkBannerView;
import com.draviza.sdk.iconads.DravizaSdkUIconAdDelegate;
import com.draviza.sdk.immersiveads.DravizaSdkUnityImmersiveAdDelegate;
import com.draviza.sdk.inapp.CAAdType;
import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.nativeads.DravizaSdkUNativeAdDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DravizaSdkWrapperTest {
	/**
	 * The message the plugin reports when an ad is requested before a successful init.
	 */
	private static final String NOT_INITIALIZED = AppItUpAndroidPlugin.NOT_INITIALIZED;
	/**
	 * Shared queue every delegate from unity(type) writes into; it must be thread-safe because
	 * callbacks come from other threads.
	 */
	private final BlockingQueue<String> calls = new LinkedBlockingQueue<>();
	/**
	 * Concurrent set of the threads delegates were called on, cleared after init so only a test's
	 * own callbacks count.
	 */
	private final Set<Thread> threads = ConcurrentHashMap.newKeySet();
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The bridge is one object per process; each test plays a new Unity session.
		Field instance = DravizaSdkWrapper.class.getDeclaredField("sdkWrapper");
		instance.setAccessible(true);
		// With the static field null, instance() must build a fresh bridge.
		instance.set(null, null);
		// setup() takes the activity through create, start and resume so its content view exists
		// for banners.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void initTakesEffectOnceAndAvailabilityFollowsTheReportedStatus() throws Exception {
		DravizaSdkWrapper wrapper = DravizaSdkWrapper.instance();
		assertSame(wrapper, DravizaSdkWrapper.instance());
		BlockingQueue<String> secondDelegate = new LinkedBlockingQueue<>();
		wrapper.init("key", activity, "Ads", true, true, 1, unity(DravizaSdkDelegate.class), "u1", "com.game", "1.0", "7");
		// A second init with another delegate and app values; the checks below show only the first
		// took effect: the constants come from the first call and secondDelegate hears nothing.
		wrapper.init("key", activity, "Ads", true, true, 1, unity(DravizaSdkDelegate.class, secondDelegate), "u2", "com.other", "2.0", "8");
		assertEquals(Arrays.asList("com.game", "1.0", "7", "u1"), Arrays.asList(ApplicationConstants.appPackageName,
				ApplicationConstants.appVersionName, ApplicationConstants.appVersionCode, ApplicationConstants.draviZaUnityVersionId));
		wrapper.loadInterstitial(3);
		wrapper.loadRewardedVideoAd(3);
		// Load results are posted to the main looper, so it is run before heard() waits.
		idleMainLooper();
		// Three callbacks: the init status plus one per load.
		assertEquals(sorted("initializedStatus true", "didLoadedInterstitial 3", "rewardedVideoAdLoaded 3"), heard(3));
		assertTrue(wrapper.isInterstitialLoaded(3));
		assertTrue(wrapper.isRewardedVideoAvailable(3));

		// Reporting a failed init afterwards makes the loaded ads count as unavailable, and the
		// status is forwarded to the delegate.
		wrapper.initializedStatus(false);
		assertFalse(wrapper.isInterstitialLoaded(3));
		assertFalse(wrapper.isRewardedVideoAvailable(3));
		assertEquals(sorted("initializedStatus false"), heard(1));
		assertTrue(secondDelegate.isEmpty());
	}

	@Test
	public void interstitialsAreShownOnceEachCallbackOnAThreadOfItsOwn() throws Exception {
		DravizaSdkWrapper wrapper = started("key");
		wrapper.loadInterstitial(3);
		idleMainLooper();
		assertTrue(wrapper.isInterstitialLoaded(3));
		// Showing consumes the loaded interstitial: the second show returns false and reports a
		// display failure whose message is empty, hence the trailing space.
		assertTrue(wrapper.showInterstitial(3));
		assertFalse(wrapper.isInterstitialLoaded(3));
		assertFalse(wrapper.showInterstitial(3));
		wrapper.loadInterstitial(3);
		idleMainLooper();
		// After a new load, the static form shows once and then fails the same way.
		assertTrue(wrapper.showStaticInterstitial(3));
		assertFalse(wrapper.showStaticInterstitial(3));
		idleMainLooper();
		assertEquals(sorted("didLoadedInterstitial 3", "didDisplayInterstitial 3", "didCloseInterstitial 3",
				"didFailedToDisplayInterstitial 3 ", "didLoadedInterstitial 3", "staticInterstitialAdShown 3",
				"staticInterstitialAdClosed 3", "staticInterstitialAdFailedToDisplay 3 "), heard(8));
		// Eight callbacks came on eight distinct threads, none of them the test thread.
		assertEquals(8, threads.size());
		assertFalse(threads.contains(Thread.currentThread()));
	}

	@Test
	public void rewardedVideoCompletesWithItsCoins() throws Exception {
		DravizaSdkWrapper wrapper = started("key");
		wrapper.loadRewardedVideoAd(4);
		idleMainLooper();
		assertTrue(wrapper.isRewardedVideoAvailable(4));
		// Showing consumes the rewarded video; the completion carries the plugin's
		// REWARDED_VIDEO_COINS.
		assertTrue(wrapper.showRewardedVideoAd(4));
		assertFalse(wrapper.isRewardedVideoAvailable(4));
		idleMainLooper();
		assertEquals(sorted("rewardedVideoAdLoaded 4", "rewardedVideoAdShown 4",
				"rewardedVideoAdCompleted 4 " + AppItUpAndroidPlugin.REWARDED_VIDEO_COINS, "rewardedVideoAdClosed 4"), heard(4));
	}

	@Test
	public void aLoadedBannerIsShownReplacedByTheNextOfItsInstanceAndDestroyed() throws Exception {
		DravizaSdkWrapper wrapper = started("key");
		DravizaSdkBannerDelegate bannerDelegate = unity(DravizaSdkBannerDelegate.class);
		wrapper.showBanner(1, 5, 320, 50, bannerDelegate);
		// showBanner posts its work, so no view exists until the looper runs.
		assertEquals(0, bannerViews().size());
		idleMainLooper();
		List<View> first = bannerViews();
		assertEquals(1, first.size());
		// The banner is attached to the activity content at bottom centre.
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) first.get(0).getLayoutParams()).gravity);
		// A second ad for banner instance 1 replaces the first view instead of adding another.
		wrapper.showBanner(1, 6, 320, 50, bannerDelegate);
		idleMainLooper();
		List<View> second = bannerViews();
		assertEquals(1, second.size());
		assertNotSame(first.get(0), second.get(0));
		wrapper.destroyBanner(1);
		idleMainLooper();
		assertEquals(0, bannerViews().size());
		assertEquals(sorted("bannerAdLoaded 5", "bannerAdLoaded 6"), heard(2));
	}

	@Test
	public void iconImmersiveAndNativeAdsLoadAndAnImmersiveAdIsReplacedByTheNextOfItsInstance() throws Exception {
		DravizaSdkWrapper wrapper = started("key");
		BlockingQueue<String> firstImmersive = new LinkedBlockingQueue<>();
		wrapper.loadIconAd(1, 6, unity(DravizaSdkUIconAdDelegate.class));
		// This immersive delegate writes to its own queue so its close callback can be read apart
		// from the shared one; the trailing 0 is the second load's 1 in the other call.
		wrapper.loadImmersiveAd(2, 7, unity(DravizaSdkUnityImmersiveAdDelegate.class, firstImmersive), 0);
		wrapper.showNativeAd(3, unity(DravizaSdkUNativeAdDelegate.class));
		idleMainLooper();
		// Ad objects appear by simple class name, as unity() records them.
		assertEquals(sorted("iconAdLoaded CAUIconAd 6", "onNativeAdLoaded CAUnityNativeAd"), heard(2));
		// Polled with a timeout because the load callback may come on another thread.
		assertEquals("immersiveAdLoaded CAUnityImmersiveAd 7 true false", firstImmersive.poll(10, TimeUnit.SECONDS));

		wrapper.loadImmersiveAd(2, 8, unity(DravizaSdkUnityImmersiveAdDelegate.class), 1);
		// Loading another immersive ad for instance 2 closes ad 7 before returning: poll() without
		// waiting already finds it.
		assertEquals("immersiveAdClosed 7", firstImmersive.poll());
		idleMainLooper();
		assertEquals(sorted("immersiveAdLoaded CAUnityImmersiveAd 8 true false"), heard(1));
	}

	@Test
	public void inAppResultsAndErrorsReachTheDelegate() throws Exception {
		DravizaSdkWrapper wrapper = started("key");
		CAInAppDetails details = new CAInAppDetails("gems", "2", "EUR", "100 gems", "Gems", CAAdType.KCARewardedAd);
		CAInAppError error = new CAInAppError(1, CAAdType.KCABannerAd);
		wrapper.onInAppPurchaseSuccessed(details);
		wrapper.onInAppPurchaseRestored(details);
		wrapper.onInAppPurchaseFailed(error);
		wrapper.onError("no network");
		// In-app results and errors are expected in the delegate as the JSON of the details or
		// error.
		assertEquals(sorted("onInAppPurchaseSuccessed " + details.toJson(), "onInAppPurchaseRestored " + details.toJson(),
				"onInAppPurchaseFailed " + error.toJson(), "onError no network"), heard(4));
	}

	@Test
	public void withoutInitializationLoadsFailAndNoImmersiveAdIsRequested() throws Exception {
		// An empty key makes started() expect initializedStatus false.
		DravizaSdkWrapper wrapper = started("");
		wrapper.loadInterstitial(3);
		wrapper.loadRewardedVideoAd(3);
		wrapper.showBanner(1, 5, 320, 50, unity(DravizaSdkBannerDelegate.class));
		wrapper.loadIconAd(1, 6, unity(DravizaSdkUIconAdDelegate.class));
		wrapper.loadImmersiveAd(2, 7, unity(DravizaSdkUnityImmersiveAdDelegate.class), 0);
		wrapper.showNativeAd(3, unity(DravizaSdkUNativeAdDelegate.class));
		idleMainLooper();
		assertFalse(wrapper.isInterstitialLoaded(3));
		// Nothing was loaded, so showing returns false and reports NOT_LOADED.
		assertFalse(wrapper.showRewardedVideoAd(3));
		idleMainLooper();
		// Six callbacks, and none for the immersive ad; the native failure carries no arguments.
		assertEquals(sorted("didFailedToLoadInterstitial 3 " + NOT_INITIALIZED, "rewardedVideoAdFailed 3 " + NOT_INITIALIZED,
				"bannerAdFailedToLoad 5 " + NOT_INITIALIZED, "iconAdFailedToLoad " + NOT_INITIALIZED + " 6",
				"onNativeAdFailedToLoad", "rewardedVideoAdShownFailed 3 " + AppItUpAndroidPlugin.NOT_LOADED), heard(6));
		// Waits half a second for any late call, such as an immersive load result, and expects
		// none.
		assertNull(calls.poll(500, TimeUnit.MILLISECONDS));
		assertEquals(0, bannerViews().size());
	}

	/** Inits the bridge as Unity does and waits for the reported initialization. */
	private DravizaSdkWrapper started(String key) throws InterruptedException {
		DravizaSdkWrapper wrapper = DravizaSdkWrapper.instance();
		wrapper.init(key, activity, "Ads", true, true, 1, unity(DravizaSdkDelegate.class), "u1", "com.game", "1.0", "7");
		idleMainLooper();
		// The reported status is true exactly when the key is not empty.
		assertEquals(sorted("initializedStatus " + !key.isEmpty()), heard(1));
		threads.clear();
		return wrapper;
	}

	private <T> T unity(Class<T> type) {
		return unity(type, calls);
	}

	/** Plays Unity: records each call as "method args..." (an ad object by its class name) and the thread it came on. */
	private <T> T unity(Class<T> type, BlockingQueue<String> into) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			StringBuilder call = new StringBuilder(method.getName());
			// args is null for methods without parameters.
			for (Object arg : args == null ? new Object[0] : args) {
				// Plain values are printed as they are and ad objects by class name, so the
				// strings stay stable across instances.
				boolean plain = arg == null || arg instanceof String || arg instanceof Number || arg instanceof Boolean;
				call.append(' ').append(plain ? arg : arg.getClass().getSimpleName());
			}
			threads.add(Thread.currentThread());
			into.add(call.toString());
			// Returning null suits void methods; a delegate method with a primitive return type
			// would make the proxy throw NullPointerException.
			return null;
		}));
	}

	/** The next n calls Unity heard, sorted: callbacks on threads of their own come in any order. */
	private List<String> heard(int n) throws InterruptedException {
		List<String> heard = new ArrayList<>();
		while (heard.size() < n) {
			// Ten seconds per call; null means the wait ran out, and the message lists what came
			// so far.
			String call = calls.poll(10, TimeUnit.SECONDS);
			assertNotNull("heard only " + heard, call);
			heard.add(call);
		}
		Collections.sort(heard);
		return heard;
	}

	private static List<String> sorted(String... calls) {
		List<String> list = new ArrayList<>(Arrays.asList(calls));
		Collections.sort(list);
		return list;
	}

	private List<View> bannerViews() {
		// Banners are looked for among the direct children of the activity's content view.
		ViewGroup content = activity.findViewById(android.R.id.content);
		List<View> banners = new ArrayList<>();
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof DravizaSdkBannerView) {
				banners.add(content.getChildAt(i));
			}
		}
		return banners;
	}
}
