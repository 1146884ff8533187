/*
 * Runs a single in-app purchase of a campaign's product through the Play Billing client and
 * reports the outcome to the SDK and to an optional redirect listener. After construction,
 * startBillingClientAndItsConnection builds the client and connects. onBillingSetupFinished then
 * queries the product, onSkuDetailsResponse launches the purchase screen, and onPurchasesUpdated
 * consumes or acknowledges the result and reports success or a restore. The instance is the
 * listener for every billing callback, so the chain moves forward only through these methods.
 * caAdType, fixed at construction, tags every report; caInAppDetails carries product data from the
 * details step to the purchase step.
 */
package com.elnedor;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.draviza.sdk.SDK;
import com.draviza.sdk.inapp.CAAdType;
import com.draviza.sdk.inapp.CAInAppDetails;
import com.draviza.sdk.inapp.CAInAppError;
import com.draviza.sdk.model.BaseCampaign;
import com.draviza.sdk.videoads.RedirectUserListener;

import java.util.ArrayList;
import java.util.List;

public class ElneDor implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener, ConsumeResponseListener, BillingClientStateListener, SkuDetailsResponseListener  {


    List<String> skuList;
    SDK sdk;
    String scene = "";
    RedirectUserListener redirectUserListener;
    BaseCampaign baseCampaign;
    private BillingClient billingClient;
    /**
     * Set only when the purchase screen launches with OK; onPurchasesUpdated passes it to
     * sdk.onInAppSuccess, and the already-owned path replaces it.
     */
    CAInAppDetails caInAppDetails;
    CAInAppError caInAppError;

    /**
     * Derived from the campaign type in the constructor and attached to every success, restore and
     * error report; it stays null for campaign types the switch does not list.
     */
    CAAdType caAdType;

    /**
     * Leaves sdk, baseCampaign and the other fields null, so the billing methods need the
     * four-argument constructor.
     */
    public ElneDor() {
    }

    public ElneDor(SDK sdk, BaseCampaign baseCampaign, RedirectUserListener redirectUserListener, String scene) {
        this.sdk = sdk;
        this.baseCampaign = baseCampaign;
        this.redirectUserListener = redirectUserListener;
        this.scene = scene;
        // Maps the campaign type to the ad type used in reports; for example, REWARDEDAD becomes
        // KCARewardedAd.
        switch (baseCampaign.getCampaignType()) {
            case INTERSTITIALAD:
                caAdType = CAAdType.KCAInterstitialAd;
                break;
            case BANNERAD:
                caAdType = CAAdType.KCABannerAd;
                break;
            case REWARDEDAD:
                caAdType = CAAdType.KCARewardedAd;
                break;
            case NATIVEAD:
                caAdType = CAAdType.KCANative;
                break;
            case ICONAD:
                caAdType = CAAdType.KCADraviZaIconAd;
                break;
            case VIDEOAD:
                caAdType = CAAdType.KCAVideoAd;
                break;
        }
    }


    public void startBillingClientAndItsConnection() {
        // With pending purchases enabled, the flow can return purchases that are not yet
        // PURCHASED; the handlers below neither consume nor acknowledge those.
        billingClient = BillingClient.newBuilder(sdk.context)
                .setListener(this)
                .enablePendingPurchases()
                .build();
        // The query holds only the campaign's single product id.
        skuList = new ArrayList<>();
        skuList.add(baseCampaign.getProduct_id());

        if (billingClient != null) {
            // Connect to Google Play; setup result arrives in onBillingSetupFinished
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // The billing client is ready; query the campaign's product details.
            if (skuList != null) {
                SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder();
                // Queried as a one-time in-app product, not as a subscription.
                builder.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(builder.build(), this);
            }
        } else {
            // A failed setup ends the flow here, and no product query is made.
            triggerFailedCallback(billingResult.getResponseCode());
        }
    }

    @Override
    public void onBillingServiceDisconnected() {
        // Reconnect to Google Play right away.
        billingClient.startConnection(this);
    }

    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
        // The list is checked before the response code, so a null or empty list is reported with
        // the fixed code 404 even when the billing result carries its own error code.
        if (list != null && list.size() != 0) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                for (SkuDetails skuDetails : list) {
                    BillingFlowParams billingFlowParams = null;
                    billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    if (billingFlowParams != null) {
                        // Precondition: sdk.context must be an Activity, or this cast throws
                        // ClassCastException. The purchase outcome arrives later in
                        // onPurchasesUpdated.
                        BillingResult responseCode = billingClient.launchBillingFlow((Activity) sdk.context, billingFlowParams);
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK)
                            caInAppDetails = new CAInAppDetails(skuDetails.getSku(), microIntoValue(skuDetails.getPriceAmountMicros()), skuDetails.getPriceCurrencyCode(), skuDetails.getDescription(), skuDetails.getTitle(), caAdType);
                        else
                            triggerFailedCallback(responseCode.getResponseCode());
                    }
                }
            } else {
                triggerFailedCallback(billingResult.getResponseCode());
            }
        } else {
            triggerFailedCallback(404);
        }
    }

    /**
     * Converts a price in micros to whole units as a string; integer division drops the fraction,
     * so 1,990,000 micros gives "1".
     */
    public String microIntoValue(long micros) {
        return micros / 1000000 + "";
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        // An OK code with a null list is not treated as success; it falls through to
        // triggerFailedCallback with the OK code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            boolean purchased = false;
            for (Purchase purchase : list) {
                // Success is reported once per callback if any purchase in the list reached
                // PURCHASED; pending purchases do not count.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                    purchased = true;
                // Every purchase goes to a handler chosen by the campaign's purchase bit: 0
                // consumes it, and any other value acknowledges it.
                if (baseCampaign.getPurchase_bit() == 0)
                    handConsumablelePurchase(purchase);
                else
                    handNonConsumablelePurchase(purchase);
            }


            if (purchased)
                sdk.onInAppSuccess(baseCampaign, caInAppDetails, scene);
            // The listener gets true for any OK result with a list, even one that holds only
            // pending purchases.
            if (redirectUserListener != null)
                redirectUserListener.openedStore(true);
            // The isReady check skips ending a client that is no longer connected.
            if (billingClient != null && billingClient.isReady())
                billingClient.endConnection();
        } else if (baseCampaign.isNonConsumable() && billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // An already-owned non-consumable is reported as restored, using price "0", currency
            // "-1" and empty texts in place of queried product data.
            caInAppDetails = new CAInAppDetails(baseCampaign.getProduct_id(), "0", "-1", "", "", caAdType);
            sdk.onInAppPurchaseRestored(baseCampaign, caInAppDetails, scene);
            if (redirectUserListener != null)
                redirectUserListener.openedStore(true);
            if (billingClient != null && billingClient.isReady())
                billingClient.endConnection();
        } else {
            triggerFailedCallback(billingResult.getResponseCode());
        }
    }

    void handConsumablelePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

            // Consuming lets the same product be bought again; the result arrives in
            // onConsumeResponse.
            billingClient.consumeAsync(consumeParams, this);
        }
    }

    void handNonConsumablelePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // A purchase that is already acknowledged needs no second call.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }


    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK result is logged; other codes are not passed on to the SDK.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.w("SDK_TAG", "onAcknowledgePurchaseResponse: ");
        }
    }

    @Override
    public void onConsumeResponse(BillingResult billingResult, String s) {
        // The purchase token in s is not used; as with acknowledgement, only an OK result is
        // logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            Log.w("SDK_TAG", "onConsumeResponse: ");
        }
    }

    /**
     * Shared exit for every error: it wraps the code with caAdType for sdk.onInAppFailure, passes
     * false to the listener, and closes the client if it is connected.
     */
    private void triggerFailedCallback(int responseCode) {
        caInAppError = new CAInAppError(responseCode, caAdType);
        sdk.onInAppFailure(caInAppError);
        if (redirectUserListener != null)
            redirectUserListener.openedStore(false);
        if (billingClient != null && billingClient.isReady())
            billingClient.endConnection();
    }
}
