// Stand-in for the GeeTest DeepKnow SDK's DPListener: the session callbacks of
// DPAPI.submitExtraData.
package com.geetest.deepknow;

import org.json.JSONObject;

public interface DPListener {
    void onSessionStatus(boolean status);

    void onSessionResult(JSONObject data);
}
