/*
 * Stand-in for Google Play Billing's product-details listener (com.android.billingclient.api),
 * which no registry here serves as a jar: it hears the answer to a query.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
