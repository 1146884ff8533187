/*
 * Stand-in for Google Play Billing's connection listener (com.android.billingclient.api), which no
 * registry here serves as a jar: it hears the end of the setup.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
