/*
 * Settings screen for notifications with two controls. A switch sets whether notifications wake
 * the screen and is stored as the wakelock preference; a button opens the app picker. On creation
 * the screen also checks notification listener access: where DeviceAdminHelper reports support and
 * the listener is not enabled, it sends the user to the system notification listener settings.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.debug.log.DebugLog;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

public class NotificationSettingsActivity extends AppCompatActivity implements View.OnClickListener {

	private RMSwitch wakeScreenSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_settings);

		setupViews();
	}

	private void setupViews() {
		wakeScreenSwitch = findViewById(R.id.notifications_settings_wake_screen_switch);
		Button wakeScreenButton = findViewById(R.id.notifications_settings_wake_screen_button);
		Button chooseAppsButton = findViewById(R.id.notifications_settings_choose_apps_button);

		// The switch starts from the stored value and changes only through the button handled in
		// onClick.
		wakeScreenSwitch.setChecked(AppPreferences.isWakelockEnabled(this));
		DebugLog.log("wakeLock: " + AppPreferences.isWakelockEnabled(this));

		wakeScreenButton.setOnClickListener(this);
		chooseAppsButton.setOnClickListener(this);

		checkNotificationAccess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.notifications_settings_wake_screen_button:
				// The switch is flipped first and its new state is then stored, so the preference
				// and the switch stay in agreement.
				wakeScreenSwitch.setChecked(!wakeScreenSwitch.isChecked());
				AppPreferences.setWakelockEnabled(this, wakeScreenSwitch.isChecked());
				break;
			case R.id.notifications_settings_choose_apps_button:
				Intent intent = new Intent(getApplicationContext(), ApplicationPickerActivity.class);
				startActivity(intent);
				break;
		}
	}

	private void checkNotificationAccess() {
		if (DeviceAdminHelper.isSupported()) {
			if (!NotificationService.isListenerEnabled(getApplicationContext())) {
				openNotificationSettings();
			}
		}
	}

	private void openNotificationSettings() {
		// Uses the raw action string for the system screen that lists notification listeners.
		Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
		startActivity(intent);
	}
}
