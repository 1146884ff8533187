/*
 * Tests ElneDor, the in-app purchase flow started from an ad campaign, whose billing requests are
 * read back from the log under the tag BillingClient. Each test builds an SDK on a Robolectric
 * activity with a proxy delegate, starts ElneDor for the product "gems", then plays the billing
 * service's answers by calling ElneDor's callbacks directly. playGot() gives the requests in order
 * and heard collects delegate callbacks and store-redirect results in order, so both sequences are
 * asserted whole.
 */
package com.elnedor;

import static com.android.billingclient.api.BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.OK;
import static com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED;
import static com.android.billingclient.api.Purchase.PurchaseState.PURCHASED;
import static com.draviza.sdk.inapp.CAAdType.*;
import static com.draviza.sdk.model.BaseCampaign.CampaignType.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.draviza.sdk.AppItUpDelegateInterface;
import com.draviza.sdk.SDK;
import com.draviza.sdk.inapp.CAAdType;
import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.model.BaseCampaign;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ElneDorTest {
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int PENDING = 2;
    /**
     * The requests every flow that reaches the purchase screen makes: connect, query the in-app
     * product, launch the flow.
     */
    private static final List<String> PLAY_UP_TO_LAUNCH = List.of("startConnection", "querySkuDetails inapp [gems]", "launchBillingFlow gems");
    /** What the ad SDK's delegate and the store-redirect listener heard, in order. */
    private final List<String> heard = new ArrayList<>();
    private SDK sdk;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Lets the activity's posted start-up work finish before the SDK is built on it.
        idleMainLooper();
        AppItUpDelegateInterface delegate = (AppItUpDelegateInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AppItUpDelegateInterface.class}, (proxy, method, args) -> {
                    // Each delegate method is expected to get one argument, either purchase
                    // details or an error; anything else fails the cast.
                    Object arg = args[0];
                    heard.add(method.getName() + " " + (arg instanceof CAInAppDetails details ? details.toJson() : ((CAInAppError) arg).toJson()));
                    return null;
                });
        sdk = new SDK(activity, delegate);
    }

    @Test
    public void theAdTypeFollowsTheCampaignType() {
        assertEquals(KCAInterstitialAd, adType(INTERSTITIALAD));
        assertEquals(KCABannerAd, adType(BANNERAD));
        assertEquals(KCARewardedAd, adType(REWARDEDAD));
        assertEquals(KCANative, adType(NATIVEAD));
        assertEquals(KCADraviZaIconAd, adType(ICONAD));
        assertEquals(KCAVideoAd, adType(VIDEOAD));
    }

    @Test
    public void anUnpaidPurchaseEndsCancelledAndClosesTheConnection() {
        // With no purchase answered by hand, running the looper lets the flow end on its own: the
        // connection is ended, the delegate gets a USER_CANCELED error for the interstitial type,
        // and the store result is false.
        started(INTERSTITIALAD, 0);
        idleMainLooper();
        assertEquals(concat(PLAY_UP_TO_LAUNCH, "endConnection"), playGot());
        assertEquals(List.of("onInAppPurchaseFailed " + new CAInAppError(USER_CANCELED, KCAInterstitialAd).toJson(), "openedStore false"), heard);
    }

    @Test
    public void anUnknownProductFailsWith404AndAFailedSetupWithItsCode() {
        ElneDor unknownProduct = started(BANNERAD, 0);
        // runOneTask runs just the posted connection step, so the product query is sent but its
        // answer can be given by hand.
        shadowMainLooper().runOneTask();
        // An empty product list fails with code 404 and ends the connection.
        unknownProduct.onSkuDetailsResponse(new BillingResult(OK), List.of());
        // A failed setup reports that response code, and only startConnection is logged for it.
        started(BANNERAD, 0).onBillingSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
        assertEquals(List.of("startConnection", "querySkuDetails inapp [gems]", "endConnection", "startConnection"), playGot());
        assertEquals(List.of("onInAppPurchaseFailed " + new CAInAppError(404, KCABannerAd).toJson(), "openedStore false",
                "onInAppPurchaseFailed " + new CAInAppError(BILLING_UNAVAILABLE, KCABannerAd).toJson(), "openedStore false"), heard);
    }

    @Test
    public void aPaidConsumableIsConsumedAndReportedWithItsPriceInWholeUnits() {
        // Campaign bit 0 makes the product consumable: the purchase is consumed by its token.
        pay(started(REWARDEDAD, 0), OK, new Purchase("token-1", PURCHASED, false));
        assertEquals(concat(PLAY_UP_TO_LAUNCH, "consume token-1", "endConnection"), playGot());
        // The price of 2_990_000 micros is reported as "2", whole units with the fraction dropped.
        assertEquals(List.of("onInAppPurchaseSuccessed " + paidDetails(KCARewardedAd), "openedStore true"), heard);
    }

    @Test
    public void aPaidNonConsumableIsAcknowledgedOnlyIfItWasNotYet() {
        // Bit 1 makes it non-consumable: token-1, not yet acknowledged, is acknowledged; token-2
        // already was and is skipped.
        pay(started(NATIVEAD, 1), OK, new Purchase("token-1", PURCHASED, false), new Purchase("token-2", PURCHASED, true));
        assertEquals(concat(PLAY_UP_TO_LAUNCH, "acknowledge token-1", "endConnection"), playGot());
        assertEquals(List.of("onInAppPurchaseSuccessed " + paidDetails(KCANative), "openedStore true"), heard);
    }

    @Test
    public void aPendingPurchaseIsNeitherConsumedNorReportedAsBought() {
        // A pending purchase is neither consumed nor reported, yet the store result is still true.
        pay(started(REWARDEDAD, 0), OK, new Purchase("token-1", PENDING, false));
        assertEquals(concat(PLAY_UP_TO_LAUNCH, "endConnection"), playGot());
        assertEquals(List.of("openedStore true"), heard);
    }

    @Test
    public void anOwnedNonConsumableIsRestoredAndAnOwnedConsumableFails() {
        // Already owned with no purchase list: the non-consumable is restored with placeholder
        // details (price "0", currency "-1", empty texts), while the consumable fails with the
        // response code.
        pay(started(ICONAD, 1), ITEM_ALREADY_OWNED);
        pay(started(ICONAD, 0), ITEM_ALREADY_OWNED);
        assertEquals(List.of("onInAppPurchaseRestored " + new CAInAppDetails("gems", "0", "-1", "", "", KCADraviZaIconAd).toJson(), "openedStore true",
                "onInAppPurchaseFailed " + new CAInAppError(ITEM_ALREADY_OWNED, KCADraviZaIconAd).toJson(), "openedStore false"), heard);
    }

    @Test
    public void theInAppSdkVersionGivesItsNameAndId() {
        assertEquals(Map.of("inAppVersionName", "1.1.1", "inAppVersionID", "2353"), Constants.getInAppSdkVersion());
    }

    private CAAdType adType(BaseCampaign.CampaignType type) {
        // Only the caAdType field is read, so no listener is needed.
        return new ElneDor(sdk, new BaseCampaign(type, "gems", 0), null, "menu").caAdType;
    }

    /** Creates and starts ElneDor as the ad SDK does, for the product "gems". */
    private ElneDor started(BaseCampaign.CampaignType type, int purchaseBit) {
        // purchaseBit is the campaign's third argument; the tests pair 1 with acknowledge or
        // restore and 0 with consume or failure.
        ElneDor elneDor = new ElneDor(sdk, new BaseCampaign(type, "gems", purchaseBit), opened -> heard.add("openedStore " + opened), "menu");
        elneDor.startBillingClientAndItsConnection();
        return elneDor;
    }

    /**
     * Plays Play for a user who pays: the setup finishes, the product costs 2.99 EUR, the flow ends
     * with these purchases; the stand-in's own later answers then reach no one.
     */
    private static void pay(ElneDor elneDor, int responseCode, Purchase... purchases) {
        // Runs only the connection step, so the product answer below is the one ElneDor acts on.
        shadowMainLooper().runOneTask();
        elneDor.onSkuDetailsResponse(new BillingResult(OK), List.of(new SkuDetails("gems", 2_990_000, "EUR", "Gems", "100 gems")));
        // With no purchases the callback gets null, as the billing library may pass.
        elneDor.onPurchasesUpdated(new BillingResult(responseCode), purchases.length == 0 ? null : Arrays.asList(purchases));
        // Runs the remaining posted work, such as consume or acknowledge and endConnection.
        idleMainLooper();
    }

    private static String paidDetails(CAAdType adType) {
        return new CAInAppDetails("gems", "2", "EUR", "100 gems", "Gems", adType).toJson();
    }

    /** The requests the billing stand-in got, in order. */
    private static List<String> playGot() {
        List<String> requests = new ArrayList<>();
        // ShadowLog keeps the log messages, which serve here as the request record.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BillingClient")) {
            requests.add(item.msg);
        }
        return requests;
    }

    private static List<String> concat(List<String> first, String... more) {
        List<String> all = new ArrayList<>(first);
        all.addAll(Arrays.asList(more));
        return all;
    }
}
