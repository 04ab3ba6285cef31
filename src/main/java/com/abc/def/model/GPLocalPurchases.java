/*
 * Mutable list of kept purchases that GoogleBillingPay appends to and OrderPollRunnable drains.
 */
package com.abc.def.model;

import java.util.ArrayList;
import java.util.List;

public class GPLocalPurchases {
    List<GPLocalPurchase> purchases = new ArrayList<>();

    public List<GPLocalPurchase> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<GPLocalPurchase> purchases) {
        this.purchases = purchases;
    }

    public boolean addPurchase(GPLocalPurchase purchase) {
        return this.purchases.add(purchase);
    }

    /**
     * GPLocalPurchase does not override equals, so this drops only the exact same object instance,
     * and entries with equal fields stay separate.
     */
    public boolean removePurchase(GPLocalPurchase purchase) {
        return this.purchases.remove(purchase);
    }

    public int size() {
        return purchases.size();
    }
}
