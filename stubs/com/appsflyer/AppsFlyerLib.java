// Stand-in for the AppsFlyer SDK's AppsFlyerLib. There is no AppsFlyer service here, so no
// attribution ever comes back to the conversion listener; every call is written to the Android log
// under tag "AppsFlyer" (event name and values) for a test to read from ShadowLog.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static AppsFlyerLib instance;
    private String devKey;
    private boolean tracking;

    public static synchronized AppsFlyerLib getInstance() {
        if (instance == null) {
            instance = new AppsFlyerLib();
        }
        return instance;
    }

    /**
     * The context is unused and the listener is never called back, where the real SDK starts its
     * attribution request.
     */
    public void init(String key, AppsFlyerConversionListener listener, Context context) {
        devKey = key;
        Log.i(TAG, "init key=" + key + (listener == null ? "" : " with conversion listener"));
    }

    public void startTracking(Application application) {
        tracking = true;
        Log.i(TAG, "startTracking " + application.getPackageName() + (devKey == null ? " (before init)" : ""));
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        String note = devKey == null ? " (before init)" : tracking ? "" : " (tracking not started)";
        Log.i(TAG, "trackEvent " + eventName + " " + (eventValues == null ? "{}" : new TreeMap<>(eventValues)) + note);
    }
}
