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
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;

/**
 * Switch for the intruder selfie: with it on, a wrong PIN on the lock takes a front-camera photo
 * into Pictures/Intruders. Turning it on first asks for the camera and storage permissions.
 */
public class IntruderSelfieSettings extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Matched in onRequestPermissionsResult; the value only needs to be unique within this
	 * activity.
	 */
	private static final int PERMISSION_REQUEST = 7650;
	private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

	private RMSwitch selfieSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intruder_selfie_settings);
		Button selfieButton = findViewById(R.id.intruder_selfie_button);
		selfieButton.setOnClickListener(this);
		selfieSwitch = findViewById(R.id.intruder_selfie_switch);
		// The switch only mirrors the stored setting. Taps go through the button, which changes
		// the setting and then the switch.
		selfieSwitch.setChecked(AppPreferences.isIntruderSelfie(this));
	}

	private boolean hasPermissions() {
		for (String permission : PERMISSIONS) {
			if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
				return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Turning the selfie off needs no permission check.
		if (AppPreferences.isIntruderSelfie(this)) {
			AppPreferences.setIntruderSelfie(this, false);
		} else if (hasPermissions()) {
			AppPreferences.setIntruderSelfie(this, true);
		} else {
			// Switched on in onRequestPermissionsResult once both are granted.
			ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_REQUEST);
		}
		// While a permission request is pending, the setting is still off, so the switch stays
		// off.
		selfieSwitch.setChecked(AppPreferences.isIntruderSelfie(this));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Both permissions are checked again instead of reading grantResults, so a partial grant
		// leaves the selfie off.
		if (requestCode == PERMISSION_REQUEST && hasPermissions()) {
			AppPreferences.setIntruderSelfie(this, true);
			selfieSwitch.setChecked(true);
		}
	}
}
