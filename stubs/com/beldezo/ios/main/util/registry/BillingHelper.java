// Stand-in for the Play in-app billing service and its helper, which are not served here.
// It answers "not bought": setup succeeds and the inventory holds no purchase.
package com.beldezo.ios.main.util.registry;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BillingHelper {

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
