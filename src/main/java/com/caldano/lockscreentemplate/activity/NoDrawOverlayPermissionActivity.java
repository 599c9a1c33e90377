/*
 * Shows a full-screen page whose button opens the system settings screen where the user can let
 * this app draw over other apps, on Android 6.0 (Marshmallow) and later.
 */
package com.caldano.lockscreentemplate.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.caldano.lockscreentemplate.Resources;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;

public class NoDrawOverlayPermissionActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fullscreen flag is set on the decor view before the layout is inflated, so the status
		// bar is hidden from the start.
		hideSystemUi();
		setContentView(Resources.Layout.activity_no_draw_overlay_permission);
		findViewById(Resources.Id.draw_permission_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Below Marshmallow the button does nothing, since the overlay permission settings
				// screen does not exist there.
				if(DeviceAdminHelper.isAtLeastMarshmallow()) {
					openOverlaySettings();
				}
			}
		});
	}

	private void hideSystemUi() {
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void openOverlaySettings() {
		// The "package:" URI points the settings screen at this app's own entry instead of the
		// full list of apps.
		Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
			Uri.parse("package:" + getPackageName()));
		startActivity(intent);
	}
}
