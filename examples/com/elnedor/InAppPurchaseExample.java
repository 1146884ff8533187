package com.elnedor;

import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.draviza.sdk.AppItUpDelegateInterface;
import com.draviza.sdk.SDK;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.model.BaseCampaign;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/**
 * Plays the ad SDK's part for an in-app purchase: creates ElneDor for a consumable campaign with a
 * listener that prints, starts the flow, and prints how the unpaid purchase ends (the billing
 * stand-in takes no payment: the user cancels). Run: mvn -q test -Dtest=InAppPurchaseExample
 */
@RunWith(RobolectricTestRunner.class)
public class InAppPurchaseExample {

    @Test
    public void anUnpaidPurchase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        idleMainLooper();
        ShadowLog.stream = System.out;
        AppItUpDelegateInterface delegate = (AppItUpDelegateInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppItUpDelegateInterface.class}, (proxy, method, args) -> {
                    Object result = args[0] instanceof CAInAppError error ? error.toJson() : args[0];
                    System.out.println("ad SDK delegate heard: " + method.getName() + " " + result);
                    return null;
                });
        SDK sdk = new SDK(activity, delegate);
        BaseCampaign campaign = new BaseCampaign(BaseCampaign.CampaignType.REWARDEDAD, "gems_100", 0);

        System.out.println("ad SDK: buying consumable product gems_100 from a rewarded-ad campaign in scene 'shop'");
        ElneDor elneDor = new ElneDor(sdk, campaign, opened -> System.out.println("redirect listener heard: openedStore " + opened), "shop");
        elneDor.startBillingClientAndItsConnection();
        System.out.println("the main thread runs the billing answers (code 1: cancelled by the user):");
        idleMainLooper();
        ShadowLog.stream = null;
    }
}
