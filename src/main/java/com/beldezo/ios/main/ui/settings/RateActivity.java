/*
 * Full-screen prompt that asks the user to rate the app, with buttons to rate, send feedback or
 * decide later. Taps on rate and feedback are logged through Analytics. Rating opens the store
 * page, records the app as rated in AdStorage and closes the screen. Feedback opens
 * FeedbackActivity and leaves this screen open, and later simply closes it.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.beldezo.ios.analytics.Analytics;
import com.beldezo.ios.feedback.FeedbackActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

public class RateActivity extends AppCompatActivity implements View.OnClickListener {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Below Jelly Bean the window fullscreen flag is used; from Jelly Bean on, the status bar
		// is hidden through the system UI visibility flag. Either way this happens before the
		// layout is inflated.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			setFullscreen();
		} else {
			hideStatusBar();
		}
		setContentView(R.layout.activity_rate);

		setupClickListeners();


	}

	private void setupClickListeners() {
		findViewById(R.id.activity_rate_rate_button).setOnClickListener(this);
		findViewById(R.id.activity_rate_feedback_button).setOnClickListener(this);
		findViewById(R.id.activity_rate_later).setOnClickListener(this);
	}

	private void setFullscreen() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private void hideStatusBar() {
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_rate_rate_button:
				Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY RATE");
				// Opens the store page for this package via the market scheme, or on the web when no
				// app handles that scheme; the app is marked as rated right after the intent starts.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
				} catch (ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
				}
				AdStorage.setRated(getApplicationContext(), true);
				finish();
				break;
			case R.id.activity_rate_feedback_button:
				Analytics.logEvent(getApplicationContext(), "RATE ACTIVITY FEEDBACK");
				// This screen is not finished here, so leaving the feedback screen returns to it.
				startActivity(new Intent(this, FeedbackActivity.class));
				break;
			case R.id.activity_rate_later:
				finish();
				break;
		}
	}
}
