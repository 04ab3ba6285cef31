/*
 * Application lifecycle hook that passes the U8SDK application, not the context it receives, to
 * LDSDK for base-context setup on attach and for initialization on create. Configuration changes
 * and termination are ignored.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.abc.def.LDSDK;

public class MhtProxyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        LDSDK.getInstance().initSDK(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyAttachBaseContext(Context paramContext) {
        LDSDK.getInstance().attachBaseContext(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
