// Stand-in for Google sign-in's GoogleSignIn. It makes no account up: getClient gives the client
// whose sign-in Intent the app starts for a result, and getSignedInAccountFromIntent reads the
// screen's answer from the result Intent's extras:
//   "id" (Google user id), "email", "id_token"  -> the account (fields left null when absent)
//   "status_code" (int, non-zero)               -> ApiException(status_code, extra "error_message")
//   no result Intent (screen closed)            -> ApiException(12501, "sign-in cancelled")
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) {
            return new Task<>(null, new ApiException(12501, "sign-in cancelled"));
        }
        int status = data.getIntExtra("status_code", 0);
        if (status != 0) {
            return new Task<>(null, new ApiException(status, String.valueOf(data.getStringExtra("error_message"))));
        }
        return new Task<>(new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("email"),
                data.getStringExtra("id_token")), null);
    }
}
