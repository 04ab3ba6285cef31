// Stand-in for Google Play Billing's SkuDetails: the store's entry for one product id.
package com.android.billingclient.api;

/**
 * Holds only the product id, unlike the library's SkuDetails, which also parses price and title
 * from the store's JSON.
 */
public final class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
