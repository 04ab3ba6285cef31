/*
 * Pairs the SDK order id with the Play purchase token of one purchase whose verification request
 * failed, so that OrderPollRunnable can resend both later.
 */
package com.abc.def.model;

import java.io.Serializable;

public class GPLocalPurchase implements Serializable{
    private String sdkOrderId;
    private String token;

    public GPLocalPurchase(String sdkOrderId, String token) {
        this.sdkOrderId = sdkOrderId;
        this.token = token;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
