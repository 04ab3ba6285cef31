/*
 * One shared object keeps sign-in state between a provider request and its answer. init stores the
 * activity and registers the Facebook callback. GPLogin and fbLogin store a listener and start the
 * provider's screen. The answer arrives later through activityResult, which feeds the Facebook
 * callback manager first and then handles the Google request code. Each listener is cleared before
 * it is called, so a request gets at most one answer. destroy drops all state, so later sign-ins
 * report error until init runs again.
 */
package com.abc.def.compon;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.abc.def.model.UserAccount;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.AutoLoginView;
import com.abc.def.view.LoginChooseViewNew;
import com.abc.def.view.LoginUserChooseView;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Picks the first login screen and runs the Facebook and Google sign-in flows. init must run
 * first: it keeps the activity the provider screens are started from and sets up the Facebook
 * callback manager. The providers answer through LDSDK.activityResult -> activityResult.
 */
public class Login {
    /** Request code of the Google sign-in screen. */
    public static final int RC_GOOGLE_SIGN_IN = 9001;

    private static Login mInstance;
    private Activity mActivity;
    /**
     * Created in init and cleared in destroy; while it is null, fbLogin reports error and
     * activityResult skips the Facebook step.
     */
    private CallbackManager callbackManager;
    /** Waiting for the provider's answer; each is cleared when it is delivered. */
    private ThirdLoginListener fbListener;
    private ThirdLoginListener googleListener;

    public interface ThirdLoginListener {
        void toVerify(UserAccount account);

        void error();
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized Login getInstance() {
        if (mInstance == null) {
            mInstance = new Login();
        }
        return mInstance;
    }

    /**
     * Must run before any sign-in, because GPLogin and fbLogin report error while mActivity is
     * null.
     */
    public void init(Activity activity) {
        mActivity = activity;
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // The listener is read and cleared first, so an answer with no pending request, or
                // a repeated answer, is ignored.
                ThirdLoginListener listener = takeFbListener();
                if (listener == null) return;
                // Type 3 is a Facebook account named by its user id with an empty password; the
                // access token goes into the token field.
                UserAccount account = new UserAccount(3, result.getAccessToken().getUserId(), "");
                account.setToken(result.getAccessToken().getToken());
                listener.toVerify(account);
            }

            @Override
            public void onCancel() {
                SDKLogger.e("Facebook login cancelled");
                ThirdLoginListener listener = takeFbListener();
                if (listener != null) listener.error();
            }

            @Override
            public void onError(FacebookException error) {
                SDKLogger.e("Facebook login failed: " + error.getMessage());
                ThirdLoginListener listener = takeFbListener();
                if (listener != null) listener.error();
            }
        });
    }

    /** Auto login with the last account, else the saved-accounts chooser, else the login chooser. */
    public void login(Activity activity) {
        // Example: a saved last account with auto login on gives AutoLoginView. With auto login
        // off but saved accounts present, the result is LoginUserChooseView. With no saved
        // accounts, it is LoginChooseViewNew.
        UserAccount last = UserAccountUtil.getLastUserAccount(activity);
        if (last != null && UserAccountUtil.isAutoLogin(activity)) {
            new AutoLoginView(activity, last);
        } else if (!UserAccountUtil.accountNull(activity)) {
            new LoginUserChooseView(activity);
        } else {
            new LoginChooseViewNew(activity);
        }
    }

    /**
     * A listener still pending is dropped without being called; GPLogin and FBLogin report error
     * until init runs again.
     */
    public void destroy() {
        mActivity = null;
        callbackManager = null;
        fbListener = null;
        googleListener = null;
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook manager first, whatever its request code, so
        // Facebook's own results reach the callback registered in init.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        // Only the Google request code with a pending listener goes on; any other result ends
        // here.
        if (requestCode != RC_GOOGLE_SIGN_IN || googleListener == null) return;
        // Cleared before any branch calls it, so each Google request is answered exactly once.
        ThirdLoginListener listener = googleListener;
        googleListener = null;
        // A cancelled screen or any non-OK result is reported as error without reading the intent.
        if (resultCode != Activity.RESULT_OK) {
            SDKLogger.e("Google sign-in cancelled: " + resultCode);
            listener.error();
            return;
        }
        try {
            // getResult throws ApiException when sign-in failed, and the catch below reports it as
            // error.
            GoogleSignInAccount google = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // An account without an id token counts as a failed sign-in.
            if (TextUtils.isEmpty(google.getIdToken())) {
                SDKLogger.e("Google sign-in returned no id token");
                listener.error();
                return;
            }
            // Example: an account with an email is named by it, while one whose email is empty is
            // named by its Google id.
            String name = TextUtils.isEmpty(google.getEmail()) ? google.getId() : google.getEmail();
            UserAccount account = new UserAccount(2, name, "");
            account.setToken(google.getIdToken());
            listener.toVerify(account);
        } catch (ApiException e) {
            SDKLogger.e("Google sign-in failed: " + e.getStatusCode());
            listener.error();
        }
    }

    /** Google account as type 2, named by its email (or id), carrying the id token. */
    public void GPLogin(ThirdLoginListener listener) {
        // Before init, or after destroy, the listener gets error at once and no screen starts.
        if (mActivity == null) {
            listener.error();
            return;
        }
        // Requests an id token for SDKConstant.APP_ID plus the email, both of which activityResult
        // reads back.
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(SDKConstant.APP_ID)
                .requestEmail()
                .build();
        // Stored before the screen starts so the result can find it. A newer call replaces an
        // older pending listener, which is then never called.
        googleListener = listener;
        try {
            mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
        } catch (ActivityNotFoundException e) {
            googleListener = null;
            listener.error();
        }
    }

    /** Facebook account as type 3, named by its user id, carrying the access token. */
    public void FBLogin(ThirdLoginListener listener) {
        fbLogin(listener, Collections.singletonList("public_profile"));
    }

    /**
     * Same flow as FBLogin, but it also asks for the email permission.
     */
    public void FBLoginWithReadPermissions(ThirdLoginListener listener) {
        fbLogin(listener, Arrays.asList("public_profile", "email"));
    }

    private void fbLogin(ThirdLoginListener listener, Collection<String> permissions) {
        // Both fields are set by init and cleared by destroy.
        if (mActivity == null || callbackManager == null) {
            listener.error();
            return;
        }
        // Kept until the callback registered in init takes it; a second call before the answer
        // replaces the first listener.
        fbListener = listener;
        LoginManager.getInstance().logInWithReadPermissions(mActivity, permissions);
    }

    private ThirdLoginListener takeFbListener() {
        ThirdLoginListener listener = fbListener;
        fbListener = null;
        return listener;
    }

    /** Type 1 shares the url as a link through the Facebook share screen; nothing else is shared. */
    public void FBShare(Activity activity, int type, String url) {
        // Any type other than 1, or a null or empty url, is logged and dropped without opening a
        // screen.
        if (type != 1 || TextUtils.isEmpty(url)) {
            SDKLogger.e("FBShare: nothing to share, type " + type + ", url " + url);
            return;
        }
        new ShareDialog(activity).show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).build());
    }
}
