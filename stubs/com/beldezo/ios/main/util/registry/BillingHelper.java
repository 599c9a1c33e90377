// Stand-in for the Play in-app billing service and its helper, which are not served here.
// It answers "not bought": setup succeeds and the inventory holds no purchase. Only a test's own call to
// addTestPurchase puts one in.
package com.beldezo.ios.main.util.registry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingHelper {

    private static final List<BillingPurchase> testPurchases = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Registry inventory);
    }

    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the next inventories hold this purchase. */
    public static synchronized void addTestPurchase(BillingPurchase purchase) {
        testPurchases.add(purchase);
    }

    /** For tests only: drops the purchases added with addTestPurchase. */
    public static synchronized void clearTestPurchases() {
        testPurchases.clear();
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSetupFinished(new BillingResult(BillingResult.RESPONSE_OK, "Setup successful."));
            }
        });
    }

    public void queryInventoryAsync(final QueryInventoryListener listener) throws BillingException {
        final Registry inventory = new Registry();
        synchronized (BillingHelper.class) {
            for (BillingPurchase purchase : testPurchases) {
                inventory.add(purchase);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful."), inventory);
            }
        });
    }

    public void dispose() {
        handler.removeCallbacksAndMessages(null);
    }
}
