/*
 * Draws a four-dot PIN pad in one of two layouts and collects taps into a pin string. Each digit
 * fills the next dot; the fourth locks input and posts a check task 300 ms later, which hands the
 * PIN to the password listener and then clears the dots. The listener answers with
 * onWrongPassword, which vibrates, shows the forgot button and shakes the dots, unlocking input
 * when the shake ends; after a correct PIN, input stays locked until unlockInput is called. The
 * fromActivity flag decides whether the style comes from preferences and whether taps are handled
 * at all.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.caldano.lockscreentemplate.interfaces.ActionCallback;
import com.caldano.lockscreentemplate.interfaces.EventListener;
import com.caldano.lockscreentemplate.interfaces.ScreenEvent;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.veara.lock.screen.ios11.R;

import java.lang.ref.WeakReference;

public class PinView extends RelativeLayout implements View.OnClickListener, ScreenEvent {
    /**
     * Each PinView has its own handler and check task, which initViews replaces.
     */
    private Handler handler = new Handler();
    /**
     * Posted as a Runnable on the handler, not started as a thread; its weak reference lets the
     * pad be collected while a check is queued.
     */
    private PinCheckThread pinCheckThread;
    InterstitialAd interstitialAd;
    private View deleteButton;
    private LinearLayout dotsLayout;
    private ImageView dotViews[];
    private ImageView digitViews[];
    private Vibrator vibrator;
    private String pin;
    /**
     * True from the fourth digit until the shake animation ends or unlockInput is called; addDigit
     * ignores taps meanwhile.
     */
    private boolean inputLocked = false;
    private boolean wrongPinShown = false;
    private boolean forgotEnabled = true;
    private PinStyle pinStyle;
    private TextView forgotButton;
    private Animation shakeAnimation;
    private boolean vibrateEnabled;
    private EventListener passwordListener;
    private ActionCallback forgotListener;
    private boolean fromActivity;

    public PinView(Context context, PinStyle pinStyle, boolean fromActivity) {
        super(context);
        this.fromActivity = fromActivity;
        this.pinStyle = pinStyle;
        initViews(context);
    }

    public void initViews(Context context) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A pad built outside an activity always reads its style from preferences, replacing the
        // constructor argument, with IOS_STYLE when none is stored; from an activity the passed
        // style is used and must not be null, since switching on a null enum throws.
        if (!fromActivity) {
            pinStyle = AppPreferences.loadPinSettings(getContext()).getPinStyleType();
            Log.e("pinStyle","pinStyleType: "+pinStyle);
            if(pinStyle == null){
                pinStyle = PinStyle.IOS_STYLE;
            }
        }

        switch (pinStyle) {
            case IOS_STYLE:
                inflater.inflate(R.layout.layout_pinos, this);
                break;
            case LOLLIPOP_STYLE:
                inflater.inflate(R.layout.layout_pinnew, this);
                break;
        }

        shakeAnimation = AnimationUtils.loadAnimation(context,
                R.anim.dots_animation);
        vibrateEnabled = AppPreferences.isVibrationEnabled(getContext());


        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        pin = "";

        // The arrays are created once and refilled; index i of digitViews is the key for digit i,
        // and dotViews holds the four dots in entry order.
        if(digitViews == null){
            digitViews = new ImageView[10];
        }
        if(dotViews == null){
            dotViews = new ImageView[4];
        }

        digitViews[0] = findViewById(R.id.iv_zero);
        digitViews[1] = findViewById(R.id.iv_one);
        digitViews[2] = findViewById(R.id.iv_two);
        digitViews[3] = findViewById(R.id.iv_three);
        digitViews[4] = findViewById(R.id.iv_four);
        digitViews[5] = findViewById(R.id.iv_five);
        digitViews[6] = findViewById(R.id.iv_six);
        digitViews[7] = findViewById(R.id.iv_seven);
        digitViews[8] = findViewById(R.id.iv_eight);
        digitViews[9] = findViewById(R.id.iv_nine);

        deleteButton = findViewById(R.id.delete_pin_view);
        deleteButton.setOnClickListener(this);
        // Delete stays hidden until the first handled tap, which onClick uses to reveal it.
        deleteButton.setVisibility(View.INVISIBLE);

        dotsLayout = findViewById(R.id.dotsLayout_prefs);
        dotViews[0] = findViewById(R.id.iv_dot1);
        dotViews[1] = findViewById(R.id.iv_dot2);
        dotViews[2] = findViewById(R.id.iv_dot3);
        dotViews[3] = findViewById(R.id.iv_dot4);


        for (ImageView digit : digitViews) {
            digit.setOnClickListener(this);
        }

        forgotButton = findViewById(R.id.forgoten_password_button);
        forgotButton.setOnClickListener(this);

        handler = new Handler();
        pinCheckThread = new PinCheckThread(pin, new WeakReference<>(this));

    }

    public void disableForgotButton() {
        forgotEnabled = false;
        forgotButton.setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Every tap vibrates, even when fromActivity is true and the tap is otherwise ignored.
        vibrate(50);
        if (!fromActivity) {
            switch (v.getId()) {
                case R.id.iv_one:
                    addDigit('1');
                    break;
                case R.id.iv_two:
                    addDigit('2');
                    break;
                case R.id.iv_three:
                    addDigit('3');
                    break;
                case R.id.iv_four:
                    addDigit('4');
                    break;
                case R.id.iv_five:
                    addDigit('5');
                    break;
                case R.id.iv_six:
                    addDigit('6');
                    break;
                case R.id.iv_seven:
                    addDigit('7');
                    break;
                case R.id.iv_eight:
                    addDigit('8');
                    break;
                case R.id.iv_nine:
                    addDigit('9');
                    break;
                case R.id.iv_zero:
                    addDigit('0');
                    break;
                case R.id.delete_pin_view:
                    deleteLastDigit();
                    break;
                case R.id.forgoten_password_button:
                    // forgotListener must be set before the forgot button can be tapped; this case
                    // then falls through to default, which only breaks.
                    forgotListener.onAction();
                default:
                    break;
            }
            // Any handled tap, including delete and forgot, reveals the delete button.
            if (deleteButton != null
                    && deleteButton.getVisibility() != View.VISIBLE) {
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    private void deleteLastDigit() {
        // After trimming, the new length is the index of the dot that held the removed digit: pin
        // 123 becomes 12 and dot 2 is emptied. Delete does not check inputLocked.
        if (pin.length() > 0) {
            pin = pin.substring(0, pin.length() - 1);
            dotViews[pin.length()].setImageResource(R.drawable.empty);
        }

    }

    private void addDigit(char digit) {
        Log.e("PIN", "addChar: " + pin.length());
        // Accepts a digit only while fewer than four are entered and input is not locked. Example:
        // at 3 digits a tap makes 4, fills dot 3, locks input and schedules the check; a further
        // tap is ignored.
        if (pin.length() <= 3 && !inputLocked) {
            pin = pin + digit;
            fillDot();
            if (pin.length() == 4) {
                inputLocked = true;
                // The task keeps its own copy of the string, set just before posting, because pin
                // is cleared only after the check runs.
                pinCheckThread.setPin(pin);
                handler.postDelayed(pinCheckThread, 300);
            }
        }
    }


    private void vibrate(long milliseconds) {
        if (vibrateEnabled) {
            vibrator.vibrate(milliseconds);
        }
    }

    public void showWrongPin() {
        if (forgotEnabled) {
            Log.e("PinView", "wrongPin");
            forgotButton.setVisibility(View.VISIBLE);
        }
        wrongPinShown = true;

                if (interstitialAd != null) {
                    if (!interstitialAd.isLoaded()) {

                    } else {

                    }
                }
        // A 500 ms buzz marks a wrong PIN, against 50 ms for each tap.
        vibrate(500);

        // onAnimationStart fills all four dots so the whole row shakes; onAnimationEnd empties
        // them and only then releases inputLocked, so no digits are taken during the shake.
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                for (int i = 0; i < 4; i++) {
                    dotViews[i].setImageResource(R.drawable.dot);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (ImageView dot : dotViews) {
                    dot.setImageResource(R.drawable.empty);
                }
                inputLocked = false;
            }
        });
        // findViewById checks the view's own id first, so this returns dotsLayout itself.
        dotsLayout.findViewById(R.id.dotsLayout_prefs)
                .startAnimation(shakeAnimation);
    }

    private void fillDot() {
        // Called right after appending, so the newest digit's dot is at index length minus 1; the
        // guard keeps that index within the four dots.
        if (pin.length() <= 4) {
            dotViews[pin.length() - 1].setImageResource(R.drawable.dot);
        }
    }

    public void clearPinIfSet() {
        // Does nothing when no digit has been typed.
        if (!TextUtils.isEmpty(pin)) {
            clearDots();
        }
    }

    /**
     * Empties the dots and the string but leaves inputLocked unchanged.
     */
    public void clearDots() {
        Log.e("PinView", "clearDots: ");
        for (ImageView dot : dotViews) {
            dot.setImageResource(R.drawable.empty);
        }
        pin = "";
    }

    public void unlockInput() {
        inputLocked = false;
    }

    public void setStyleActivity(boolean fromActivity) {
        // Changes only whether taps are handled; the layout inflated at construction stays.
        this.fromActivity = fromActivity;
    }

    public void onWrongPassword() {
        showWrongPin();
    }

    public void onCorrectPassword() {
        com.debug.log.DebugLog.log("onCorrectPassword: ");
    }

    public void setPasswordListener(EventListener listener) {
        passwordListener = listener;
    }

    /**
     * Accepts only a LeftPanelView, stored as the ActionCallback that the forgot button calls.
     */
    public void setForgottenPasswordListener(LeftPanelView listener) {
        this.forgotListener = listener;
    }

    /**
     * Never started as a thread; run executes on the handler's thread when the posted delay
     * expires.
     */
    private static class PinCheckThread extends Thread {
        private String pin;
        private WeakReference<PinView> viewRef;

        public PinCheckThread(String pin, WeakReference<PinView> viewRef) {
            this.pin = pin;
            this.viewRef = viewRef;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }

        @Override
        public void run() {
            PinView pinView = viewRef.get();
            if (pinView != null) {
                Log.e("PinView", "onPasswordInserted");
                // passwordListener must be set before a fourth digit is entered; the dots and pin
                // are cleared after the listener returns, whatever the result.
                pinView.passwordListener.onEvent(pinView, pin);
                pinView.clearDots();
            } else {
                Log.e("PinView", "pinView is null!");
            }
        }
    }
}
