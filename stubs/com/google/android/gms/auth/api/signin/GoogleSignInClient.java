// Stand-in for Google sign-in's GoogleSignInClient. getSignInIntent() is the Google sign-in screen:
// action "com.google.android.gms.auth.SIGN_IN" with extras "request_email" (boolean) and
// "server_client_id" (String, set when an id token was requested). The app starts it for a result;
// GoogleSignIn.getSignedInAccountFromIntent reads the answer.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.SIGN_IN";
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        Intent intent = new Intent(ACTION_SIGN_IN).putExtra("request_email", options.requestEmail);
        if (options.serverClientId != null) intent.putExtra("server_client_id", options.serverClientId);
        return intent;
    }
}
