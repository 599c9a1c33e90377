/*
 * Settings screen for quick reply with two switches. One is for quick reply itself, held by the
 * AppSettings singleton; the other is for replying by SMS, held in AppPreferences. The SMS option
 * needs both READ_SMS and READ_CONTACTS. Without them, its button asks for both instead of
 * toggling and a permission note stays visible; when onRequestPermissionsResult reports both
 * granted, SMS is turned on and the note is hidden. refreshSwitches resets both switches from
 * their stored values.
 */
package com.beldezo.ios.main.ui.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

public class QuickReplySettings extends AppCompatActivity implements View.OnClickListener {

	private RMSwitch activeSwitch;
	private RMSwitch smsSwitch;

	private String tag = "QUICK REPLY SETTINGS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quick_reply_settings);
		hasSmsAndContactsPermission();
		Button activeButton = findViewById(R.id.settings_quick_reply_active_layout);
		Button smsButton = findViewById(R.id.settings_quick_reply_sms_layout);

		activeButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);

		activeSwitch = findViewById(R.id.settings_quick_reply_active_switch);
		smsSwitch = findViewById(R.id.settings_quick_reply_sms_switch);

		updatePermissionDescription();
		refreshSwitches();
		if (!hasSmsAndContactsPermission()) {
			findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.VISIBLE);
		}
	}

	private boolean hasSmsAndContactsPermission() {
		// True only when both permissions are granted; if either one is missing, this counts as no
		// permission.
		return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) ==
				PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) ==
				PackageManager.PERMISSION_GRANTED;
	}

	private void updatePermissionDescription() {
		if (!hasSmsAndContactsPermission()) {
			findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.settings_quick_reply_permission_description).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.settings_quick_reply_active_layout:
				// Toggles the stored flag and then redraws both switches from storage rather than
				// flipping the switch directly.
				AppSettings.getInstance().setQuickReply(!AppSettings.getInstance().isQuickReplyEnabled());
				refreshSwitches();
				break;
			case R.id.settings_quick_reply_sms_layout:
				if (!hasSmsAndContactsPermission()) {
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS}, 12345);
					// The break leaves the SMS setting unchanged until the permission result
					// arrives.
					break;
				}
				// Reads the stored value rather than the switch, then writes and shows its
				// inverse.
				boolean isChecked = AppPreferences.isQuickReplySms(getApplicationContext());
				AppPreferences.setQuickReplySms(getApplicationContext(), !isChecked);
				smsSwitch.setChecked(!isChecked);
				break;
		}
	}


	public void refreshSwitches() {
		activeSwitch.setChecked(AppSettings.getInstance().isQuickReplyEnabled());
		smsSwitch.setChecked(AppPreferences.isQuickReplySms(getApplicationContext()));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// If request is cancelled, the result arrays are empty.
			case 12345: {
				// An empty result array means the request was cancelled; the setting turns on only
				// when both requested permissions come back granted.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED
						&& grantResults[1] == PackageManager.PERMISSION_GRANTED) {
					AppPreferences.setQuickReplySms(getApplicationContext(), true);
					smsSwitch.setChecked(true);
					updatePermissionDescription();
				}
			}
		}
	}
}
