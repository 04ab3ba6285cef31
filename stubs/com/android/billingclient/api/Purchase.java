// Stand-in for Google Play Billing's Purchase: one purchase the store owns until it is consumed.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    private final String purchaseToken;
    private final String sku;
    private final AccountIdentifiers accountIdentifiers;

    Purchase(String purchaseToken, String sku, String obfuscatedAccountId) {
        this.purchaseToken = purchaseToken;
        this.sku = sku;
        this.accountIdentifiers = new AccountIdentifiers(obfuscatedAccountId);
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    /** Nothing acknowledges in this stand-in: a purchase is either consumed (and gone) or owned. */
    public boolean isAcknowledged() {
        return false;
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return accountIdentifiers;
    }

    /** The answer of BillingClient.queryPurchases; the list is null when the call failed. */
    public static final class PurchasesResult {
        private final List<Purchase> purchases;

        PurchasesResult(List<Purchase> purchases) {
            this.purchases = purchases;
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
