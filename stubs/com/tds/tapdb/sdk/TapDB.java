// Stand-in for the TapDB SDK's TapDB. There is no TapDB service here: the current user state is
// kept in static fields and every call is written to the Android log under tag "TapDB".
package com.tds.tapdb.sdk;

import android.content.Context;
import android.util.Log;

public class TapDB {
    private static final String TAG = "TapDB";
    private static String appId;
    private static String userId;
    private static String name;
    private static int level;
    private static String server;

    public static void init(Context context, String appId, String channel, String version) {
        TapDB.appId = appId;
        Log.i(TAG, "init appId=" + appId + " channel=" + channel + " version=" + version);
    }

    public static void setUser(String userId) {
        TapDB.userId = userId;
        Log.i(TAG, "setUser " + userId + (appId == null ? " (before init)" : ""));
    }

    public static void setName(String name) {
        TapDB.name = name;
        Log.i(TAG, "setName " + name + " user=" + userId);
    }

    public static void setLevel(int level) {
        TapDB.level = level;
        Log.i(TAG, "setLevel " + level + " user=" + userId);
    }

    public static void setServer(String server) {
        TapDB.server = server;
        Log.i(TAG, "setServer " + server + " user=" + userId);
    }

    public static void clearUser() {
        Log.i(TAG, "clearUser " + userId + " name=" + name + " level=" + level + " server=" + server);
        userId = null;
        name = null;
        level = 0;
        server = null;
    }
}
