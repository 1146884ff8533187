/*
 * Stand-in for Google Play Billing's result (com.android.billingclient.api), which no registry here
 * serves as a jar: the response code of one answer (BillingClient.BillingResponseCode).
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
