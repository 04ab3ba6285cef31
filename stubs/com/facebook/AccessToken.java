// Stand-in for the Facebook SDK's AccessToken: the token and user id the Facebook login screen
// returned (see LoginManager for the result extras).
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    /**
     * The SDK's constructor also takes the app id, permission sets and expiry dates.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
