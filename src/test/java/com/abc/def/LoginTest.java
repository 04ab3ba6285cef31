/*
 * Robolectric tests that drive the SDK's login screens through view id names and check stored
 * accounts, toasts, mock-server requests and callback events. Each test calls initSdk first. The
 * register helper creates accounts through the real registration screen and then logs out, so
 * later steps start from a known stored list. Steps that need the server wait with waitFor or
 * waitForEvent instead of assuming a click is finished.
 */
package com.abc.def;

import static org.junit.Assert.*;
import static android.content.DialogInterface.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.*;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.abc.def.compon.SDKConstant;
import com.abc.def.model.UserAccount;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.LoginAccountView;
import com.abc.def.view.LoginChooseView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import server.AccountServer;

/** Login screens and accounts. */
public class LoginTest extends SdkTestBase {
    /**
     * Every registered account uses this password. The other strings are the exact toast and event
     * texts the screens must show.
     */
    private static final String PWD = "secret1", EMPTY = "Please enter your account and password",
            SHORT = "Account and password need at least 6 characters", WRONG = "Wrong user name or password";

    @Test
    public void loginOpensTheScreenForWhatIsStored() {
        initSdk();
        // With nothing stored, login opens the chooser, which has the login_visitor button.
        sdk().login(activity);
        assertNotNull(view("login_visitor"));
        click("title_close");
        register("pick01");
        register("pick02");
        sdk().login(activity);
        // After two registrations, the auto-login screen names the one registered last.
        assertEquals("pick02", text("login_auto_uname"));
        click("login_auto_switch_account", "account_login");
        type("login_list_name", "pick02");
        // Deleting pick02 from the drop-down clears the last account, so the next login falls back
        // to pick01 on the account screen.
        dropDown(0, "input_selectitem_delete");
        assertNull(UserAccountUtil.getLastUserAccount(activity));
        // An up BACK key event is dispatched to the screen's root view to leave it.
        view("login_list_name").getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        click("title_close");
        sdk().login(activity);
        assertEquals("pick01", text("login_list_name"));
        assertNotNull(view("login_other"));
    }

    @Test
    public void quickRegistrationSavesThePictureAndLogsIn() {
        initSdk();
        sdk().login(activity);
        click("login_visitor");
        waitFor(() -> view("user_quick_reg") != null);
        String name = text("user_quick_reg"), pwd = text("pwd_quick_reg");
        // A 5-character password is refused with the SHORT toast. The generated password read from
        // the screen is then restored.
        type("pwd_quick_reg", "12345");
        click("submit_quick_reg");
        assertEquals(SHORT, toast());
        type("pwd_quick_reg", pwd);
        click("submit_quick_reg");
        waitFor(() -> view("submit_login") != null);
        assertEquals("register:1:" + name, lastEvent("register"));
        assertEquals(name + pwd, text("account_username") + text("account_pwd"));
        // Marking external storage as mounted lets the save dialog write into Pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The latest dialog's positive button saves a picture named after the user with ".jpg".
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdByName(activity, "id", "positive")).performClick();
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name + ".jpg").exists());
        click("submit_login");
        assertLoggedIn(name);
    }

    /** A quick, fast or Facebook login that the server cannot answer says so and brings its chooser back. */
    @Test
    public void loginTheServerCannotAnswerBringsTheChooserBack() {
        initSdk();
        sdk().login(activity);
        // Stopping the mock server makes every request fail. The finally block restarts it so
        // later tests have a server.
        server.stop();
        try {
            click("login_visitor");
            // Each failed login returns to the chooser it came from, recognised by that chooser's
            // button id.
            waitFor(() -> view("login_visitor") != null);
            assertEquals(ResourceHelper.getStringById(activity, "mht_network_err"), toast());
            click("login_facebook");
            // An OK result carrying a Facebook access token is fed back as the activity result.
            answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "fb-offline"));
            waitFor(() -> view("login_facebook") != null);
            new LoginChooseView(activity);
            click("login_fast");
            waitFor(() -> view("login_fast") != null);
        } finally {
            server = AccountServer.start();
        }
    }

    @Test
    public void accountLoginTypedOrPicked() {
        initSdk();
        register("acc001");
        openAccountLogin();
        type("login_list_name", "acc001", "login_list_pwd", PWD);
        click("submit_login_userlist");
        assertLoggedIn("acc001");
        sdk().logout();
        openAccountLogin();
        // Picking the stored row fills in the name and the stored MD5 of the password, not the
        // plain text.
        dropDown(0, null);
        assertEquals("acc001" + SDKUtil.getMD5(PWD), text("login_list_name") + text("login_list_pwd"));
        click("submit_login_userlist");
        assertLoggedIn("acc001");
    }

    @Test
    public void selfRegistrationShowsTheProtocolAndLogsIn() {
        initSdk();
        openAccountLogin();
        click("register", "user_protocol");
        WebView web = (WebView) ((ViewGroup) view("webcontainer")).getChildAt(0);
        // The protocol link opens a WebView inside webcontainer, loaded with the configured URL.
        // close removes the container.
        assertEquals(SDKConstant.USER_PROTOCOL_URL, shadowOf(web).getLastLoadedUrl());
        click("close");
        assertNull(view("webcontainer"));
        fillRegistration("dave01");
        assertLoggedIn("dave01");
        // The register event is second to last, just before the login event.
        assertEquals("register:1:dave01", events.get(events.size() - 2));
    }

    @Test
    public void savedAccountsChooserPicksDeletesAndLogsIn() {
        initSdk();
        register("erin01");
        register("erin02");
        register("erin03");
        // Account first asks in a dialog. Its positive button opens the saved-accounts screen,
        // filled with the newest account.
        sdk().Account(activity);
        dialogButton(BUTTON_POSITIVE);
        assertEquals("erin03", text("login_list_name"));
        // Picking row 2 and then deleting row 1 leaves two accounts and keeps erin01 in the field.
        dropDown(2, null);
        dropDown(1, "input_selectitem_delete");
        assertEquals(2, UserAccountUtil.getUserAccountList(activity).size());
        assertEquals("erin01", text("login_list_name"));
        click("submit_login_userlist");
        assertLoggedIn("erin01");
        sdk().Account(activity);
        dialogButton(BUTTON_POSITIVE);
        click("login_other");
        assertNotNull(view("login_visitor"));
        // title_back from the chooser returns to the saved-accounts screen with its field
        // unchanged.
        click("title_back");
        assertNull(view("login_visitor"));
        assertEquals("erin01", text("login_list_name"));
    }

    @Test
    public void savedAccountsChooserLogsInOnlyTheAccountItShows() {
        initSdk();
        googleLogin(); // nothing goes into the saved list
        sdk().Account(activity);
        dialogButton(BUTTON_POSITIVE);
        // The field is empty because the Google account was not saved. Submitting it sends no
        // user/login request, which is checked by counting requests before and after.
        assertEquals("", text("login_list_name"));
        int logins = count("user/login");
        click("submit_login_userlist");
        assertEquals(logins, count("user/login"));
        view("login_list_name").getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        events.clear();
        register("kite01");
        googleLogin();
        sdk().logout();
        sdk().VisitorLogin(activity); // saves the Google account ahead of kite01
        waitFor(() -> UserAccountUtil.getUserAccountList(activity).size() == 2);
        sdk().Account(activity);
        dialogButton(BUTTON_POSITIVE);
        // The field skips the Google entry at the head of the list and shows kite01.
        assertEquals("kite01", text("login_list_name"));
        click("submit_login_userlist");
        assertLoggedIn("kite01");
        sdk().Account(activity);
        dialogButton(BUTTON_POSITIVE);
        // Deleting the shown row empties the field, and submitting then sends no login.
        dropDown(0, "input_selectitem_delete");
        assertEquals("", text("login_list_name"));
        logins = count("user/login");
        click("submit_login_userlist");
        assertEquals(logins, count("user/login"));
    }

    @Test
    public void autoLoginCountsDownAndSwitchStopsIt() {
        initSdk();
        register("fay001");
        sdk().login(activity);
        assertEquals("fay001", text("login_auto_uname"));
        // Advancing the main looper by 5 seconds lets the auto-login countdown run out and log in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertLoggedIn("fay001");
        sdk().logout();
        events.clear();
        int requests = server.requests().size();
        sdk().login(activity);
        // Switch is pressed during the countdown. Requests from before are skipped by index, and
        // none of the later ones is a user/login, with no event fired.
        click("login_auto_switch_account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        click("login_fast");
        waitFor(() -> view("user_quick_reg") != null);
        assertTrue(server.requests().stream().skip(requests).noneMatch(r -> r.path.equals("user/login")));
        assertTrue(events.isEmpty());
    }

    @Test
    public void visitorLoginUsesTheLastAccount() {
        initSdk();
        // With nothing stored, VisitorLogin shows the chooser. Once an account exists, it logs in
        // without a screen and shows a toast.
        sdk().VisitorLogin(activity);
        assertNotNull(view("login_visitor"));
        register("gus001");
        sdk().VisitorLogin(activity);
        assertLoggedIn("gus001");
        assertEquals("Logged in automatically", toast());
    }

    @Test
    public void passwordResetUpdatesTheStoredAccount() {
        initSdk();
        register("hal001");
        openAccountLogin();
        click("reset_pwd");
        // The reset first checks the current name and password, then asks for the new password
        // twice.
        type("user_mht_reg", "hal001", "pwd_mht_reg", PWD);
        click("next");
        waitFor(() -> view("user_pwd2") != null);
        type("user_pwd", "newpass1", "user_pwd2", "newpass1");
        click("submit_reset");
        waitFor(() -> view("login_list_name") != null);
        assertEquals("Password changed", toast());
        dropDown(0, null);
        click("submit_login_userlist");
        assertLoggedIn("hal001");
        // The login after the reset sends the MD5 of the new password, which shows the stored
        // account was updated.
        assertEquals(SDKUtil.getMD5("newpass1"), server.last("user/login").params.get("password"));
    }

    @Test
    public void logoutClearsTheSession() {
        initSdk();
        register("kim001");
        sdk().VisitorLogin(activity);
        assertLoggedIn("kim001");
        // submitRoleData fills characterMap. Logout must empty it along with the user,
        // Authorization and the floating button.
        sdk().submitRoleData("s1", "Area 1", "Hero", 3, "r1");
        waitForEvent("role:1");
        sdk().logout();
        assertEquals("logout:true", lastEvent("logout"));
        assertNull(sdk().getUser());
        assertEquals("", SDKConstant.Authorization);
        assertTrue(sdk().characterMap.isEmpty());
        assertNull(view("game_float_iv"));
    }

    @Test
    public void accountDialogAndAccountPanel() {
        initSdk();
        register("ivy001");
        sdk().VisitorLogin(activity);
        assertLoggedIn("ivy001");
        sdk().Account(activity);
        // The negative button of the Account dialog keeps the session, so no logout event is sent.
        dialogButton(BUTTON_NEGATIVE);
        assertNull(lastEvent("logout"));
        new LoginAccountView(activity);
        click("account_bind");
        assertEquals("Bind Google", text("tvgoogle"));
        new LoginAccountView(activity);
        click("switch_account");
        // Switching account asks for confirmation. The positive button logs out and reopens the
        // chooser.
        dialogButton(BUTTON_POSITIVE);
        assertEquals("logout:true", lastEvent("logout"));
        assertNotNull(view("login_visitor"));
    }

    @Test
    public void screensShowTheirChecks() {
        initSdk();
        register("err001");
        openAccountLogin();
        // Each screen checks its input before sending: empty fields, short password, unticked
        // agreement. The server's own refusals, a wrong password and a taken name, come after.
        click("submit_login_userlist");
        assertEquals(EMPTY, toast());
        type("login_list_name", "err001", "login_list_pwd", "wrongpw");
        click("submit_login_userlist");
        // A wrong password reaches the game as a login:0 event carrying the message.
        waitForEvent("login:0");
        assertEquals("login:0:" + WRONG, lastEvent("login:0"));
        click("register", "submit_mht_reg");
        assertEquals(EMPTY, toast());
        type("user_mht_reg", "err001", "pwd_mht_reg", "12345");
        click("submit_mht_reg");
        assertEquals(SHORT, toast());
        type("pwd_mht_reg", PWD);
        click("submit_mht_reg");
        assertEquals("Please accept the user agreement", toast());
        ((CheckBox) view("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        waitForEvent("register:0");
        assertEquals("This user name is already taken", toast());
        // Back out of registration, open the reset, and press next with nothing typed, which gives
        // the EMPTY toast.
        click("title_back", "reset_pwd", "next");
        assertEquals(EMPTY, toast());
        type("user_mht_reg", "err001", "pwd_mht_reg", "wrongpw");
        click("next");
        waitFor(() -> WRONG.equals(toast()));
        type("pwd_mht_reg", PWD);
        click("next");
        waitFor(() -> view("user_pwd2") != null);
        // Length is checked before equality: "new" fails the length rule even though the pair also
        // differs.
        type("user_pwd", "newpass1", "user_pwd2", "new");
        click("submit_reset");
        assertEquals("Passwords need at least 6 characters", toast());
        // With both passwords long enough, the mismatch is reported.
        type("user_pwd2", "newpass2");
        click("submit_reset");
        assertEquals("The two passwords do not match", toast());
    }

    /** Registers through RegisterMHTView, then logs out. */
    private void register(String name) {
        openAccountLogin();
        click("register");
        fillRegistration(name);
        // Logging out and clearing events leaves only the stored account behind for the steps that
        // follow.
        sdk().logout();
        events.clear();
    }

    private void fillRegistration(String name) {
        type("user_mht_reg", name, "pwd_mht_reg", PWD);
        ((CheckBox) view("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        // Registration logs in at once, so the login event marks it done.
        waitForEvent("login:");
    }

    private void openAccountLogin() {
        sdk().login(activity);
        // The account screen is reached from whichever screen login opened: the chooser's
        // login_mht, or the auto-login screen's switch followed by account_login.
        if (view("login_auto_switch_account") == null) click("login_mht");
        else click("login_auto_switch_account", "account_login");
    }

    /** onLogin got the server's id and cp token, the account is stored first and last, the button shows. */
    private void assertLoggedIn(String name) {
        // Waits for any login event. Then it checks that the stored last account is also first in
        // the list and that the event carries that account's id and server token.
        waitFor(() -> String.valueOf(lastEvent("")).startsWith("login:"));
        UserAccount last = UserAccountUtil.getLastUserAccount(activity);
        assertEquals(name, last.getUserName());
        assertEquals(last, UserAccountUtil.getUserAccountList(activity).getAccounts().getFirst());
        // The expected cp token is fetched from the mock server's user/token endpoint for the
        // stored id.
        try (InputStream in = new URL(server.base() + "user/token?userId=" + last.getUserId()).openStream()) {
            String cpToken = new JSONObject(new String(in.readAllBytes(), "UTF-8")).getString("content");
            assertEquals("login:1:" + last.getUserId() + ":" + cpToken, lastEvent("login:"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        assertNotNull(view("game_float_iv"));
    }

    /** Google sign-in from the login chooser, answered as the game hands the result on. */
    private void googleLogin() {
        events.clear();
        sdk().login(activity);
        // The Google button is reached either from the chooser or, through switch and
        // submit_reset, from the auto-login screen.
        if (view("login_auto_switch_account") == null) click("login_google");
        else click("login_auto_switch_account", "submit_reset", "google_login");
        // An OK result carrying an id_token completes sign-in.
        answer(Activity.RESULT_OK, new Intent().putExtra("id_token", "g-kite"));
        waitForEvent("login:");
    }

    private void dialogButton(int which) {
        // Idling before and after makes sure the dialog is shown and the click's effects have run.
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** Opens the saved-accounts drop-down and taps a row, or the part of it named. */
    private void dropDown(int i, String part) {
        click("input_arrow");
        // Rows are the list's child views, so only rows already laid out can be picked. part names
        // a child such as the delete icon; null taps the row itself.
        View row = ((ListView) view("input_select_list")).getChildAt(i);
        (part == null ? row : row.findViewById(ResourceHelper.getIdByName(activity, "id", part))).performClick();
        idle();
    }

    private static LDSDK sdk() {
        return LDSDK.getInstance();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private void type(String... idsAndTexts) {
        // Arguments alternate id and text. An odd count throws at the last id.
        for (int i = 0; i < idsAndTexts.length; i += 2) ((TextView) view(idsAndTexts[i])).setText(idsAndTexts[i + 1]);
    }

    private void click(String... ids) {
        // Java picks a single-String click over this varargs one, so each id is clicked once, in
        // order.
        for (String id : ids) click(id);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }
}
