// Stand-in for the U8 host framework's IPay: the payment plug-in interface the host calls.
package com.u8.sdk;

public interface IPay {
    void pay(PayParams params);

    boolean isSupportMethod(String methodName);

    boolean isPluginInited();

    void setupWithParams(String params);
}
