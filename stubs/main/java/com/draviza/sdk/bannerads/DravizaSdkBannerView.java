/*
 * Stand-in for the ad SDK's banner view (com.draviza.sdk.bannerads), which no registry serves: the
 * view a banner is loaded into and that the app puts on the screen.
 */
package com.draviza.sdk.bannerads;

import android.content.Context;
import android.widget.FrameLayout;

public class DravizaSdkBannerView extends FrameLayout {
	public DravizaSdkBannerView(Context context) {
		super(context);
	}
}
