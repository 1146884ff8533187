/*
 * Stand-in for Google Play Billing's product details (com.android.billingclient.api), which no
 * registry here serves as a jar: a product's id, price (in micros) and texts.
 */
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;
    private final String title;
    private final String description;

    public SkuDetails(String sku, long priceAmountMicros, String priceCurrencyCode, String title, String description) {
        this.sku = sku;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
        this.title = title;
        this.description = description;
    }

    public String getSku() {
        return sku;
    }

    public long getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
