// Stand-in for the U8 host framework's U8SDK: the singleton through which the host hands the game's
// Activity and Application to a plug-in, and through which the plug-in reports back to the host.
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;

public class U8SDK {
    /** Set by the host to receive what the plug-in reports. */
    public interface Listener {
        void onLoginResult(String data);

        void onLogout();

        void onResult(int code, String msg);
    }

    private static U8SDK instance;
    private Activity context;
    private Application application;
    private int currChannel;
    private Listener listener;
    private ActivityCallbackAdapter activityCallback;

    public static synchronized U8SDK getInstance() {
        if (instance == null) {
            instance = new U8SDK();
        }
        return instance;
    }

    public void setContext(Activity context) {
        this.context = context;
    }

    public Activity getContext() {
        return context;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setCurrChannel(int currChannel) {
        this.currChannel = currChannel;
    }

    public int getCurrChannel() {
        return currChannel;
    }

    public void setSDKListener(Listener listener) {
        this.listener = listener;
    }

    public void onLoginResult(String data) {
        if (listener != null) listener.onLoginResult(data);
        else Log.w("U8SDK", "onLoginResult without a host listener: " + data);
    }

    public void onLogout() {
        if (listener != null) listener.onLogout();
        else Log.w("U8SDK", "onLogout without a host listener");
    }

    public void onResult(int code, String msg) {
        if (listener != null) listener.onResult(code, msg);
        else Log.w("U8SDK", "onResult without a host listener: " + code + " " + msg);
    }

    public void setActivityCallback(ActivityCallbackAdapter callback) {
        this.activityCallback = callback;
    }

    /** Host side: the game's Activity forwards its results here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityCallback != null) activityCallback.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        if (activityCallback != null) activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    public void onDestroy() {
        if (activityCallback != null) activityCallback.onDestroy();
    }
}
