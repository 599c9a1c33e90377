/*
 * Shows the stored recovery email and lets the user change it, over a blurred wallpaper
 * background. A ViewFlipper holds two inflated pages: child 0 shows the current email with a
 * change button, and child 1 is a form where the new email is typed twice. The change button flips
 * to child 1 and only then wires up the form's fields and submit button. A matching, valid email
 * is saved to AppPreferences, confirmed with a toast, and the screen closes.
 */
package com.beldezo.ios.main.ui.settings;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class RecoveryEmail extends AppCompatActivity implements View.OnClickListener {
	private ViewFlipper flipper;
	private View actualView;
	private View resetView;
	private EditText emailEditText;
	private EditText emailConfirmEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recovery_email);
		loadBlurredBackground();
		setupFlipper();
	}

	private void loadBlurredBackground() {
		ImageView blurredBackground = findViewById(R.id.activity_pin_blurred_bg);
		Uri wallpaperUri = Uri.parse(AppPreferences.getBlurredWallpaperImage(this));
		Picasso.with(this)
				.load(wallpaperUri)
				.placeholder(R.drawable.wallpaper_placeholder)
				.fit()
				.centerCrop()
				.into(blurredBackground);
	}

	private void setupFlipper() {
		flipper = findViewById(R.id.viewFlipper);
		// Both pages are inflated without a parent and added to the flipper in order, which fixes
		// their child indices at 0 and 1.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		actualView = inflater.inflate(R.layout.content_config_forgoten_passwd_actual, null);
		resetView = inflater.inflate(R.layout.content_config_forgoten_psswd, null);
		// Flipping slides the new page in from the right and the old page out to the left.
		flipper.setInAnimation(this, R.anim.slide_in_right);
		flipper.setOutAnimation(this, R.anim.slide_out_left);
		flipper.addView(actualView);
		flipper.addView(resetView);
		populateCurrentEmail();
		// The darken view on the form page is hidden on this screen.
		resetView.findViewById(R.id.darken_view).setVisibility(View.GONE);
	}

	private void populateCurrentEmail() {
		TextViewWithFont emailTextView = actualView.findViewById(R.id.content_config_fp_user_email);
		TextViewWithFont changeButton = actualView.findViewById(R.id.content_config_fp_change_b);
		// Shows the email stored when the screen opens; a successful save closes the screen, so
		// this text is never refreshed.
		emailTextView.setText(AppPreferences.getForgottenEmail(this));
		changeButton.setOnClickListener(this);


	}

	private void setupResetForm() {
		TextViewWithFont submitButton = resetView.findViewById(R.id.content_config_fp_submit_b);
		// Fills the two field references that submitEmail reads; this runs from the change button,
		// before the form page is shown for input.
		emailEditText = resetView.findViewById(R.id.forgoten_password_edit_text);
		emailConfirmEditText = resetView.findViewById(R.id.forgoten_password_edit_text_confirm);
		submitButton.setOnClickListener(this);
	}

	private void submitEmail() {
		CharSequence email = emailEditText.getText();
		CharSequence emailConfirm = emailConfirmEditText.getText();
		// The fields are compared as typed. A mismatch flags the confirm field, while a matching
		// but empty or malformed address flags the first field.
		if (email.toString().equals(emailConfirm.toString())) {
			if (saveEmail(email)) {
				Toast.makeText(this, getResources().getString(R.string.email_saved_toast), Toast.LENGTH_LONG).show();
				finish();
			} else {
				emailEditText.setError(getString(R.string.wrong_email_error));
			}
		} else {
			emailConfirmEditText.setError(getString(R.string.email_dont_match));
		}
	}


	private boolean saveEmail(CharSequence email) {
		boolean isSuccess = false;

		// Empty input is rejected before the platform email pattern is applied.
		if (!TextUtils.isEmpty(email) && isValidEmail(email)) {
			AppPreferences.setForgottenEmail(this, email.toString());
			isSuccess = true;
		}
		return isSuccess;
	}

	public final static boolean isValidEmail(CharSequence target) {
		return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.content_config_fp_change_b:
				// Index 1 is the reset form page, which setupFlipper adds second.
				flipper.setDisplayedChild(1);
				setupResetForm();
				break;
			case R.id.content_config_fp_submit_b:
				submitEmail();
		}
	}
}
