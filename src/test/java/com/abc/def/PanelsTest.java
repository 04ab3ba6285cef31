/*
 * Robolectric tests for what appears after login: the floating button's drag and docking, the user
 * centre's buttons and password change, the help and terms WebViews with their script bridge, the
 * store link, splash timing, saving a picture through the storage-permission path, and destroy.
 * Most tests log in with loginThroughScreens, which registers directly on the mock server, then
 * goes through the real account screen. It returns the floating button, which the tests drive with
 * synthesized touches.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.LoginAccountView;
import com.abc.def.view.RegisterConfirmView;
import com.abc.def.view.SplashView;
import com.abc.def.view.TermsServiceView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** Floating button and user centre, help and terms pages, splash, permission results, destroy. */
public class PanelsTest extends SdkTestBase {

    /** Registers on the server, then logs in through LDSDK.login's chooser and the account login screen. */
    private View loginThroughScreens(String name) throws Exception {
        // The JSON body carries the MD5 of the password, matching the hashed password the SDK
        // sends, so the later login with plain "secret1" succeeds.
        HttpURLConnection c = (HttpURLConnection) new URL(server.base() + "user/register").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"username\":\"" + name + "\",\"password\":\"" + SDKUtil.getMD5("secret1") + "\"}").getBytes());
        assertEquals(200, c.getResponseCode());
        initSdk();
        LDSDK.getInstance().login(activity);
        // The chooser's login_mht leads to the account screen, where the plain password is typed.
        click("login_mht");
        ((EditText) view("login_list_name")).setText(name);
        ((EditText) view("login_list_pwd")).setText("secret1");
        click("submit_login_userlist");
        // The success event means the floating button now exists.
        waitForEvent("login:1");
        return view("game_float_iv");
    }

    private void gesture(View v, float x0, float y0, float x1, float y1) {
        // Down, one move and up make a drag. Equal start and end points make a tap. idle lets
        // posted work such as docking run.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    private void clickInDialog(String idName) {
        ShadowDialog.getLatestDialog().findViewById(ResourceHelper.getIdByName(activity, "id", idName)).performClick();
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void floatingButtonDocksAndATapOpensTheUserCentreWhoseCloseBringsItBack() throws Exception {
        View button = loginThroughScreens("float_user");
        View window = button.getRootView();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        gesture(button, 10, 200, 250, 300);
        // Releasing at x=250 docks the window at the screen width plus 100. Releasing at x=100
        // docks it at 0.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + 100, params.x);
        gesture(button, 250, 300, 100, 300);
        assertEquals(0, params.x);

        // A gesture with no movement counts as a tap. It opens the user centre and hides the
        // button's window.
        gesture(button, 30, 300, 30, 300);
        assertEquals("float_user", ((TextView) view("account")).getText().toString());
        assertEquals("Bind Facebook", ((TextView) view("center_bind_third")).getText().toString());
        assertEquals(View.INVISIBLE, window.getVisibility());
        // The user centre fetches the user's token with a GET request.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                || ShadowLog.getLogsForTag("hw_userCenter").stream().anyMatch(l -> l.msg.equals("userToken received")));
        // No toast means the token request finished without an error message.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Closing the centre removes it and shows the button's window again.
        click("close");
        assertNull(view("account"));
        assertEquals(View.VISIBLE, window.getVisibility());
    }

    @Test
    public void userCentreButtonsBindShareOpenPagesAndSwitchAccount() throws Exception {
        View button = loginThroughScreens("center_user");
        gesture(button, 30, 300, 30, 300);
        click("center_bind_third");
        // Bind starts the Facebook login activity for a result. The follow and contact buttons
        // open page URLs, and share passes SHARE_URL as content_url.
        assertEquals("com.facebook.LOGIN", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        click("center_focus_fb");
        assertEquals("http://www.facebook.com/TestGamePage", nextStarted().getDataString());
        click("center_share_fb");
        assertEquals(SDKConstant.SHARE_URL, nextStarted().getStringExtra("content_url"));
        click("contact_service");
        assertEquals("http://m.me/TestGamePage", nextStarted().getDataString());

        click("account_switch");
        // Confirming the switch logs out, clears the user and removes both the centre and the
        // button.
        clickInDialog("positive");
        assertEquals("logout:true", lastEvent("logout"));
        assertNull(LDSDK.getInstance().getUser());
        assertNull(view("account"));
        assertNull(view("game_float_iv"));
    }

    @Test
    public void changePasswordFromTheUserCentreChecksTheFieldsAndSendsTheStoredHashAsOldPassword() throws Exception {
        View button = loginThroughScreens("pwd_user");
        gesture(button, 30, 300, 30, 300);
        click("center_reset_pwd");
        // Opening the password screen closes the centre.
        assertNull(view("account"));
        ((EditText) view("user_pwd")).setText("short");
        ((EditText) view("user_pwd2")).setText("short");
        click("submit_reset");
        assertEquals("Passwords need at least 6 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) view("user_pwd")).setText("secret2");
        ((EditText) view("user_pwd2")).setText("secret3");
        click("submit_reset");
        assertEquals("The two passwords do not match", ShadowToast.getTextOfLatestToast());

        ((EditText) view("user_pwd2")).setText("secret2");
        // Resetting first means the wait below sees only the toast from this request.
        ShadowToast.reset();
        click("submit_reset");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        // The old password sent is the stored MD5 of secret1. The stored account then holds the
        // MD5 of secret2, and closing the screen shows the button again.
        assertEquals(SDKUtil.getMD5("secret1"), server.last("user/password").params.get("password"));
        assertEquals(SDKUtil.getMD5("secret2"), UserAccountUtil.getLastUserAccount(activity).getPassWord());
        assertNull(view("user_pwd"));
        assertEquals(View.VISIBLE, button.getRootView().getVisibility());
    }

    @Test
    public void helpAndTermsPagesLoadTheConfiguredUrlsAndTheirScriptBridgeClosesAndOpensMessenger() throws Exception {
        initSdk();
        LDSDK.getInstance().ContactService(activity);
        WebView web = (WebView) ((ViewGroup) view("webcontainer")).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        // startsWith allows extra text after the configured base URL.
        assertTrue(url.startsWith(SDKConstant.USER_HELP_URL));
        // Loaded as the WebView would: the page's server gets the language.
        assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
        assertEquals(SDKUtil.getLanguage(activity), server.last("page/help").params.get("language"));

        // The bridge is registered as "mhtSDK". Calling it directly stands in for the page's
        // JavaScript: JumpMessenger opens the messenger link, and cancel removes the container.
        TermsServiceView.MhtPaySDKInterface bridge = (TermsServiceView.MhtPaySDKInterface) shadowOf(web).getJavascriptInterface("mhtSDK");
        bridge.JumpMessenger();
        idle();
        assertEquals("http://m.me/TestGamePage", nextStarted().getDataString());
        bridge.cancel();
        idle();
        assertNull(view("webcontainer"));

        LDSDK.getInstance().TermService(activity);
        web = (WebView) ((ViewGroup) view("webcontainer")).getChildAt(0);
        assertEquals(SDKConstant.USER_PROTOCOL_URL, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void scoreOpensTheStoreSplashRemovesItselfAndAccountPanelSwitches() {
        initSdk();
        LDSDK.getInstance().toScore(activity);
        Intent store = nextStarted();
        // The store link is the market URL for this package, started in a new task.
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        new SplashView(activity);
        // The splash is still shown at 3.7 seconds and gone by 3.8.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3700));
        assertNotNull(view("splash"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(view("splash"));

        new LoginAccountView(activity);
        click("account_bind");
        // account_bind swaps in the bind panel that holds tv_bind.
        assertNotNull(view("tv_bind"));
        new LoginAccountView(activity);
        click("switch_account");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("logout:true", lastEvent("logout"));
        assertNull(view("switch_account"));
        assertNotNull(view("login_mht"));
    }

    @Test
    public void permissionResultSavesThePendingPictureAndDestroyClearsTheSdk() throws Exception {
        loginThroughScreens("perm_user");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // RegisterConfirmView shows the dialog whose positive button saves perm_user.jpg.
        new RegisterConfirmView(activity, "perm_user", "secret1");
        // SDK_INT is forced to 28 so that saveBmp2Gallery requests the permission. It is set to 35
        // again in finally.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28); // storage permission asked on Android 6 to 9
        try {
            clickInDialog("positive");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertEquals(SDKUtil.REQUEST_SAVE_PICTURE, shadowOf(activity).getLastRequestedPermission().requestCode);
        String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A result with the host's own code is ignored and leaves the picture pending. Only
        // REQUEST_SAVE_PICTURE saves it and shows the toast.
        LDSDK.getInstance().requestPermissionsResult(2021, permissions, granted); // the host's own request
        LDSDK.getInstance().requestPermissionsResult(SDKUtil.REQUEST_SAVE_PICTURE, permissions, granted);
        assertEquals("Saved to your photos", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "perm_user.jpg").isFile());

        // destroy removes the button and drops both the user and the listener.
        LDSDK.getInstance().destroy();
        assertNull(view("game_float_iv"));
        assertNull(LDSDK.getInstance().getUser());
        assertNull(LDSDK.getInstance().getListener());
    }
}
