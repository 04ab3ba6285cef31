/*
 * Runs payments through the SDK's Play Billing path and checks what each one leaves behind: the
 * game listener's "pay:" event, the server's order/create and order/notify requests, the store's
 * purchase list and the analytics logs. Each test inits the SDK, either directly or through
 * GameActivity, and logs in by registering a new account from the chooser. It then lets the
 * billing client pay with setPaysForTests and waits for the result that SdkTestBase's listener
 * records. Purchases whose verification could not be sent stay in SDKUtil's purchase list until a
 * later payment verifies them.
 */
package com.abc.def;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.abc.def.compon.SDKConstant;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.Payment;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.android.billingclient.api.BillingClient;
import com.example.game.GameActivity;
import com.u8.sdk.PayParams;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;

import server.AccountServer;

/** Payment through Play Billing, and re-verifying kept purchases. */
public class PayTest extends SdkTestBase {

    /** A logged-in player buys a listed product and the store pays. */
    @Test
    public void paidPurchaseIsConsumedVerifiedAndReported() {
        initSdk();
        LDSDK.getInstance().login(activity);
        // The nanosecond remainder gives each run a name of at most nine digits, so a new account
        // is registered rather than an existing one.
        registerFromChooser("payer" + System.nanoTime() % 1000000000, "secret1");
        // Until this is set the store does not pay, and pay reports code 200, as the refusal test
        // below shows.
        BillingClient.setPaysForTests(true);
        Payment payment = new Payment("c7", "gem_60", "60 gems", "ext-1", "ext-2", 3);
        String result = pay(payment);
        // A paid and verified purchase reports status 1, with the Payment's SDK order id as the
        // message.
        assertEquals("pay:1:" + payment.getSdkOrderId(), result);
        Map<String, String> order = server.last("order/create").params, notify = server.last("order/notify").params;
        // The character id, product code and both cp params come from the Payment's arguments in
        // that order, and the pay type is fixed to GOOGLE_PLAY; the product name and the last
        // argument are not checked here.
        assertEquals("c7 gem_60 ext-1 ext-2 GOOGLE_PLAY", order.get("characterId") + " " + order.get("productCode") + " "
                + order.get("cpParamFirst") + " " + order.get("cpParamSecond") + " " + order.get("payType"));
        assertEquals(payment.getSdkOrderId(), notify.get("orderId"));
        assertFalse(notify.get("token").isEmpty());
        // Verification consumed the purchase, so the store lists no in-app purchases.
        assertTrue(GoogleBillingPay.billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList().isEmpty());
        assertTrue(logged("FirebaseAnalytics", "logEvent add_payment_info {content=success"));
        // The reported revenue follows the product: gem_60 gives 0.99 here, while gem_980 and
        // gem_300 give 14.99 and 4.99 below.
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase {af_revenue=0.99}"));
    }

    /** From the U8 host: the game's PayParams become the order, which is paid and verified. */
    @Test
    public void hostPayParamsBecomeThePaidOrder() {
        // Setting up GameActivity starts the SDK the way the U8 host does, so the test waits on
        // INIT_FLAG instead of calling initSdk.
        GameActivity game = Robolectric.setupActivity(GameActivity.class);
        activity = game;
        waitFor(() -> LDSDK.INIT_FLAG == 1);
        idle();
        game.user.login();
        registerFromChooser("payer" + System.nanoTime() % 1000000000, "secret1");
        BillingClient.setPaysForTests(true);
        PayParams params = new PayParams();
        params.setProductId("gem_980");
        params.setProductName("980 gems");
        params.setPayNotifyUrl("https://game.example/notify");
        params.setOrderID("u8-42");
        game.pay.pay(params);
        // The host gets no "pay:" event, so the AppsFlyer purchase log is what shows the payment
        // has finished.
        waitFor(() -> logged("AppsFlyer", "trackEvent af_purchase {af_revenue=14.99}"));
        Map<String, String> order = server.last("order/create").params;
        // PayParams carry no character id, which leaves characterId empty and explains the leading
        // space; the notify URL and the U8 order id become the two cp params.
        assertEquals(" gem_980 https://game.example/notify u8-42", order.get("characterId") + " " + order.get("productCode")
                + " " + order.get("cpParamFirst") + " " + order.get("cpParamSecond"));
        assertFalse(server.last("order/notify").params.get("token").isEmpty());
    }

    @Test
    @Config(application = Application.class)
    public void payBeforeInitReportsNotInit() {
        // The plain Application does not start the SDK, and init has not completed when pay is
        // called straight after it, so pay answers "Not init".
        activity = Robolectric.setupActivity(Activity.class);
        LDSDK.getInstance().init(activity, listener);
        assertEquals("pay:0:Not init", pay(new Payment("c1", "gem_60", "60 gems", "", "", 0)));
    }

    @Test
    public void notLoggedInUnpaidRefusedOrderUnpricedProductAndRefusedVerification() throws Exception {
        initSdk();
        assertEquals("pay:0:Not login", pay(new Payment("c1", "gem_60", "60 gems", "", "", 0)));
        LDSDK.getInstance().login(activity);
        registerFromChooser("payer" + System.nanoTime() % 1000000000, "secret1");
        // Recorded so the test can show that none of the failures below sends a verification.
        int notifies = count("order/notify");
        // The store has not been told to pay yet, so the purchase is cancelled with code 200.
        assertEquals("pay:200:玩家取消支付", pay(new Payment("c1", "gem_60", "60 gems", "", "", 0)));
        // An empty product code fails with "Unknown product", and the failure is logged to
        // AppsFlyer and Firebase.
        assertEquals("pay:0:Unknown product", pay(new Payment("c1", "", "nothing", "", "", 0)));
        assertTrue(logged("AppsFlyer", "trackEvent failed_purchase"));
        assertTrue(logged("FirebaseAnalytics", "logEvent add_payment_info {content=fail"));
        assertEquals(notifies, count("order/notify"));

        // A product the server has no price for is verified, with no revenue to report.
        BillingClient.setPaysForTests(true);
        // The server has no price for gift_box, so the purchase is verified but no af_purchase
        // revenue is logged.
        Payment gift = new Payment("c1", "gift_box", "gift", "", "", 0);
        String paid = pay(gift);
        assertEquals("pay:1:" + gift.getSdkOrderId(), paid);
        assertFalse(logged("AppsFlyer", "trackEvent af_purchase"));

        // The order's answer has come in; the server then restarts without the order and refuses it.
        events.clear();
        // pay is called directly so the test can act between the server's answer and the event;
        // the loop spins while the main looper is idle, that is until an answer has been posted,
        // and fails after 10 s.
        LDSDK.getInstance().pay(activity, new Payment("c1", "gem_300", "300 gems", "", "", 0));
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
        // The new server knows no orders and refuses this verification. Because server is static,
        // the new instance also serves the remaining tests.
        server.stop();
        server = AccountServer.start();
        waitForEvent("pay:");
        assertEquals("pay:0:Unknown order", lastEvent("pay:"));
        // A purchase the server refused is not kept for a retry.
        assertEquals(0, SDKUtil.getPurchaseList(activity).size());
    }

    /** A purchase whose verification could not be sent is kept, and the next payment verifies it. */
    @Test
    public void unsentVerificationIsKeptAndVerifiedAtTheNextPayment() {
        initSdk();
        LDSDK.getInstance().login(activity);
        registerFromChooser("payer" + System.nanoTime() % 1000000000, "secret1");
        BillingClient.setPaysForTests(true);
        Payment lost = new Payment("c1", "gem_300", "300 gems", "", "", 0);
        // The finally clears the flag even when the assertion fails, because the shared server
        // would otherwise refuse notifies in later tests.
        server.notifyUnavailable = true;
        try {
            assertEquals("pay:0:" + ResourceHelper.getStringById(activity, "mht_network_err"), pay(lost));
        } finally {
            server.notifyUnavailable = false;
        }
        // The kept purchase carries its SDK order id and the store token that the retry sends
        // again.
        List<GPLocalPurchase> kept = SDKUtil.getPurchaseList(activity).getPurchases();
        assertEquals(1, kept.size());
        assertEquals(lost.getSdkOrderId(), kept.get(0).getSdkOrderId());

        Payment next = new Payment("c1", "gem_60", "60 gems", "", "", 0);
        String paid = pay(next);
        assertEquals("pay:1:" + next.getSdkOrderId(), paid);
        // The retry can finish after the new payment's event, so the test waits for the list to
        // empty before counting.
        waitFor(() -> SDKUtil.getPurchaseList(activity).size() == 0);
        // Two requests with this token: the one that failed and the retry.
        assertEquals(2, notifies(kept.get(0).getToken()));
        // 4.99 is gem_300's revenue, so it is logged only when the kept purchase is verified at
        // the next payment.
        assertTrue(logged("AppsFlyer", "trackEvent af_purchase {af_revenue=4.99}"));
    }

    private String pay(Payment payment) {
        // Clearing first makes lastEvent return this payment's result rather than an earlier one.
        events.clear();
        LDSDK.getInstance().pay(activity, payment);
        waitForEvent("pay:");
        return lastEvent("pay:");
    }

    /** NOTIFY requests with this purchase token. */
    private static int notifies(String token) {
        return (int) server.requests().stream().filter(r -> r.path.equals("order/notify") && token.equals(r.params.get("token"))).count();
    }

    private static boolean logged(String tag, String start) {
        // Matched by prefix, because the rest of the logged map can vary; ShadowLog keeps every
        // log of the current test.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.startsWith(start));
    }
}
