/*
 * Resends verifications that failed earlier. Each round loads the locally kept order-id and token
 * pairs, posts them one at a time to the backend, drops those the backend accepts and saves the
 * remaining list. Rounds repeat every three seconds up to three times and stop at once when the
 * list is empty. After an uncaught exception, the error handler installed by the constructor
 * restarts the poll on a new thread.
 */
package com.abc.def.googlepay;

import android.app.Activity;

import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.AdjustReport;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.GPLocalPurchase;
import com.abc.def.model.GPLocalPurchases;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class OrderPollRunnable implements Runnable {
    private static final String TAG = "OrderPollRunnable: ";
    private Activity mActivity;
    /**
     * Shared between run and the response callbacks, which remove accepted entries from it before
     * run saves it.
     */
    private GPLocalPurchases purchases;

    public OrderPollRunnable(Activity activity) {
        this.mActivity = activity;
        Thread.currentThread().setUncaughtExceptionHandler(new ErrHandler());
    }

    /**
     * Synchronized, so a single instance never runs two polls at once.
     */
    @Override
    public synchronized void run() {
        // Counts rounds. With entries present it goes 0, 1, 2, 3 and the loop ends after the third
        // round. An empty or missing list sets it to 1000, so the loop ends after that one check.
        int times = 0;

        SDKLogger.d(TAG + "start...");
        do {
            purchases = SDKUtil.getPurchaseList(mActivity);
            if (purchases == null || purchases.size() == 0) {
                times = 1000;
            } else {
                // Walks from the end, so an entry removed by its callback never shifts an index
                // still to be visited.
                for (int i = purchases.size() - 1; i >= 0; i--) {
                    final GPLocalPurchase purchase = purchases.getPurchases().get(i);
                    // The answer comes back on the main looper; wait for it before the next one.
                    final CountDownLatch answered = new CountDownLatch(1);
                    postVerifyPurchase(purchase, answered);
                    try {
                        answered.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Saves whatever the callbacks left, which is the set of entries the backend has
                // not yet accepted.
                SDKUtil.setPurchaseList(mActivity, purchases);
                times++;

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            SDKLogger.d(TAG + "poll times = " + times);
        } while (times < 3);

    }


    /**
     * Only a Success code removes the entry and reports the payment. Other codes, parse errors and
     * network failures leave it in the list for the next round.
     */
    private void postVerifyPurchase(final GPLocalPurchase purchase, final CountDownLatch answered) {

        Map<String, Object> params = new HashMap<>();
        params.put("token", purchase.getToken());
        params.put("orderId",purchase.getSdkOrderId() );
        HttpUtils.build().url(SDKConstant.NOTIFY)
                .addParams(params)
                .setJavaBean(String.class)
                .onExecuteByPost(new Callback() {
                    @Override
                    public void onSucceed(Object obj) {
                        try {
                            JSONObject mObject = new JSONObject(obj.toString());
                            if (mObject.getInt("code") == HttpCode.Success) {
                                AdjustReport.getInstance().logCustomEvent("add_payment_info", AdjustReport.getInstance().SUCC);
                                if(mObject.has("currency")){
                                    String  price =  mObject.getString("currency");
                                    DataReport.getInstance().PaySccess(mActivity,price,purchase.getSdkOrderId(),"","");
                                    DataReport.getInstance().AdjustRoportFirst();
                                }
                                purchases.removePurchase(purchase);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onFailed(Throwable th) {

                    }

                    @Override
                    public void onComplete() {
                        // Releases run's wait so the next entry can be sent.
                        answered.countDown();
                    }
                });

    }

    /**
     * Prints the failure and reruns this same instance, whose poll rereads the stored list from
     * the start.
     */
    class ErrHandler implements Thread.UncaughtExceptionHandler {

        @Override
        public void uncaughtException(Thread t, Throwable e) {
            e.printStackTrace();
            // A finished thread cannot be started again, so the poll runs once more on a new one.
            new Thread(OrderPollRunnable.this).start();
        }
    }
}
