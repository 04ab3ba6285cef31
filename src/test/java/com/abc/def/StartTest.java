/*
 * Checks how the SDK starts, either from the example game's activity with the host application or,
 * under @Config(application = Application.class), from a plain Application where the host's start
 * does not run. The tests follow device activation, package configuration and init reporting
 * through to the listener's events, toasts, log lines and LDSDK.INIT_FLAG. One test calls
 * HttpUtils directly to check how an answer that is not JSON fails. The last test stops the
 * account server and in finally always starts a fresh one, so the shared server field is running
 * again afterwards.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.abc.def.bean.BaseBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.SDKUtil;
import com.example.game.GameActivity;
import com.u8.sdk.MhtProxyApplication;
import com.u8.sdk.U8SDK;

import com.google.gson.JsonParseException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.AccountServer;

/** The SDK's start, from the host's application and the game's activity. */
public class StartTest extends SdkTestBase {

    @Test
    public void startActivatesDeviceAppliesConfigAndReportsInit() {
        Robolectric.setupActivity(GameActivity.class);
        // Starting the game activity runs the whole start; the wait ends when the game logs init
        // success under its test tag.
        waitFor(() -> ShadowLog.getLogsForTag("----Test----").stream().anyMatch(l -> l.msg.equals("init success")));
        Application app = RuntimeEnvironment.getApplication();
        String deviceId = SDKUtil.getActiveId(app);
        // The stored activation id begins with dev.
        assertTrue(deviceId.startsWith("dev"));
        // Both page URLs are built from SDKConstant.SERVER once the package config is applied.
        assertEquals(SDKConstant.SERVER + "page/help", SDKConstant.USER_HELP_URL);
        assertEquals(SDKConstant.SERVER + "page/protocol", SDKConstant.USER_PROTOCOL_URL);
        assertEquals("1001", server.last("package/config").params.get("packageCode"));
        // Activations are counted so the second Active call can be shown to send none.
        int activations = count("device/activate");

        // The next start reuses the stored device id.
        CommonHttpUtils.getInstance().Active(app);
        assertEquals(activations, count("device/activate"));
        assertEquals(deviceId, SDKConstant.Active_ID);
    }

    @Test
    @Config(application = Application.class)
    public void initBeforeInitSdkReportsMissingParams() {
        // With a plain Application the host's start does not run, so init finds no SDK params and
        // the login after it is refused.
        activity = Robolectric.setupActivity(android.app.Activity.class);
        LDSDK.getInstance().init(activity, listener);
        LDSDK.getInstance().login(activity);
        assertEquals("init:0:Init params missing", events.get(0));
        assertEquals("login:0:Not init", events.get(1));
    }

    @Test
    @Config(application = Application.class)
    public void refusedActivationStillAsksForConfigWhoseErrorIsReported() {
        activity = Robolectric.setupActivity(android.app.Activity.class);
        LDSDK.getInstance().init(activity, listener);
        // Active is called directly; although the activation is refused, the config request still
        // goes out, and its error reaches the listener, a toast and INIT_FLAG.
        CommonHttpUtils.getInstance().Active(RuntimeEnvironment.getApplication());
        waitForEvent("init:0:Missing package code");
        assertEquals("Missing package code", ShadowToast.getTextOfLatestToast());
        assertEquals(0, LDSDK.INIT_FLAG);
    }

    @Test
    @Config(application = Application.class)
    public void answerThatIsNotJsonIsAFailure() {
        List<Throwable> failed = new ArrayList<>();
        // The help page is not JSON, so parsing it into BaseBean must fail.
        HttpUtils.build().url(server.base() + "page/help").setJavaBean(BaseBean.class).onExecuteByPost(new Callback() {
            // onSucceed adds null so a wrong success still ends the wait and then fails the
            // instanceof check, rather than leaving the wait unmet.
            public void onSucceed(Object data) { failed.add(null); }
            public void onFailed(Throwable e) { failed.add(e); }
        });
        waitFor(() -> !failed.isEmpty());
        assertTrue(failed.get(0) instanceof JsonParseException);
    }

    @Test
    @Config(application = Application.class)
    public void serverThatDoesNotAnswerGivesNetworkErrorAndFailure() {
        // With the server stopped, no request of the start gets an answer, which init reports as a
        // failure with the network-error toast.
        server.stop();
        try {
            U8SDK.getInstance().setApplication(RuntimeEnvironment.getApplication());
            new MhtProxyApplication().onProxyCreate();
            activity = Robolectric.setupActivity(android.app.Activity.class);
            LDSDK.getInstance().init(activity, listener);
            waitForEvent("init:0");
            assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
            assertEquals(0, LDSDK.INIT_FLAG);
        } finally {
            // A fresh server is started whatever the outcome, so later code finds one running.
            server = AccountServer.start();
        }
    }
}
