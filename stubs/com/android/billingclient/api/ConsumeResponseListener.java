// Stand-in for Google Play Billing's ConsumeResponseListener: hears how BillingClient.consumeAsync ends.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
