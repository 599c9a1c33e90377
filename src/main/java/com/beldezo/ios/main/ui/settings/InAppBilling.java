package com.beldezo.ios.main.ui.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.main.util.AdStorage;
import com.beldezo.ios.main.util.registry.BillingHelper;
import com.beldezo.ios.main.util.registry.BillingResult;
import com.beldezo.ios.main.util.registry.Registry;
import com.veara.lock.screen.ios11.R;

/**
 * Purchase screen for the "premium" upgrade. The message in extra "extra", when given, says why
 * the screen was opened. Premium is stored in AdStorage only when BillingHelper reports the
 * purchase in its inventory.
 */
public class InAppBilling extends AppCompatActivity implements View.OnClickListener {

    private static final String PREMIUM = "premium";

    private BillingHelper billingHelper;

    private TextView statusText;
    private View buyButton;

    /**
     * Set only by a successful setup. Until then, the buy button just shows the unavailable
     * message.
     */
    private boolean billingReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app_billing);

        String message = getIntent().getStringExtra("extra");
        // Without the extra, the layout's own message stays.
        if (message != null) {
            ((TextView) findViewById(R.id.in_app_billing_message)).setText(message);
        }

        statusText = findViewById(R.id.in_app_billing_status);
        buyButton = findViewById(R.id.in_app_billing_buy_button);
        buyButton.setOnClickListener(this);
        findViewById(R.id.in_app_billing_close_button).setOnClickListener(this);

        billingHelper = new BillingHelper(this, getString(R.string.inapp));
        billingHelper.startSetup(new BillingHelper.OnSetupFinishedListener() {
            @Override
            public void onSetupFinished(BillingResult result) {
                if (result.isSuccess()) {
                    billingReady = true;
                    // The inventory is checked at once, so a user who bought earlier sees premium
                    // active without tapping buy.
                    queryPremium();
                } else {
                    Log.e("InAppBilling", "Problem setting up In-app Billing: " + result);
                    statusText.setText(R.string.in_app_billing_unavailable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null once disposed, so a second onDestroy does not dispose again.
        if (billingHelper != null) {
            billingHelper.dispose();
            billingHelper = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.in_app_billing_buy_button:
                if (billingReady) {
                    queryPremium();
                } else {
                    statusText.setText(R.string.in_app_billing_unavailable);
                }
                break;
            case R.id.in_app_billing_close_button:
                finish();
                break;
        }
    }

    /**
     * Asks BillingHelper for the purchases made. Only a "premium" purchase in its inventory marks
     * the app premium; anything else leaves the stored flag as it is and says the purchase was not
     * made.
     */
    private void queryPremium() {
        try {
            billingHelper.queryInventoryAsync(new BillingHelper.QueryInventoryListener() {
                @Override
                public void onQueryInventoryFinished(BillingResult result, Registry inventory) {
                    // A failed query and an inventory without "premium" both take the else branch.
                    // The stored flag is never set back to false here.
                    if (result.isSuccess() && inventory.contains(PREMIUM)) {
                        AdStorage.setPremium(getApplicationContext(), true);
                        statusText.setText(R.string.in_app_billing_premium_active);
                        buyButton.setVisibility(View.GONE);
                    } else {
                        statusText.setText(R.string.in_app_billing_not_purchased);
                    }
                }
            });
        } catch (BillingHelper.BillingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
