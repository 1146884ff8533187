package com.draviza.consoliadsunitywrapper;

import android.app.Activity;
import android.util.Size;
import android.view.Gravity;
import android.view.ViewGroup;

import com.draviza.sdk.bannerads.DravizaSdkBannerPosition;
import com.draviza.sdk.bannerads.DravizaSdkBannerView;

/**
 * One banner that Unity asked for: the view the ad SDK loads it into, its size and its position.
 * It sits at the bottom of the screen unless the ad SDK's placeholder settings say otherwise.
 */
public class CAUnityBanner {

	private final DravizaSdkBannerView dravizaSdkBannerView;
	private final Size bannerSize;
	private final DravizaSdkBannerPosition bannerPosition=DravizaSdkBannerPosition.BOTTOM;

	public CAUnityBanner(int width, int height, Activity activity) {
		dravizaSdkBannerView=new DravizaSdkBannerView(activity);
		bannerSize=new Size(width,height);
	}

	public DravizaSdkBannerView getDravizaSdkBannerView() {
		return dravizaSdkBannerView;
	}

	public Size getBannerSize() {
		return bannerSize;
	}

	public DravizaSdkBannerPosition getBannerPosition() {
		return bannerPosition;
	}

	/**
	 * The FrameLayout gravity for a position: centred horizontally on the top or bottom edge.
	 */
	public int getAdPositionGravity(DravizaSdkBannerPosition position) {
		if (position == DravizaSdkBannerPosition.TOP) {
			return Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		}
		return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
	}

	/**
	 * Takes the banner's view off the activity's content view; call it on the UI thread.
	 */
	public void destroyBanner(Activity activity) {
		ViewGroup rootView=activity.findViewById(android.R.id.content);
		rootView.removeView(dravizaSdkBannerView);
	}
}
