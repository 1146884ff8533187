/*
 * Stand-in for Google Play Billing's consume listener (com.android.billingclient.api), which no
 * registry here serves as a jar: it hears the answer to a consume request.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
