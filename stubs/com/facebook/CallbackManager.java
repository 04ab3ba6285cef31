// Stand-in for the Facebook SDK's CallbackManager: the app hands it every onActivityResult, and it
// passes each result on to the Facebook screen (login) that asked for that request code.
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {
    /** True when a registered Facebook callback took the result. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
