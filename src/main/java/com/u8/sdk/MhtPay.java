/*
 * Pay plugin that hands each payment to the MhtSDK singleton and reports every method as supported
 * and the plugin as always initialized.
 */
package com.u8.sdk;

import android.app.Activity;

public class MhtPay implements IPay {
    public MhtPay(Activity context) {
    }

    @Override
    public void pay(PayParams params) {
        MhtSDK.getInstance().pay(params);
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return true;
    }

    @Override
    public boolean isPluginInited() {
        return true;
    }

    @Override
    public void setupWithParams(String params) {

    }
}
