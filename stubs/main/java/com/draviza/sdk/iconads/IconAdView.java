/*
 * Stand-in for the ad SDK's icon-ad view (com.draviza.sdk.iconads), which no registry serves: the
 * view an icon ad is shown in, with the animation it is given.
 */
package com.draviza.sdk.iconads;

import android.content.Context;
import android.widget.FrameLayout;

public class IconAdView extends FrameLayout {
	private DravizaSdlIconAnimationConstant animationType = DravizaSdlIconAnimationConstant.NONE;

	public IconAdView(Context context) {
		super(context);
	}

	public void setAnimationType(DravizaSdlIconAnimationConstant animationType, boolean shouldAnimate) {
		this.animationType = shouldAnimate ? animationType : DravizaSdlIconAnimationConstant.NONE;
	}
}
