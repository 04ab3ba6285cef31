// Stand-in for Google Play Billing's SkuDetailsParams: which product ids of which type to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class SkuDetailsParams {
    private final List<String> skus;
    private final String skuType;

    private SkuDetailsParams(List<String> skus, String skuType) {
        this.skus = skus;
        this.skuType = skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Package-private here, while the library's getSkusList and getSkuType are public.
     */
    List<String> getSkusList() {
        return skus;
    }

    String getSkuType() {
        return skuType;
    }

    public static final class Builder {
        private List<String> skus;
        private String skuType;

        public Builder setSkusList(List<String> skus) {
            this.skus = new ArrayList<>(skus);
            return this;
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            if (skuType == null) throw new IllegalArgumentException("SKU type must be set");
            return new SkuDetailsParams(skus, skuType);
        }
    }
}
