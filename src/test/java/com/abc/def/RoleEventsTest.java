/*
 * Checks role data upload, custom events, analytics logging and the GeeTest session upload through
 * LDSDK. It then checks the same features as the U8 host sees them through the user plug-in that
 * GameActivity creates. The direct tests read SdkTestBase's listener events and the requests the
 * server records. The host tests collect the host listener's login JSON and "logout" strings in
 * host, and read the TapDB, AppsFlyer and Firebase logs from ShadowLog. Role data needs init and
 * login first, and a second submission soon after the first gets the cached character id back
 * without uploading.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;

import com.abc.def.model.Payment;
import com.abc.def.utils.AppConfig;
import com.android.billingclient.api.BillingClient;
import com.example.game.GameActivity;
import com.u8.sdk.MhtProxyApplication;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Role data, custom events, analytics and GeeTest, the U8 user plug-in MhtUser. */
public class RoleEventsTest extends SdkTestBase {

    private static boolean loggedIn() {
        // A user counts as logged in only once it has a non-empty token.
        return LDSDK.getInstance().getUser() != null && !LDSDK.getInstance().getUser().getToken().isEmpty();
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The latest request's values of these params, joined by "|". */
    private static String sent(String path, String... names) {
        // server.last is read once per name, and a param the request lacks joins in as "null"; a
        // path with no request yet fails with NullPointerException, which is why waitForSent
        // checks for one first.
        return Arrays.stream(names).map(n -> server.last(path).params.get(n)).collect(Collectors.joining("|"));
    }

    private void login() {
        LDSDK.getInstance().login(activity);
        registerFromChooser("u" + System.nanoTime(), "secret6");
    }

    /**
     * The arguments map oddly onto the request: "s1" is sent as areaCode, roleId as areaName and
     * extra as the character code. Clearing events ties the returned "role:" event to this call.
     */
    private String submit(String roleId, int level, String extra) {
        events.clear();
        LDSDK.getInstance().submitRoleData("s1", roleId, "Hero", level, extra);
        waitForEvent("role:");
        return lastEvent("role:");
    }

    @Test
    public void submitRoleDataReportsTheServersCharacterId() {
        initSdk();
        login();
        String reported = submit("Zone 1", 12, "role-7");
        assertEquals(LDSDK.getInstance().getUser().getUserId() + "|s1|Zone 1|role-7|Hero|12",
                sent("character/submit", "userId", "areaCode", "areaName", "code", "name", "level"));
        // The listener's message is the server's character id, five digits beginning with 5.
        assertTrue(reported, reported.matches("role:1:5\\d{4}"));
    }

    @Test
    @Config(application = Application.class)
    public void roleDataChecksFiveMinuteGateAndCacheClearedOnLogout() {
        // Without GameApplication, init alone does not finish; setting U8's application and
        // running onProxyCreate completes it as the host would, which is why "init:1" arrives only
        // afterwards.
        activity = Robolectric.setupActivity(Activity.class);
        LDSDK.getInstance().init(activity, listener);
        assertEquals("role:0:Not init", submit("Zone 1", 1, "r1"));
        U8SDK.getInstance().setApplication(RuntimeEnvironment.getApplication());
        new MhtProxyApplication().onProxyCreate();
        waitForEvent("init:1");
        assertEquals("role:0:Not login", submit("Zone 1", 1, "r1"));
        login();
        // An empty area name or a negative level gives "RoleData params missing" and an empty
        // extra gives "Missing character code", while level 0 is accepted below.
        assertEquals("role:0:RoleData params missing", submit("", 1, "r1"));
        assertEquals("role:0:RoleData params missing", submit("Zone 1", -1, "r1"));
        assertEquals("role:0:Missing character code", submit("Zone 1", 1, ""));
        String first = submit("Zone 1", 0, "r1");
        assertTrue(first, first.startsWith("role:1:"));
        int uploads = count("character/submit");
        // Within five minutes the same user gets the cached id back and nothing is uploaded.
        assertEquals(first, submit("Zone 2", 3, "r2"));
        assertEquals(uploads, count("character/submit"));
        // Logout clears the cache and the timer: the same account's next role is uploaded.
        LDSDK.getInstance().logout();
        // VisitorLogin reuses the stored account without the chooser, so the test waits for a
        // token instead of registering.
        LDSDK.getInstance().VisitorLogin(activity);
        waitFor(RoleEventsTest::loggedIn);
        assertNotEquals(first, submit("Zone 2", 3, "r2"));
        assertEquals(uploads + 1, count("character/submit"));
    }

    @Test
    public void customEventIsReportedAndReachesTheServerOnceLoggedIn() {
        initSdk();
        int before = count("event/custom");
        // Before login the listener still reports true, but nothing reaches the server, as the
        // single added request later shows.
        LDSDK.getInstance().logCustomeEvent("evt001", "before");
        assertEquals("custom:true", lastEvent("custom:"));
        login();
        events.clear();
        LDSDK.getInstance().logCustomeEvent("evt002", "after");
        assertEquals("custom:true", lastEvent("custom:"));
        waitFor(() -> count("event/custom") > before);
        // The server receives the name and content unchanged, with packageCode 1001 in this setup.
        assertEquals("evt002|after|1001", sent("event/custom", "eventName", "eventContent", "packageCode"));
        assertEquals(before + 1, count("event/custom"));
        // Type "2" sends a custom event to Adjust only, not to Firebase, Facebook or AppsFlyer.
        assertFalse(logs("FirebaseAnalytics").toString().contains("evt002"));
    }

    @Test
    public void registrationAndLoginReachAnalyticsAndUploadTheGeeTestSession() {
        initSdk();
        // Init has already stored a GeeTest session id in AppConfig.
        String session = (String) AppConfig.get(activity, "sessionId", "");
        assertFalse(session.isEmpty());
        login();
        // Registering logs registration events to AppsFlyer, Firebase and the Facebook
        // AppEventsLogger.
        assertTrue(logs("AppsFlyer").contains("trackEvent af_complete_registration {}"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent sign_up {content=register, content_type=sign_up}"));
        assertTrue(logs("AppEventsLogger").toString().contains("logEvent fb_register {fb_content=fb_register,"));
        String user = LDSDK.getInstance().getUser().getUserId();
        // The upload is sent after login completes, so the test waits until the latest upload
        // carries this user.
        waitForSent("antispam/upload", "userId", user);
        assertEquals(session, sent("antispam/upload", "sessionId"));
        int uploads = count("antispam/upload");

        LDSDK.getInstance().logout();
        events.clear();
        // This is a login, not a registration, so the login events are logged this time.
        LDSDK.getInstance().VisitorLogin(activity);
        waitForEvent("login:1");
        assertTrue(logs("AppsFlyer").contains("trackEvent af_login {}"));
        assertTrue(logs("FirebaseAnalytics").contains("logEvent login {content=login, content_type=login}"));
        waitFor(() -> count("antispam/upload") > uploads);
        // The same session id is uploaded again after logout and login, together with the same
        // user id.
        assertEquals(session + "|" + user, sent("antispam/upload", "sessionId", "userId"));
    }

    @Test
    public void paidAndRefusedPaymentsReachAnalytics() {
        initSdk();
        login();
        BillingClient.setPaysForTests(true);
        LDSDK.getInstance().pay(activity, new Payment("c1", "gem_60", "Gems", "e1", "e2", 0));
        waitForEvent("pay:");
        assertTrue(lastEvent("pay:").startsWith("pay:1:"));
        // The analytics log can come after the "pay:" event, hence the wait.
        waitFor(() -> logs("AppsFlyer").contains("trackEvent af_purchase {af_revenue=0.99}"));

        events.clear();
        LDSDK.getInstance().pay(activity, new Payment("c1", "", "Gems", "e1", "e2", 0));
        waitForEvent("pay:");
        assertEquals("pay:0:Unknown product", lastEvent("pay:"));
        assertTrue(logs("AppsFlyer").toString().contains("trackEvent failed_purchase {"));
    }

    // MhtUser, created by the game's activity as the U8 host does.
    private final List<String> host = Collections.synchronizedList(new ArrayList<String>());
    private GameActivity game;

    private void start() {
        game = Robolectric.setupActivity(GameActivity.class);
        activity = game;
        // The listener is set after the activity is set up but before the test waits for init to
        // finish.
        U8SDK.getInstance().setSDKListener(new U8SDK.Listener() {
            public void onLoginResult(String data) { host.add(data); }
            public void onLogout() { host.add("logout"); }
            public void onResult(int code, String msg) { }
        });
        waitFor(() -> LDSDK.INIT_FLAG == 1);
    }

    private void assertHostLogin(int zone) throws Exception {
        // The latest entry beginning with "{" is the host's login JSON; the wait covers the server
        // round trip.
        waitFor(() -> !host.isEmpty() && host.get(host.size() - 1).startsWith("{"));
        JSONObject login = new JSONObject(host.get(host.size() - 1));
        assertEquals(LDSDK.getInstance().getUser().getUserId(), login.getString("userId"));
        assertEquals(LDSDK.getInstance().getUser().getToken(), login.getString("token"));
        // ext carries the JSON that was passed to loginCustom.
        assertEquals(zone, login.getJSONObject("ext").getInt("zone"));
    }

    private void waitForSent(String path, String param, String value) {
        // server.last is checked for null first, because sent throws on a path that has had no
        // request.
        waitFor(() -> server.last(path) != null && value.equals(sent(path, param)));
    }

    @Test
    public void loginThenLoginCustomReportsUserTokenAndExtToTheHost() throws Exception {
        start();
        game.user.login();
        registerFromChooser("u" + System.nanoTime(), "secret6");
        // A plain login does not report to the host; only loginCustom does, which the next steps
        // show.
        assertTrue(host.isEmpty());
        game.user.loginCustom("{\"zone\":7}");
        assertHostLogin(7);
        // loginCustom also sends a custom event with this name.
        waitForSent("event/custom", "eventName", "bthh7q");
    }

    @Test
    public void loginCustomFirstLogsInAndAfterLogoutLogsInAgain() throws Exception {
        start();
        // Called before any login, loginCustom opens the chooser, and registering there completes
        // the login that is then reported.
        game.user.loginCustom("{\"zone\":3}");
        registerFromChooser("u" + System.nanoTime(), "secret6");
        assertHostLogin(3);
        // switchLogin: the account dialog; confirming it logs out.
        game.user.switchLogin();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("logout", host.get(host.size() - 1));
        // The credentials are gone: loginCustom logs the last account in again, then reports.
        game.user.loginCustom("{\"zone\":4}");
        assertHostLogin(4);
        // logout tells the host at once, shows the account dialog and clears the TapDB user.
        game.user.logout();
        assertEquals("logout", host.get(host.size() - 1));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(logs("TapDB").toString().contains("clearUser"));
    }

    @Test
    public void submitExtraDataSubmitsTheRoleLogsLevelEventsAndSetsTheTapDbUser() {
        start();
        game.user.login();
        registerFromChooser("u" + System.nanoTime(), "secret6");
        String user = LDSDK.getInstance().getUser().getUserId();
        UserExtraData data = new UserExtraData();
        // Type 3 uploads the role, with serverID 5 sent as areaCode "5", logs a custom event and
        // gives TapDB the user with name, level and server.
        data.setDataType(3);
        data.setServerID(5);
        data.setServerName("Zone 5");
        data.setRoleID("role-9");
        data.setRoleName("Hero");
        data.setRoleLevel("10");
        game.user.submitExtraData(data);
        waitForSent("character/submit", "userId", user);
        assertEquals("5|Zone 5|role-9|Hero|10", sent("character/submit", "areaCode", "areaName", "code", "name", "level"));
        waitForSent("event/custom", "eventName", "cod41u");
        assertTrue(logs("TapDB").containsAll(List.of("setUser " + user, "setName Hero user=" + user,
                "setLevel 10 user=" + user, "setServer 5 user=" + user)));
        // The same role submitted again as type 2 at a new level sends a different custom event.
        data.setDataType(2);
        data.setRoleLevel("11");
        game.user.submitExtraData(data);
        waitForSent("event/custom", "eventName", "qw2i69");
    }

    @Test
    public void exitDialogExtendAndSupportedMethods() {
        start();
        game.user.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit game", shadowOf(dialog).getTitle().toString());
        assertEquals("Quit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The neutral button only closes the exit dialog, and the game keeps running.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
        // extend(2) opens the configured page, extend(1, "google") starts the Google sign-in
        // action, and extend(3, "google") starts nothing.
        game.user.extend(2, "");
        assertEquals("http://www.facebook.com/TestGamePage", shadowOf(game).getNextStartedActivity().getDataString());
        game.user.extend(1, "google");
        assertEquals("com.google.android.gms.auth.SIGN_IN", shadowOf(game).getNextStartedActivity().getAction());
        game.user.extend(3, "google");
        assertNull(shadowOf(game).getNextStartedActivity());
        // Only the named plug-in methods are supported: loginCustom is, and pay is not.
        assertTrue(game.user.isSupportMethod("loginCustom"));
        assertFalse(game.user.isSupportMethod("pay"));
    }
}
