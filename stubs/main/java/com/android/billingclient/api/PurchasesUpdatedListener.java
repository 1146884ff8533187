/*
 * Stand-in for Google Play Billing's purchases listener (com.android.billingclient.api), which no
 * registry here serves as a jar: it hears how a purchase flow ended.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
