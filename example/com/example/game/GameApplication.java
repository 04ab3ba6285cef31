/*
 * Passes the platform's two Application start points to the plug-in in order. attachBaseContext
 * gives the host this application, then the base context. onCreate installs the crash handler,
 * then calls onProxyCreate.
 */
package com.example.game;

import android.app.Application;
import android.content.Context;

import com.cy.xngame.CrashHandler;
import com.u8.sdk.IApplicationListener;
import com.u8.sdk.MhtProxyApplication;
import com.u8.sdk.U8SDK;

/**
 * The game's Application: like the U8 host, it hands the plug-in's application listener the
 * application's start. It installs the crash handler first, as a game does.
 */
public class GameApplication extends Application {
    /**
     * Built with the Application object, so it exists when attachBaseContext first calls it.
     */
    private final IApplicationListener plugin = new MhtProxyApplication();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        U8SDK.getInstance().setApplication(this);
        plugin.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getsInstance().init(this);
        plugin.onProxyCreate();
    }
}
