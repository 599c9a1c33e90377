/*
 * Shows a three-page dialog for recovering a forgotten lock PIN by e-mail: an intro page with the
 * masked address, a confirm page whose button is enabled after a 20-second countdown, and a result
 * page. Confirming sends the PIN from the LockConfig given through setSecurityInfo to the stored
 * recovery address, at most once per five minutes. onPostExecute receives the send result and
 * records the send time on success. The close and OK buttons call the DialogListener, so
 * setOnRecoveryEmailDialog and setSecurityInfo must be called before the user reaches those
 * buttons.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.caldano.lockscreentemplate.domain.feedback.ForgotPasswordSender;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.squareup.picasso.Picasso;
import com.veara.lock.screen.ios11.R;

public class RecoveryEmailView extends RelativeLayout implements View.OnClickListener, ForgotPasswordSender.FormSubmitTask.FormSubmitListener {

    private TextViewWithFont startButton;
    private TextViewWithFont closeButton;
    private TextViewWithFont confirmButton;
    private TextViewWithFont resultText;

    private ViewFlipper flipper;

    private TextViewWithFont counterText;
    private LockConfig securityInfo;

    public DialogListener dialogListener;

    public RecoveryEmailView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.recovery_email_dialog, this);
        // The root is this view itself, and its id matches no case in onClick. The listener
        // therefore only consumes taps that land on the background.
        root.setOnClickListener(this);
        setWallpaper(root);

        flipper = root.findViewById(R.id.recovery_email_dialog_viewfliper);
        flipper.setInAnimation(getContext(), R.anim.slide_in_right);
        flipper.setOutAnimation(getContext(), R.anim.slide_out_left);
        closeButton = root.findViewById(R.id.recovery_email_dialog_close);

        View firstPage = inflater.inflate(R.layout.recovery_email_dialog_start, null);
        View secondPage = inflater.inflate(R.layout.recovery_email_dialog_confirm, null);
        View thirdPage = inflater.inflate(R.layout.recovery_email_dialog_sent, null);

        flipper.addView(firstPage);
        flipper.addView(secondPage);
        flipper.addView(thirdPage);

        startButton = firstPage.findViewById(R.id.recovery_email_dialog_start_button);
        TextViewWithFont emailText = firstPage.findViewById(R.id.recovery_email_dialog_email2send);

        confirmButton = secondPage.findViewById(R.id.recovery_email_dialog_confirm_button);
        counterText = secondPage.findViewById(R.id.recovery_email_dialog_counter_textview);

        // The third page is already in the flipper and so is a descendant of this view. That lets
        // findViewById on this view reach its OK button and result text.
        TextViewWithFont okButton = findViewById(R.id.recovery_email_dialog_sent_button);
        resultText = findViewById(R.id.recovery_email_dialog_sent_result);
        resultText.setText("Please wait, sending pin code");

        okButton.setOnClickListener(this);
        okButton.setEnabled(true);

        closeButton.setOnClickListener(this);
        startButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);

        emailText.setText(maskEmail(AppPreferences.getForgottenEmail(getContext())));
    }

    public void setWallpaper(ViewGroup root) {
        String wallpaper = AppPreferences.getBlurredWallpaperImage(getContext());
        // An empty preference is replaced by a fixed non-empty path because Picasso rejects an
        // empty path string.
        String url = wallpaper.isEmpty() ? "test" : wallpaper;
        ImageView image = root.findViewById(R.id.recovery_email_dialog_wallpaper_image_view);
        Picasso.with(getContext()).load(url).into(image);
    }

    private String maskEmail(String email) {
        String result = "invalid email";
        if (email.contains("@")) {
            // The -1 limit keeps trailing empty parts, so "abc@" still yields two elements.
            // Anything after a second "@" is dropped, because only split[1] is appended.
            String[] split = email.split("@", -1);
            if (split.length > 0) {
                if (split[0].length() > 2) {
                    String head = split[0].substring(0, 2);
                    StringBuilder builder = new StringBuilder();
                    builder.append(head);
                    for (int i = 0; i < split[0].length() - 2; i++) {
                        builder.append("*");
                    }
                    email = builder.append("@").append(split[1]).toString();


                }
            } else {
                email = result;
            }

        } else {
            email = result;
        }
        return email;
    }

    private void startCountdown() {
        // Runs for 20 s with a tick every second, showing millisUntilFinished / 1000 in whole
        // seconds, e.g. 14300 ms left shows 14.
        final CountDownTimer timer = new CountDownTimer(20000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterText.setText(millisUntilFinished / 1000 + "");
            }

            @Override
            public void onFinish() {
                counterText.setText("READY");
                // This is the only place the confirm button is enabled and turned white.
                confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                confirmButton.setEnabled(true);
            }
        };

        timer.start();
    }

    private void requestPinCode() {
        // With no PIN in the config nothing is sent. onClick still flips to the result page, which
        // then keeps its initial waiting text.
        if(securityInfo.getPin() != null) {
            long sendTime = AppPreferences.getForgottenEmailSendTime(getContext());
            // Measures time since the last recorded send, which only onPostExecute stores, and
            // only on success.
            long diff = System.currentTimeMillis() - sendTime;
            // at most one e-mail every five minutes
            if(diff>300000L) {
                // The outcome is reported through onPostExecute, with this view passed as the
                // listener.
                ForgotPasswordSender.sendForgotenPassword(getContext(), AppPreferences.getForgottenEmail(getContext()), securityInfo.getPin(), this);
            }
            else {
                // Inside the five-minute window no request is made, and the result page says so.
                flipper.setDisplayedChild(2);
                resultText.setText("Pin code was successfully send a minute ago, please check your email");
            }
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recovery_email_dialog_start_button:
                flipper.setDisplayedChild(1);
                startCountdown();
                break;
            case R.id.recovery_email_dialog_close:
                dialogListener.dismiss();
                break;
            case R.id.recovery_email_dialog_confirm_button:
                requestPinCode();
                // Runs after requestPinCode, so the result page appears whether the request was
                // sent, held back by the five-minute rule, or skipped for lack of a PIN.
                flipper.setDisplayedChild(2);
                break;
            case R.id.recovery_email_dialog_sent_button:
                dialogListener.dismiss();
                break;
        }
    }

    public void setOnRecoveryEmailDialog(DialogListener listener) {
        dialogListener = listener;
    }

    public void setSecurityInfo(LockConfig info) {
        securityInfo = info;
    }

    @Override
    public void onPostExecute(boolean success) {
        if(success) {
            resultText.setText("Pin code successfully send");
            // Only a successful send starts the five-minute window checked in requestPinCode.
            AppPreferences.setForgottenEmailSendTime(getContext(), System.currentTimeMillis());
        }
        else
            resultText.setText("Can't send pin code. Make sure you have internet connection");
    }

    public interface DialogListener {
        void dismiss();
    }
}
