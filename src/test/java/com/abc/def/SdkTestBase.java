/*
 * Base class for the SDK tests: it runs them under Robolectric with GameApplication, shares one
 * account server across them, and turns every LDSDKListener callback into a "kind:status:message"
 * string in events. SDK work finishes asynchronously, so tests call waitFor, which idles the main
 * looper until a condition holds. They then read results through lastEvent, the server's recorded
 * requests and views found in the activity's window manager. After each test resetSingletons waits
 * for network threads to end, then clears the SDK's static state by reflection so that the next
 * test builds a fresh SDK.
 */
package com.abc.def;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.abc.def.bean.MhtConfigBan;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.User;
import com.abc.def.utils.ResourceHelper;
import com.android.billingclient.api.BillingClient;
import com.example.game.GameApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AccountServer;

/**
 * Starts the account server stand-in once, starts the SDK as the example's Application does, and
 * records what the SDK reports to a game's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GameApplication.class)
public abstract class SdkTestBase {
    /**
     * Static so that one server serves every test; startServer creates it on first use, and a test
     * may replace it.
     */
    protected static AccountServer server;
    /**
     * Locked by lastEvent while it scans from the newest entry back.
     */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    protected Activity activity;

    protected final LDSDKListener listener = new LDSDKListener() {
        public void onInit(int status, MhtConfigBan config, String msg) { events.add("init:" + status + ":" + msg); }
        public void onLogin(int status, User user, String msg) {
            // On a failed login the user is null, so the message is recorded in place of the id
            // and token.
            events.add("login:" + status + ":" + (user == null ? msg : user.getUserId() + ":" + user.getToken()));
        }
        public void onPay(int status, String msg) { events.add("pay:" + status + ":" + msg); }
        public void onLogout(boolean success) { events.add("logout:" + success); }
        public void onRoleData(int status, String msg) { events.add("role:" + status + ":" + msg); }
        public void onCustomEvent(boolean success) { events.add("custom:" + success); }
        public void onRegister(int status, String msg) { events.add("register:" + status + ":" + msg); }
        public void onBindAccount(int status, String msg) { events.add("bind:" + status + ":" + msg); }
    };

    @Before
    public void startServer() {
        // Only the first test starts the server; later ones reuse it with its recorded requests.
        if (server == null) server = AccountServer.start();
    }

    /** Init as a game does, and wait until the server's config has been applied. */
    protected void initSdk() {
        activity = Robolectric.setupActivity(Activity.class);
        LDSDK.getInstance().init(activity, listener);
        waitFor(() -> LDSDK.INIT_FLAG == 1);
        // Runs work that the config's arrival has posted to the main looper before the test goes
        // on.
        idle();
    }

    @After
    public void resetSingletons() throws Exception {
        // Requests still under way (the start sends its own) are answered before the ids are cleared.
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getClass().getName().startsWith("com.abc.def.net.")) && shadowOf(Looper.getMainLooper()).isIdle());
        LDSDK.INIT_FLAG = 0;
        // The chained assignment sets all three ids to the empty string.
        SDKConstant.Authorization = SDKConstant.APP_ID = SDKConstant.CHANNEL_ID = "";
        BillingClient.resetStoreForTests();
        server.okMessage = "";
        Thread.setDefaultUncaughtExceptionHandler(null); // the next test's start installs the crash handler anew
        // Each entry is a class name and a static field joined at the last dot; nulling the field
        // makes the next getInstance build a new object. Each field must be static, because set
        // with a null target fails on an instance field.
        for (String name : new String[]{"com.abc.def.LDSDK.mInstance", "com.abc.def.utils.CommonHttpUtils.mSingleton",
                "com.abc.def.googlepay.GoogleBillingPay.mSingleton", "com.abc.def.compon.Login.mInstance",
                "com.abc.def.compon.Floating.instance", "com.u8.sdk.MhtSDK.instance", "com.u8.sdk.U8SDK.instance",
                "com.abc.def.datareport.AdjustReport.mInstance", "com.abc.def.datareport.DataReport.mInstance",
                "com.abc.def.utils.LoadingDialogUtil.instance"}) {
            int dot = name.lastIndexOf('.');
            Field field = Class.forName(name.substring(0, dot)).getDeclaredField(name.substring(dot + 1));
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected static void idle() {
        // Runs every task already queued on the main looper, including HTTP answers posted there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper, where HTTP answers arrive, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is tested before idling, so one that already holds returns at once;
        // otherwise the test fails after 10 s.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                // The pause gives background request threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void waitForEvent(String prefix) {
        waitFor(() -> lastEvent(prefix) != null);
    }

    protected String lastEvent(String prefix) {
        synchronized (events) {
            // Searching from the end returns the newest matching event when the same kind was
            // reported more than once.
            for (int i = events.size() - 1; i >= 0; i--) {
                if (events.get(i).startsWith(prefix)) return events.get(i);
            }
        }
        return null;
    }

    /** The views the SDK has added to the activity's window manager, newest last. */
    protected List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        return wm.getViews();
    }

    /** The newest shown view with this id name, or null. */
    protected View view(String idName) {
        int id = ResourceHelper.getIdByName(activity, "id", idName);
        List<View> views = windows();
        // Newest window first, so a dialog on top is found before a view with the same id beneath
        // it.
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = views.get(i).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }

    /** From the login chooser on screen: account login -> register a new account, which logs it in. */
    protected void registerFromChooser(String name, String password) {
        click("login_mht");
        click("register");
        ((EditText) view("user_mht_reg")).setText(name);
        ((EditText) view("pwd_mht_reg")).setText(password);
        ((CheckBox) view("protocol_check")).setChecked(true);
        click("submit_mht_reg");
        // Done once the new account's user has a non-empty token, which is the same test as
        // RoleEventsTest.loggedIn.
        waitFor(() -> LDSDK.getInstance().getUser() != null && !LDSDK.getInstance().getUser().getToken().isEmpty());
    }

    /** How many requests the server has had on this path. */
    protected static int count(String path) {
        return (int) server.requests().stream().filter(r -> r.path.equals(path)).count();
    }

    /** Answers the provider screen the SDK started last, as the game hands the result on. */
    protected IntentForResult answer(int resultCode, Intent data) {
        // Takes the started intent, so a second call sees the next one; if nothing was started,
        // reading requestCode fails.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The request code from the intent is passed back unchanged, as the game's
        // onActivityResult would.
        LDSDK.getInstance().activityResult(started.requestCode, resultCode, data);
        idle();
        return started;
    }

    protected void click(String idName) {
        View v = view(idName);
        // Fails with the id name instead of a NullPointerException when no shown view has it.
        assertTrue("no view " + idName, v != null);
        v.performClick();
        // Idling runs the work that the click posted before the next step reads the screen.
        idle();
    }
}
