// Stand-in for the GeeTest DeepKnow SDK's DPAPI. submitExtraData opens a session for the app id the
// instance was made with: a fresh UUID session id, reported on the main looper as
// onSessionStatus(true) then onSessionResult({"status":"success","message":"ok","session_id":…}).
// Without an app id it reports onSessionStatus(false) and {"status":"fail","message":…}, no id.
package com.geetest.deepknow;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class DPAPI {
    private static DPAPI instance;
    private final String appId;
    private boolean logEnable;

    private DPAPI(String appId) {
        this.appId = appId;
    }

    /** Makes (or remakes, for another app id) the instance bound to this app id. */
    public static synchronized DPAPI getInstance(Context context, String appId) {
        if (instance == null || !TextUtils.equals(instance.appId, appId)) {
            instance = new DPAPI(appId);
        }
        return instance;
    }

    /** The instance made earlier with an app id; one with no app id if there was none. */
    public static synchronized DPAPI getInstance(Context context) {
        if (instance == null) {
            instance = new DPAPI(null);
        }
        return instance;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void submitExtraData(JSONObject extraData, final DPListener listener) {
        final boolean ok = !TextUtils.isEmpty(appId);
        final JSONObject result = new JSONObject();
        try {
            result.put("status", ok ? "success" : "fail");
            result.put("message", ok ? "ok" : "no app id");
            if (ok) result.put("session_id", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (logEnable) Log.i("GeeTest", "submitExtraData appId=" + appId + " extra=" + extraData + " -> " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSessionStatus(ok);
                listener.onSessionResult(result);
            }
        });
    }
}
