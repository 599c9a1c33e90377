/*
 * Shows a quick-reply panel for a notification: it inflates the reply layout, raises the soft
 * keyboard, binds the reply and notification views, and passes the typed text to a send listener.
 * Callers construct the view, call setNotificationData to fill the card and keep the notification,
 * and set both listeners before the user can tap, because onClick calls them with no null check. A
 * global layout listener measures how much of the window the keyboard covers and moves the card's
 * container down by that amount.
 */
package com.beldezo.ios.main.ui.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldano.lockscreentemplate.domain.notification.BaseNotification;
import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.caldano.lockscreentemplate.preferences.SystemUiFlags;
import com.beldezo.ios.main.util.AppIconLoader;
import com.veara.lock.screen.ios11.R;

public class FastReplyView extends FrameLayout implements View.OnClickListener {

    private String tag = FastReplyView.class.getSimpleName();

    private EditText replyInput;
    private BlurringRelaltiveLayout blurringView;
    private CircularImageView iconCircle;
    private TextView titleView;
    private ImageView iconView;
    private TextView textView;
    private TextView appNameView;
    private ImageView closeButton;
    private BaseNotification notification;
    /**
     * Last keyboard height in pixels that the layout listener applied; it starts at 0, so the
     * first large gap counts as a change, and a pass that measures the same height again skips the
     * relayout.
     */
    private int keyboardHeight = 0;

    private SendListener sendListener;
    private CloseListener closeListener;

    public FastReplyView(Context context) {
        super(context);
        setup();
    }

    public void setSendButtonListener(SendListener sendListener) {
        this.sendListener = sendListener;
    }

    public void setCloseButtonListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void setup() {
        inflateAndShowKeyboard();


        // Applies the flags from SystemUiFlags only when DeviceAdminHelper.shouldHideSystemUi
        // returns true; otherwise the window's default visibility is kept.
        if (DeviceAdminHelper.shouldHideSystemUi()) {
            setSystemUiVisibility(SystemUiFlags.getFlags());
        }
    }

    private void inflateAndShowKeyboard() {
        inflate(getContext(), R.layout.layout_fast_reply, this);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Forces the keyboard open at once; bindReplyViews then asks for it again against the
            // reply field and gives that field focus so typed keys land there.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        // Both bind methods look views up by id, so they must run after the inflate above.
        bindReplyViews();
        bindNotificationViews();
    }

    private void bindReplyViews() {
        TextViewWithFont sendTextView = findViewById(R.id.layout_fast_reply_send);
        replyInput = findViewById(R.id.layout_fast_reply_edit_text);
        closeButton = findViewById(R.id.fast_reply_view_close);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyInput, InputMethodManager.SHOW_IMPLICIT);
        replyInput.requestFocus();

        sendTextView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        //keyboard layout resize listener
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                getWindowVisibleDisplayFrame(r);

                // The visible frame ends where the keyboard begins, so the part of the root view
                // below r.bottom approximates the keyboard height.
                int heightDiff = getRootView().getHeight() - r.bottom;

                // Moves the card only when the gap changed, exceeds 15% of the root height, and
                // keyboard adjusting is not disabled. Example: root 2000 px and visible bottom
                // 1100 give 900 > 300, so the container is aligned to the top with a 1000 px top
                // margin; a later pass that measures 900 again does nothing.
                if (heightDiff != keyboardHeight && heightDiff > getRootView().getHeight() * 0.15
                        &&!DeviceAdminHelper.isKeyboardAdjustDisabled()) {
                    keyboardHeight = heightDiff;
                    RelativeLayout frameLayout = findViewById(R.id.frame_layout);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    lp.topMargin = heightDiff + 100;
                    frameLayout.setLayoutParams(lp);
                }
            }
        });
    }

    private void bindNotificationViews() {
        blurringView = findViewById(R.id.blurring_view_noti);
        iconCircle = findViewById(R.id.notification_icon_image_view_circle);
        iconView = findViewById(R.id.notification_icon_image_view);
        titleView = findViewById(R.id.notification_title_text_view);
        textView = findViewById(R.id.notification_text_text_view);
        appNameView = findViewById(R.id.notification_app_name_text_view);
    }

    private void setNotificationDataToView(BaseNotification baseNotification) {
        titleView.setText(baseNotification.getTitle());
        appNameView.setText(baseNotification.appName);
        textView.setText(baseNotification.text);
        // A byte array whose text is the word null counts as no image, so the app icon looked up
        // by package name is shown instead; real bytes are decoded into the circle and the plain
        // icon is hidden.
        if (baseNotification.imageByteArray != null) {
            if (!new String(baseNotification.imageByteArray).equals("null")) {
                iconCircle.setImageBitmap(BitmapFactory.decodeByteArray(baseNotification.imageByteArray, 0, baseNotification.imageByteArray.length));
                iconView.setVisibility(INVISIBLE);
            } else {
                iconView.setImageDrawable(AppIconLoader.loadAppIcon(baseNotification.packageName, iconView.getContext()));
            }
        } else {
            iconView.setImageDrawable(AppIconLoader.loadAppIcon(baseNotification.packageName, iconView.getContext()));
        }
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.layout_fast_reply_send:
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                // Passes the notification stored by setNotificationData, which is null if that was
                // never called.
                sendListener.onSend(replyInput.getText().toString(), notification);
                break;
            case R.id.fast_reply_view_close:
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
                closeListener.onClose();
                break;
        }
    }

    /**
     * Setup does not fill the card, so this must be called after construction to show data and to
     * give onSend its notification.
     */
    public void setNotificationData(BaseNotification baseNotification) {
        this.notification = baseNotification;
        setNotificationDataToView(baseNotification);
    }

    public interface SendListener {
        void onSend(String reply, BaseNotification notification);
    }

    public interface CloseListener {
        void onClose();
    }
}
