// Stand-in for Google Play Billing's BillingClient. The store is static, shared by every client like
// one Play account on a device. By default it does not pay: launchBillingFlow ends with
// onPurchasesUpdated(USER_CANCELED, null). A test's own call to setPaysForTests(true) makes it pay:
// the flow then creates a Purchase (fresh random token, the sku, the flow's obfuscated account id)
// that the store owns, unacknowledged, until consumeAsync consumes it. resetStoreForTests() empties
// the store and turns paying off. Every listener is called back on the main looper; calls made
// before the connection is set up answer SERVICE_DISCONNECTED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean paysForTests;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /** Test control: true makes every following billing flow pay. */
    public static synchronized void setPaysForTests(boolean pays) {
        paysForTests = pays;
    }

    /** Test control: drops every owned purchase and turns paying off. */
    public static synchronized void resetStoreForTests() {
        owned.clear();
        paysForTests = false;
    }

    public static Builder newBuilder(Context context) {
        // The context is ignored here, whereas Play Billing's client uses it to reach the Play
        // Store.
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A PurchasesUpdatedListener and enablePendingPurchases() are required");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        // The connection always succeeds on the next main-looper turn and
        // onBillingServiceDisconnected is never called, unlike Play Billing, whose connection can
        // fail or drop.
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
            }
        });
    }

    /** Owned in-app purchases; the list is null before the connection is set up. */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(null);
        List<Purchase> list = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            synchronized (BillingClient.class) {
                list.addAll(owned);
            }
        }
        return new Purchase.PurchasesResult(list);
    }

    /** One SkuDetails per requested non-empty in-app product id: every id is on sale here. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType()) && params.getSkusList() != null) {
            for (String sku : params.getSkusList()) {
                if (!TextUtils.isEmpty(sku)) details.add(new SkuDetails(sku));
            }
        }
        final int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(new BillingResult(code), code == BillingResponseCode.OK ? details : null);
            }
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        final Purchase purchase;
        synchronized (BillingClient.class) {
            // No purchase screen is shown and the activity is ignored; unlike Play Billing, a
            // product that is still owned and unconsumed can be bought again.
            if (paysForTests) {
                purchase = new Purchase(UUID.randomUUID().toString(), params.getSkuDetails().getSku(),
                        params.getObfuscatedAccountId());
                owned.add(purchase);
            } else {
                purchase = null;
            }
        }
        main.post(new Runnable() {
            @Override
            public void run() {
                if (purchase != null) {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                            Collections.singletonList(purchase));
                } else {
                    purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
                }
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, final ConsumeResponseListener listener) {
        final String token = params.getPurchaseToken();
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        if (!ready) {
            code = BillingResponseCode.SERVICE_DISCONNECTED;
        } else {
            synchronized (BillingClient.class) {
                for (Purchase p : owned) {
                    if (p.getPurchaseToken().equals(token)) {
                        owned.remove(p);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
        }
        final int result = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(new BillingResult(result), token);
            }
        });
    }
}
