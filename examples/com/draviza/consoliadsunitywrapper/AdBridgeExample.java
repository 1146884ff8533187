package com.draviza.consoliadsunitywrapper;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.view.ViewGroup;

import com.draviza.sdk.iconads.DravizaSdkUIconAdDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

/**
 * Plays Unity's part against the ad bridge, in a Robolectric activity: inits it with a delegate
 * that prints each callback, loads and shows an interstitial and a rewarded video, shows and
 * destroys a banner, and loads an icon ad. Run: mvn -q test -Dtest=AdBridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class AdBridgeExample {
	private final Semaphore heard = new Semaphore(0);

	@Test
	public void unityShowsAds() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewGroup content = activity.findViewById(android.R.id.content);
		DravizaSdkWrapper bridge = DravizaSdkWrapper.instance();

		step("init the bridge");
		bridge.init("app-key", activity, "AdsManager", true, true, 1, printing(DravizaSdkDelegate.class),
				"unity-1", activity.getPackageName(), "1.0", "1");
		await(1);

		step("load an interstitial for scene 3");
		bridge.loadInterstitial(3);
		await(1);
		System.out.println("isInterstitialLoaded(3): " + bridge.isInterstitialLoaded(3));
		step("show it");
		System.out.println("showInterstitial(3): " + bridge.showInterstitial(3));
		await(2);
		step("show it again");
		System.out.println("showInterstitial(3): " + bridge.showInterstitial(3));
		await(1);

		step("load a rewarded video for scene 4");
		bridge.loadRewardedVideoAd(4);
		await(1);
		System.out.println("isRewardedVideoAvailable(4): " + bridge.isRewardedVideoAvailable(4));
		step("show it");
		System.out.println("showRewardedVideoAd(4): " + bridge.showRewardedVideoAd(4));
		await(3);

		step("show a 320x50 banner for scene 5 as instance 1");
		bridge.showBanner(1, 5, 320, 50, printing(DravizaSdkBannerDelegate.class));
		await(1);
		System.out.println("views in the activity's content view: " + content.getChildCount());
		step("destroy banner 1");
		bridge.destroyBanner(1);
		idleMainLooper();
		System.out.println("views in the activity's content view: " + content.getChildCount());

		step("load an icon ad for scene 6 as instance 1");
		bridge.loadIconAd(1, 6, printing(DravizaSdkUIconAdDelegate.class));
		await(1);
	}

	private static void step(String what) {
		System.out.println();
		System.out.println("Unity: " + what);
	}

	/** Lets the ad SDK report on the main thread, then waits for the callbacks on their own threads. */
	private void await(int callbacks) throws InterruptedException {
		idleMainLooper();
		if (!heard.tryAcquire(callbacks, 10, TimeUnit.SECONDS)) {
			throw new AssertionError("the delegate did not hear " + callbacks + " callback(s)");
		}
	}

	/** A Unity delegate that prints each call it hears. */
	private <T> T printing(Class<T> type) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
			System.out.println("  " + type.getSimpleName() + "." + method.getName()
					+ (args == null ? "()" : Arrays.toString(args).replace('[', '(').replace(']', ')')));
			heard.release();
			return null;
		}));
	}
}
