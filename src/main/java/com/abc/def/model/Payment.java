/*
 * Value object for one purchase. Every field except sdkOrderId is fixed by the constructor, and
 * setSdkOrderId is the only change allowed afterwards. The getters return the stored values as
 * they are.
 */
package com.abc.def.model;

/**
 * One purchase request. ext1 and ext2 are the game's own values, sent back untouched with the
 * order; sdkOrderId is filled in once the server has created the order.
 */
public class Payment {
    private String characterId;
    private String productId;
    private String productName;
    private String ext1;
    private String ext2;
    private int channel;
    /**
     * Null until setSdkOrderId is called, so a payment read before then has no order id.
     */
    private String sdkOrderId;

    /**
     * All six values are stored as given, with no check for null or empty strings.
     */
    public Payment(String characterId, String productId, String productName, String ext1, String ext2, int channel) {
        this.characterId = characterId;
        this.productId = productId;
        this.productName = productName;
        this.ext1 = ext1;
        this.ext2 = ext2;
        this.channel = channel;
    }

    public String getCharacterId() {
        return characterId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }
}
