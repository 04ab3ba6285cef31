/*
 * Write-only holder: the two setters fill it, and toString is the only way to read the values back
 * out.
 */
package com.abc.def.bean;

/**
 * What the game learns from init: the app id and the channel.
 */
public class MhtConfigBan {
    private String mhtAppId;
    private String mhtChannelName;

    public void setMhtAppId(String mhtAppId) {
        this.mhtAppId = mhtAppId;
    }

    public void setMhtChannelName(String mhtChannelName) {
        this.mhtChannelName = mhtChannelName;
    }

    @Override
    public String toString() {
        return "appId=" + mhtAppId + ", channel=" + mhtChannelName;
    }
}
