/*
 * Runs Google Play in-app payments. init connects the shared billing client. pay asks the backend
 * for an order id, and payGP then opens the Play purchase screen for one product, with that id
 * stored in the purchase as its account id. Each completed purchase reaches handlePurchase through
 * the update listener, where it is consumed, and its token plus the stored id are posted to the
 * backend, whose answer goes to the SDK listener. When that verification request fails, the pair
 * is saved locally for OrderPollRunnable to resend, and init must run before any other call
 * because it assigns billingClient.
 */
package com.abc.def.googlepay;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.OrderBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.AdjustReport;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.model.Payment;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GoogleBillingPay implements BillingClientStateListener {

    private String TAG = GoogleBillingPay.class.getSimpleName();
    public static GoogleBillingPay mSingleton;
    public Application mContext;
    public Payment mPayment;
    public static BillingClient billingClient;

    /**
     * Receives the outcome of each billing flow launched by payGP. On OK, every returned purchase
     * is consumed and verified. A cancel and any other error code both reach the SDK listener as
     * code 200 with the same message.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(@NonNull BillingResult billingResult,
                                               @Nullable List<Purchase> purchases) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                        // Handle an error caused by a user cancelling the purchase flow.
                        LDSDK.getInstance().getListener().onPay(200, "玩家取消支付");
                    } else {
                        // Handle any other error codes.
                        LDSDK.getInstance().getListener().onPay(200, "玩家取消支付");
                    }
                }
            };


    /**
     * Lazily creates the single shared instance, checking again inside the class lock so that two
     * threads racing on the first call build only one.
     */
    public static GoogleBillingPay getInstance() {
        if (mSingleton == null) {
            synchronized (GoogleBillingPay.class) {
                if (mSingleton == null) {
                    mSingleton = new GoogleBillingPay();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Must run before pay, payGP or handlePurchase, which all use the static billingClient built
     * here. startConnection reports back to this object, so a successful setup leads to
     * queryPurchases.
     */
    public void init(Application context) {
        this.mContext = context;
        billingClient = BillingClient.newBuilder(mContext)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(this);
    }

    public void handlePurchase(@NonNull final Purchase p) {
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                SDKLogger.e(TAG + "---ResponseCode-----" + billingResult.getResponseCode());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The account id is the SDK order id that payGP put into the flow, so order
                    // 12345 comes back here as "12345".
                    postVerifyPurchase(purchaseToken, p.getAccountIdentifiers()
                            .getObfuscatedAccountId());
                }
            }
        };

        billingClient.consumeAsync(consumeParams, listener);

    }

    /**
     * Looks up the single product id as an in-app SKU and launches a flow for each detail
     * returned. The purchase result arrives in purchasesUpdatedListener, not here. When no details
     * come back, nothing is launched and no listener callback follows.
     */
    public void payGP(final Payment mPayment, final Activity activity) {
        this.mPayment = mPayment;

        final List<String> skuList = new ArrayList<>();
        skuList.add(mPayment.getProductId());
        SDKLogger.e("@@@@------>payGP--计费点-->" + mPayment.getProductId());

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetails)
                                .setObfuscatedAccountId(mPayment.getSdkOrderId())
                                .setObfuscatedProfileId(mPayment.getSdkOrderId())
                                .build();
                        billingClient.launchBillingFlow(activity, flowParams);
                    }
                }
            }
        });

    }

    @Override
    public void onBillingServiceDisconnected() {

    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Only a successful connection sweeps owned purchases, so ones left unconsumed earlier get
        // consumed and verified.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            queryPurchases();
        }
    }

    /**
     * Reads the client's in-app purchases synchronously and consumes each one not yet
     * acknowledged. It returns true whenever the list is non-empty, acknowledged or not. For
     * example, with two purchases of which one is acknowledged, one goes to handlePurchase and the
     * result is true.
     */
    private boolean queryPurchases() {
        boolean hasPurchases = false;
        Purchase.PurchasesResult purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        List<Purchase> purchases = purchasesResult.getPurchasesList();
        if (null != purchases) {
            for (Purchase purchase : purchases) {
                if (!purchase.isAcknowledged()) {
                    handlePurchase(purchase);
                }
            }
            if (purchases.size() > 0) {
                hasPurchases = true;
            }
        }
        return hasPurchases;
    }

    /**
     * Starts a poll for locally kept verifications. Then, unless any purchase is owned, it
     * requests an order id from the backend and continues to payGP. Order request failures go to
     * DataReport and to the SDK listener as FAILED.
     */
    public void pay(final Payment payment, final Activity activity) {

        // Re-verifies the purchases kept when their verification could not be sent. The poll is
        // built on its own thread, where its constructor installs its error handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new OrderPollRunnable(activity).run();
            }
        }).start();

        //点击支付时，判断有无需要消耗的商品
        if (queryPurchases()) {
            // When any purchase is owned, no new order is requested and pay sends no callback of
            // its own. Unacknowledged ones among them are consumed and verified by queryPurchases.
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("characterId", payment.getCharacterId());
        params.put("productCode", payment.getProductId());
        params.put("cpParamFirst", payment.getExt1());
        params.put("cpParamSecond", payment.getExt2());
        params.put("deviceId", SDKUtil.getActiveId(mContext));
        params.put("packageCode", SDKConstant.APP_ID);
        // payType is fixed to GOOGLE_PLAY for every order requested here.
        params.put("payType", "GOOGLE_PLAY");

        HttpUtils.build().url(SDKConstant.GET_ORDER_ID)
                .addParams(params)
                .setJavaBean(OrderBean.class)
                .onExecuteByPost(new Callback() {
                    @Override
                    public void onSucceed(Object object) {
                        OrderBean mOrderBean = (OrderBean) object;
                        if (mOrderBean.getCode() == HttpCode.Success) {
                            // An order id of 0 leaves the payment's existing sdkOrderId as it was.
                            // Any other number becomes its decimal string, so 98765 becomes
                            // "98765", which payGP passes to Play.
                            if (mOrderBean.getData().getOrderId() != 0) {
                                payment.setSdkOrderId("" + mOrderBean.getData().getOrderId());
                            }
                            payGP(payment, activity);
                        } else {
                            if (payment != null) {
                                DataReport.getInstance().PayFail(activity, payment);
                            }
                            LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, mOrderBean.getMessage() + "");
                        }
                    }

                    @Override
                    public void onFailed(Throwable th) {
                        if (payment != null) {
                            DataReport.getInstance().PayFail(activity, payment);
                        }
                        SDKUtil.showToast(activity, ResourceHelper.getStringById(activity, "mht_network_err"));
                        LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, th.getMessage() + "");
                    }
                });

    }

    /**
     * 消耗成功后，将 token 发到后台验证订单
     */
    private void postVerifyPurchase(final String token, final String orderId) {

        // The response body is parsed as JSON. A Success code reports SUCCESS with the order id
        // and logs the payment event, with revenue reports only when a currency field is present.
        // Any other code reports FAILED with the server message, and a parse error reports FAILED
        // with the exception message.
        Map<String, Object> params = new HashMap<>();
        params.put("token", token);
        params.put("orderId", orderId);
        HttpUtils.build().url(SDKConstant.NOTIFY)
                .addParams(params)
                .setJavaBean(String.class)
                .onExecuteByPost(new Callback() {
                    @Override
                    public void onSucceed(Object obj) {
                        try {
                            JSONObject mObject = new JSONObject(obj.toString());
                            if (mObject.getInt("code") == HttpCode.Success) {
                                LDSDK.getInstance().getListener().onPay(LDSDKListener.SUCCESS, orderId);
                                AdjustReport.getInstance().logCustomEvent("add_payment_info", AdjustReport.getInstance().SUCC);
                                if(mObject.has("currency")){
                                    String  price =  mObject.getString("currency");
                                    DataReport.getInstance().PaySccess(mContext,price,orderId,"","");
                                    DataReport.getInstance().AdjustRoportFirst();
                                }
                            } else {
                                LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, mObject.getString("message"));
                            }
                        } catch (Exception e) {
                            LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(Throwable th) {
                        // Keeps the purchase, so that the next payment's poll sends it again.
                        GPLocalPurchases purchases = SDKUtil.getPurchaseList(mContext);
                        purchases.addPurchase(new GPLocalPurchase(orderId, token));
                        // The list is written back so that the poll's next getPurchaseList call
                        // includes this entry.
                        SDKUtil.setPurchaseList(mContext, purchases);
                        LDSDK.getInstance().getListener().onPay(LDSDKListener.FAILED, ResourceHelper.getStringById(mContext, "mht_network_err"));
                        SDKUtil.showToast(mContext, ResourceHelper.getStringById(mContext, "mht_network_err"));
                    }
                });

    }

    /**
     * Clears only the singleton reference and leaves the static billingClient as it is. The next
     * getInstance call builds a fresh object.
     */
    public void destroy() {
        mSingleton = null;
    }

}
