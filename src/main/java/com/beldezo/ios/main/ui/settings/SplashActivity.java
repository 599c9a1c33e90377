/*
 * Entry screen that plays an intro on first launch and then leads into manual configuration. On
 * API 23 and above, when AppPreferences reports a first run, it inflates the splash layout;
 * otherwise it goes straight to SettingsActivity and closes. Once layout places the translated
 * layout below the top, a global layout listener removes itself and slides that layout up from its
 * own height to zero. The end of that slide reveals the start section and fades it in over 500 ms,
 * and the start button opens ManualConfigurationActivity and closes this screen.
 */
package com.beldezo.ios.main.ui.settings;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.beldezo.ios.main.ui.view.TextViewWithFont;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class SplashActivity extends AppCompatActivity implements Animator.AnimatorListener,
		View.OnClickListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final String TAG = SplashActivity.class.getSimpleName();

	private static Handler handler = new Handler();

	int instructionImageRes = R.drawable.instruction_step_1;
	private LinearLayout translateLayout;
	private LinearLayout firstTimeLayout;
	private TextViewWithFont startButton;
	private TextViewWithFont descriptionText;
	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Before Android M even a first launch skips the splash, and this method does not change
		// the first-time flag.
		if (AppPreferences.isFirstTime(getApplicationContext())) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setContentView(R.layout.splash);
				initViews();
			} else {
				openSettingsAndFinish();
			}

		} else {

			openSettingsAndFinish();
		}

	}

	private void initViews() {
		ImageView toolbarImage = findViewById(R.id.toolbar_image);

		Picasso.with(this)
				.load(R.drawable.toolbar_img_1)
				.fit()
				.centerCrop()
				.into(toolbarImage);

		translateLayout = findViewById(R.id.translate_layout_2);
		translateLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);

		firstTimeLayout = findViewById(R.id.splash_first_time_layout);
		startButton = findViewById(R.id.splash_first_time_start_button);
		startButton.setClickable(true);
		startButton.setFocusable(true);
		startButton.setOnClickListener(this);

		descriptionText = findViewById(R.id.splash_description);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}

	}

	/**
	 * Finishing after starting settings removes the splash from the back stack.
	 */
	private void openSettingsAndFinish() {
		Intent settings = new Intent(this, SettingsActivity.class);
		startActivity(settings);
		finish();
	}

	/**
	 * Called by the fade animator's update callback with values from 0 to 1.
	 */
	public void setLayoutAlpha(float alpha) {

		firstTimeLayout.setAlpha(alpha);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this, ManualConfigurationActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public void onGlobalLayout() {
		// Global layout can fire many times. Waiting for a positive Y means the layout has been
		// positioned, and removing the listener before animating makes the slide start only once.
		if (translateLayout.getY() > 0) {

			// Below Jelly Bean the listener is removed with the older removeGlobalOnLayoutListener
			// name; later versions use removeOnGlobalLayoutListener.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				translateLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				translateLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			// Slides the laid-out layout up into place; its end shows the start layout.
			ObjectAnimator animator = ObjectAnimator.ofFloat(translateLayout, "translationY", translateLayout.getHeight(), 0);
			animator.addListener(this);
			animator.start();
		}
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The section is made visible before the fade starts, so the alpha updates are seen.
		firstTimeLayout.setVisibility(View.VISIBLE);

		ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Animated values run from 0 at the start to 1 after the 500 ms duration.
				setLayoutAlpha((float) animation.getAnimatedValue());
			}
		});

		animator.setDuration(500);
		animator.start();
	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}
}
