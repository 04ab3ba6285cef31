/*
 * Runs the SDK's third-party sign-in and account-binding flows end to end under Robolectric. Each
 * test starts the SDK, clicks views by their ids, and answers the sign-in activity the SDK started
 * with a result Intent. It then checks the events the SDK reported, the requests the test account
 * server received and the account stored on the device. Events are strings of the form
 * kind:code:message, so a test waits for a prefix such as "bind:0:This" and then compares whole
 * strings. The register and tap helpers give a logged-in user and open the floating user centre,
 * and assertBound checks a bind request together with the stored bind type.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.CommunityView;
import com.abc.def.view.LoginAccountView;
import com.abc.def.view.LoginChooseView;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.AccountServer.Request;

/** Facebook and Google sign-in, account binding, Facebook share and page. */
public class SignInTest extends SdkTestBase {

    @Test
    public void facebookLoginFromTheChooserLogsInAndRegistersANewUser() {
        initSdk();
        LDSDK.getInstance().login(activity);
        // The server's success message is set so the last check can show it was not turned into a
        // toast after the login.
        server.okMessage = "success";
        click("login_facebook");
        // The Facebook activity is answered with an access token and a user id; the returned
        // IntentForResult records what the SDK had started.
        IntentForResult fb = answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-login").putExtra("user_id", "42"));
        // Action and request code are checked together: the sign-in must go out as a Facebook
        // login with LoginManager.REQUEST_CODE.
        assertEquals(LoginManager.ACTION_LOGIN + " " + LoginManager.REQUEST_CODE, fb.intent.getAction() + " " + fb.requestCode);
        // Waiting for the register event means both the login and the register events checked
        // below are in.
        waitForEvent("register:");
        User user = LDSDK.getInstance().getUser();
        // The token sent to the server is the access token from the Facebook result, not the user
        // id.
        assertEquals("fb-login", server.last("user/facebook/login").params.get("token"));
        // The login event carries the same user id and token that getUser now returns.
        assertEquals("login:1:" + user.getUserId() + ":" + user.getToken(), lastEvent("login:"));
        assertEquals("register:1:" + user.getUserName(), lastEvent("register:"));
        assertNotEquals("success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void googleLoginThroughTheBindPanelRegistersOnlyTheFirstTime() {
        initSdk();
        // Two rounds with the same Google token: the first creates the user, the second logs the
        // same user in again.
        for (int i = 0; i < 2; i++) {
            new LoginChooseView(activity);
            click("submit_reset");
            click("google_login");
            assertEquals(Login.RC_GOOGLE_SIGN_IN, answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "g-login")).requestCode);
            // Events go from 1 to 3 in the first round (login and register) and to 4 in the second
            // (login only), so logged is 3 and then 4.
            int logged = 3 + i;
            waitFor(() -> events.size() == logged);
        }
        assertEquals("g-login", server.last("user/google/login").params.get("token"));
        // Both logins report the same user id and token, and the only register event is index 2,
        // from the first round.
        assertEquals(events.get(1), events.get(3));
        assertEquals("register:1:" + LDSDK.getInstance().getUser().getUserName(), events.get(2));
    }

    @Test
    public void cancelledOrFailedSignInLogsNobodyIn() {
        initSdk();
        // Counted before any attempt, so the last check proves none of them reached the server.
        int requests = server.requests().size();
        LDSDK.getInstance().login(activity);
        click("login_facebook");
        answer(Activity.RESULT_CANCELED, null);
        // After the cancel the chooser is still shown, with its Facebook button.
        assertNotNull(view("login_facebook"));
        // The cancelled sign-in's listener is gone: a late answer logs nobody in.
        LDSDK.getInstance().activityResult(LoginManager.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("access_token", "late"));
        // One Google answer carries a status code and no token, the other an email but no
        // id_token; neither may log anyone in.
        for (Intent failed : new Intent[]{new Intent().putExtra("status_code", 7), new Intent().putExtra("email", "p@example.com")}) {
            new LoginChooseView(activity);
            click("submit_reset");
            click("google_login");
            answer(Activity.RESULT_OK, failed);
        }
        assertNull(lastEvent("login:"));
        assertEquals(requests, server.requests().size());
    }

    @Test
    public void bindAccountBindsGoogleToTheLoggedInUser() {
        initSdk();
        register("binder");
        server.okMessage = "success";
        LDSDK.getInstance().bindAccount(activity, 2);
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "g-bind"));
        waitForEvent("bind:");
        assertEquals("bind:1:", lastEvent("bind:"));
        assertBound("user/google/bind", "g-bind", 2);
    }

    @Test
    public void aFacebookTokenBoundToAnotherUserIsRefused() {
        initSdk();
        register("first");
        server.okMessage = "success";
        new LoginAccountView(activity);
        click("account_bind");
        click("login_facebook");
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-taken"));
        waitForEvent("bind:1");
        assertEquals("bind:1:", lastEvent("bind:"));
        assertBound("user/facebook/bind", "fb-taken", 3);
        // Bound to Facebook: the bind panel says so and starts no second Facebook bind.
        new LoginAccountView(activity);
        click("account_bind");
        assertEquals("Bound", ((TextView) view("tvfacebook")).getText().toString());
        click("login_facebook");
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // A second user now tries the token the first user bound.
        LDSDK.getInstance().logout();
        register("second");
        LDSDK.getInstance().bindAccount(activity, 3);
        // A cancelled authorization is reported as a failed bind with its own message.
        answer(Activity.RESULT_CANCELED, null);
        assertEquals("bind:0:Authorization failed", lastEvent("bind:"));
        LDSDK.getInstance().bindAccount(activity, 3);
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-taken"));
        // The server refuses the taken token; the wait matches only the start of its message.
        waitForEvent("bind:0:This");
        // The same refusal must also come through the user centre's bind button, which makes two
        // refusal events in all.
        tap();
        click("center_bind_third");
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-taken"));
        waitFor(() -> events.stream().filter(e -> e.equals("bind:0:This account is already bound to another user")).count() == 2);
        // The refusal leaves the second user's stored bind type at 1 rather than the 3 a Facebook
        // bind sets.
        assertEquals(1, UserAccountUtil.getLastUserAccount(activity).getBindType());
    }

    /** A bind asked for by the game's next activity shows its loading dialog there. */
    @Test
    public void bindFromTheNextActivityShowsItsDialogThere() {
        initSdk();
        register("mover");
        // A first bind on the old activity is cancelled before the switch; the second bind's
        // dialog must then belong to the new activity, not the finished one.
        LDSDK.getInstance().bindAccount(activity, 3);
        answer(Activity.RESULT_CANCELED, null);
        activity.finish();
        activity = Robolectric.setupActivity(Activity.class);
        // The SDK gets the new activity through init before the bind is asked for.
        LDSDK.getInstance().init(activity, listener);
        LDSDK.getInstance().bindAccount(activity, 3);
        assertSame(activity, ShadowDialog.getLatestDialog().getOwnerActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Cancelling ends the bind so no sign-in is left waiting for an answer.
        answer(Activity.RESULT_CANCELED, null);
    }

    @Test
    public void userCentreBindsFacebook() {
        initSdk();
        register("centre");
        server.okMessage = "success";
        // The tap opens the user centre, and its third-party button starts the Facebook sign-in.
        tap();
        click("center_bind_third");
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-centre"));
        waitForEvent("bind:");
        assertEquals("bind:1:", lastEvent("bind:"));
        // The user centre binds through oauth/render/facebook rather than user/facebook/bind, with
        // the same token rule and bind type 3.
        assertBound("oauth/render/facebook", "fb-centre", 3);
        click("close");
        // After closing and reopening, the centre shows the Facebook bind as done.
        tap();
        assertEquals("Bound", ((TextView) view("center_bind_third")).getText().toString());
    }

    @Test
    public void shareAndCommunityOpenTheConfiguredFacebookPages() {
        initSdk();
        new CommunityView(activity);
        // The share button starts com.facebook.SHARE with the server's share page as its data.
        click("center_share_fb");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.SHARE " + server.base() + "page/share", share.getAction() + " " + share.getDataString());
        click("center_focus_fb");
        // Without the Facebook app installed, the follow button opens the page's web address.
        assertEquals("http://www.facebook.com/TestGamePage", shadowOf(activity).getNextStartedActivity().getDataString());
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        LDSDK.getInstance().Community(activity);
        assertEquals("fb://page/100000000012345", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Registers through CommonHttpUtils.Register, as the registration screen does, and logs in. */
    private void register(String name) {
        // The callbacks are left empty because the test waits on the SDK's events instead.
        CommonHttpUtils.getInstance().Register(activity, name, "secret1", new ResponseCall() {
            public void onSucceed(String msg, UserAccount account) {
            }

            public void onFailed(String msg) {
            }
        });
        // Registering adds two events; with 3 events before, logged is 5, and the visitor login
        // below brings the count to 6.
        int logged = events.size() + 2;
        waitFor(() -> events.size() == logged);
        // The stored account logs in again: now with the bind state the server reports.
        LDSDK.getInstance().VisitorLogin(activity);
        waitFor(() -> events.size() == logged + 1);
    }

    private void assertBound(String path, String token, int bindType) {
        // The last request to path must carry the token and SDKConstant.Authorization as its
        // authorization, and the stored account must have the given bind type.
        Request bind = server.last(path);
        assertEquals(token + " " + SDKConstant.Authorization, bind.params.get("token") + " " + bind.authorization);
        assertEquals(bindType, UserAccountUtil.getLastUserAccount(activity).getBindType());
    }

    /** Taps the floating button: down and up at the same point. */
    private void tap() {
        View button = view("game_float_iv");
        long t = SystemClock.uptimeMillis();
        // Down and up share one time and the point (5, 5), so nothing moves or waits between them;
        // idle() then runs what the tap posted.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }
}
