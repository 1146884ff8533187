/*
 * Stand-in for the ad SDK's core object (com.draviza.sdk), which no registry serves: it holds the
 * app's context and hands the results of an in-app purchase made through an ad to the SDK's
 * delegate (the app's AppItUpDelegateInterface). It earns and charges nothing.
 */
package com.draviza.sdk;

import android.content.Context;

import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.model.BaseCampaign;

public class SDK {
	public final Context context;
	private final AppItUpDelegateInterface delegate;

	public SDK(Context context, AppItUpDelegateInterface delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	public void onInAppSuccess(BaseCampaign campaign, CAInAppDetails caInAppDetails, String scene) {
		delegate.onInAppPurchaseSuccessed(caInAppDetails);
	}

	public void onInAppPurchaseRestored(BaseCampaign campaign, CAInAppDetails caInAppDetails, String scene) {
		delegate.onInAppPurchaseRestored(caInAppDetails);
	}

	public void onInAppFailure(CAInAppError caInAppError) {
		delegate.onInAppPurchaseFailed(caInAppError);
	}
}
