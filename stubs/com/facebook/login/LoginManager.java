// Stand-in for the Facebook SDK's LoginManager. It makes no token up: logInWithReadPermissions
// starts the Facebook login screen for a result, an Intent with action "com.facebook.LOGIN" and the
// extra "permissions" (ArrayList<String>), with request code REQUEST_CODE (0xFACE). The screen's
// answer comes back through the app's onActivityResult -> CallbackManager:
//   RESULT_CANCELED                        -> onCancel()
//   RESULT_OK with extra "access_token"    -> onSuccess(LoginResult(AccessToken(access_token, user_id)))
//                                             (extra "user_id" is the Facebook user id)
//   anything else (RESULT_OK, no token)    -> onError(FacebookException(extra "error_message" or a note))
// With no screen to handle the Intent, onError is called at once.
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int REQUEST_CODE = 0xFACE;
    private static LoginManager instance;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                deliver(callback, resultCode, data);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError(new FacebookException("No Facebook login screen: " + e.getMessage()));
        }
    }

    private static void deliver(FacebookCallback<LoginResult> callback, int resultCode, Intent data) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
            callback.onSuccess(new LoginResult(new AccessToken(token, data.getStringExtra("user_id"))));
        } else {
            String msg = data == null ? null : data.getStringExtra("error_message");
            callback.onError(new FacebookException(msg != null ? msg : "Facebook login returned no access token (result " + resultCode + ")"));
        }
    }
}
