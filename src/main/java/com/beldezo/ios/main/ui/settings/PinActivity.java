/*
 * Sets or changes the lock PIN, optionally after a form that asks for a recovery email. onEvent
 * runs a small state machine over two flags. When a PIN is already saved, the user must enter it
 * first, then enter a new PIN, then repeat it; with no saved PIN, the flow starts at the new PIN
 * step. Only a matching repeat saves a new LockConfig that keeps the previous pin style, reports
 * RESULT_OK and closes the screen. The email form stays shown until an email is stored or the user
 * skips, and it then gives way to the PIN container.
 */
package com.beldezo.ios.main.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caldano.lockscreentemplate.interfaces.EventListener;
import com.caldano.lockscreentemplate.interfaces.ScreenEvent;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.view.PinView;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class PinActivity extends AppCompatActivity implements EventListener {

	private LockConfig pinSettings;
	private PinView pinView;

	/**
	 * These two flags and newPinCandidate encode the step: checking the current PIN, entering a
	 * new PIN, or confirming it when both flags are false.
	 */
	private boolean awaitingCurrentPin = false;
	private boolean awaitingNewPin = false;

	/**
	 * Static, so the value is shared across instances of this activity; every onCreate reloads it
	 * from preferences.
	 */
	private static String savedPin;
	private String newPinCandidate;
	private TextView instructionsText;

	private ViewGroup securityContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_security);

		securityContainer = findViewById(R.id.a_settings_security_security_container);

		initSecuritySection();

		setupForgottenPasswordForm();

		loadPinState();
		loadBlurredBackground();
		setupPinView();
	}

	private void initSecuritySection() {
		// A stored email hides the form and shows the PIN container at once; otherwise the form's
		// listeners are wired up.
		if (!AppPreferences.getForgottenEmail(this).equals("")){
			findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
			securityContainer.setVisibility(View.VISIBLE);


		} else {
			setupForgottenPasswordForm();

		}
	}

	private void setupForgottenPasswordForm() {

		TextViewWithFont submitButton = findViewById(R.id.content_config_fp_submit_b);
		TextViewWithFont skip = findViewById(R.id.content_config_fp_skip);
		final EditText emailEditText = findViewById(R.id.forgoten_password_edit_text);
		final EditText emailConfirmEditText = findViewById(R.id.forgoten_password_edit_text_confirm);

		// Each listener is attached only if its view was found in the layout.
		if (submitButton != null) {
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CharSequence email = emailEditText.getText();
					CharSequence emailConfirm = emailConfirmEditText.getText();
					Log.e("email", "email: " + email);
					// Both fields must match exactly as typed before the address is checked. A
					// mismatch flags the confirm field, and an invalid address flags the first
					// field.
					if (email.toString().equals(emailConfirm.toString())) {
						if (saveRecoveryEmail(email)) {
							findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
							securityContainer.setVisibility(View.VISIBLE);
						} else {
							emailEditText.setError(getString(R.string.wrong_email_error));
						}
					} else {
						emailConfirmEditText.setError(getString(R.string.email_dont_match));
					}
				}
			});
		}
		if (skip != null) {

			skip.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					findViewById(R.id.a_settings_security_forgotten_psswd_container).setVisibility(View.GONE);
					securityContainer.setVisibility(View.VISIBLE);
				}
			});

		}

	}

	/**
	 * Stores the email only when it is non-empty and matches the platform email pattern, and
	 * returns whether it was stored.
	 */
	private boolean saveRecoveryEmail(CharSequence email) {
		boolean isSuccess = false;

		if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
			AppPreferences.setForgottenEmail(this, email.toString());
			isSuccess = true;
		}
		return isSuccess;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	private void loadPinState() {
		pinSettings = AppPreferences.loadPinSettings(this);
		savedPin = pinSettings.getPin();
	}

	private void setupPinView() {
		pinView = new PinView(PinActivity.this,
				PinStyle.IOS_STYLE,
				false);
		pinView.setPasswordListener(this);
		pinView.disableForgotButton();
		// Any views the layout placed in the container are replaced by the PIN view.
		securityContainer.removeAllViews();
		securityContainer.addView(pinView);

		instructionsText = pinView.findViewById(R.id.pin_view_instructions);
		// An empty or null saved PIN leaves nothing to verify, so entry starts at the new PIN
		// step.
		if (!TextUtils.isEmpty(savedPin)) {
			instructionsText.setText(getResources().getString(R.string.current_pin_message));
			awaitingCurrentPin = true;
		} else {
			instructionsText.setText(getResources().getString(R.string.new_pin_message));
			awaitingNewPin = true;
		}
	}

	private void loadBlurredBackground() {
		ImageView blurredBackground = findViewById(R.id.activity_pin_blurred_bg);
		// The stored wallpaper string is parsed as a Uri and loaded by Picasso with a placeholder,
		// cropped to fill the view.
		Uri wallpaperUri = Uri.parse(AppPreferences.getBlurredWallpaperImage(this));
		Picasso.with(this)
				.load(wallpaperUri)
				.placeholder(R.drawable.wallpaper_placeholder)
				.fit()
				.centerCrop()
				.into(blurredBackground);
	}

	/**
	 * Called with the entered value; the ScreenEvent itself is not examined. Example with saved
	 * PIN 1234: entering 1234 moves to the new PIN step, and 5678 is then kept as the candidate.
	 * Repeating 5678 saves the PIN and finishes, while any other value returns to the new PIN
	 * step, where the next entry replaces the candidate.
	 */
	@Override
	public synchronized void onEvent(ScreenEvent event, String value) {

		if (awaitingCurrentPin) {
			if (value.equals(savedPin)) {
				awaitingCurrentPin = false;
				instructionsText.setText(getResources().getString(R.string.new_pin_message));
				awaitingNewPin = true;
				// Dots are cleared and input is unlocked so the next step can accept a fresh PIN.
				pinView.clearDots();
				pinView.unlockInput();
			} else {
				pinView.showWrongPin();
			}
		} else {
			if (awaitingNewPin) {
				newPinCandidate = value;
				awaitingNewPin = false;
				instructionsText.setText(getResources().getString(R.string.confirm_pin_message));
				pinView.clearDots();
				pinView.unlockInput();
			} else {
				if (value.equals(newPinCandidate)) {
					savedPin = value;
					// A new config is built from the PIN while keeping the current style type.
					pinSettings = LockConfig.createForPin(savedPin, pinSettings.getPinStyleType());
					AppPreferences.savePinSettings(this, pinSettings);
					awaitingNewPin = false;
					awaitingCurrentPin = false;
					Toast.makeText(getApplicationContext(), R.string.pin_changed_message, Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				} else {

					//start from the beginning
					awaitingNewPin = true;
					instructionsText.setText(getResources().getString(R.string.new_pin_message));
					pinView.showWrongPin();
				}

			}
		}
	}

}
