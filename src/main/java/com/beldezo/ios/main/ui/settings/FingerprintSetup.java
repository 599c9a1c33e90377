package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.veara.lock.screen.ios11.R;

/**
 * Tells the user that fingerprint unlock needs a secured keyguard and an enrolled fingerprint, and
 * opens the system security settings where both are set up.
 */
public class FingerprintSetup extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_setup);

        findViewById(R.id.fingerprint_setup_open_settings_button).setOnClickListener(this);
        findViewById(R.id.fingerprint_setup_cancel_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fingerprint_setup_open_settings_button:
                // Fingerprints are set up from the security screen, along with the keyguard, so
                // that screen is opened.
                startActivity(new Intent(Settings.ACTION_SECURITY_SETTINGS));
                // Finishes here, so going back from the system settings returns to the screen that
                // opened this one.
                finish();
                break;
            case R.id.fingerprint_setup_cancel_button:
                finish();
                break;
        }
    }
}
