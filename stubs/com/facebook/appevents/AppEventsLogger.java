// Stand-in for the Facebook SDK's AppEventsLogger (app events). There is no Facebook service here:
// each logged event is written to the Android log under tag "AppEventsLogger" as
// "logEvent <name> {key=value, ...}" (keys sorted) for a test to read from ShadowLog.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class AppEventsLogger {
    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    @SuppressWarnings("deprecation")
    public void logEvent(String eventName, Bundle parameters) {
        Map<String, Object> values = new TreeMap<>();
        if (parameters != null) {
            for (String key : parameters.keySet()) values.put(key, parameters.get(key));
        }
        Log.i("AppEventsLogger", "logEvent " + eventName + " " + values + " app=" + packageName);
    }
}
