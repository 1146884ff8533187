/*
 * Stand-in for Google Play Billing's acknowledge listener (com.android.billingclient.api), which
 * no registry here serves as a jar: it hears the answer to an acknowledge request.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
