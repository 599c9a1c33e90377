/*
 * Collects a feedback form (a radio choice, a description and an email), checks the email, stores
 * the entry locally and hands it to a FeedbackSender task that reports back through the
 * FeedbackCallback methods. The activity is that callback: onSendStarted sets isSending, which
 * makes the send button ignore taps, and onResult clears it and shows the outcome. On success the
 * stored entry is cleared and the settings screen opens after a short delay. On failure an error
 * dialog appears and the stored copy stays, so onCreate puts any stored, non-empty entry back into
 * the fields next time.
 */
package com.beldezo.ios.feedback;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.veara.lock.screen.ios11.R;

public class FeedbackActivity extends AppCompatActivity implements FeedbackSender.FeedbackCallback {

    /**
     * Runs the delayed move to the settings screen; it is created while the activity is built, so
     * the posted runnable runs on that same UI thread.
     */
    Handler handler = new Handler();

    /**
     * Set by onSendStarted and cleared by onResult; while true, a tap on the send button returns
     * at once.
     */
    boolean isSending = false;

    /**
     * All four are anchored to the toolbar view and replaced together each time createSnackbars
     * runs.
     */
    private Snackbar sendingSnackbar;
    private Snackbar successSnackbar;
    private Snackbar wrongEmailSnackbar;
    private Snackbar errorSnackbar;

    private FeedbackSender feedbackTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        setSupportActionBar(findViewById(R.id.feedback_toolbar));

        createSnackbars();

        feedbackTask = new FeedbackSender(this);
        setupSendButton();

        // Runs after setContentView and after the button is set up, since it looks the form views
        // up by id.
        restoreSavedFeedback();
    }

    private void restoreSavedFeedback() {
        SavedFeedback savedFeedback = AdStorage.getSavedFeedback(getApplicationContext());
        if (savedFeedback != null && !savedFeedback.isEmpty()) {
            EditText emailEditText = findViewById(R.id.email_edittext);
            emailEditText.setText(savedFeedback.getEmail());

            EditText descriptionEditText = findViewById(R.id.description_edittext);
            descriptionEditText.setText(savedFeedback.getDescription());

            // The option is stored as the text getSelectedOption builds; "index: 0" checks the
            // first radio button, and any other value checks the second.
            int position = savedFeedback.getOption().equals("index: 0") ? 0 : 1;
            ((RadioButton)((RadioGroup) findViewById(R.id.feedback_fragment_radio_group)).getChildAt(position)).setChecked(true);
        }
    }

    private void createSnackbars() {
        successSnackbar = Snackbar.make(findViewById(R.id.feedback_toolbar), "Message send", Snackbar.LENGTH_SHORT);
        sendingSnackbar = Snackbar.make(findViewById(R.id.feedback_toolbar), "Sending...", Snackbar.LENGTH_LONG);
        wrongEmailSnackbar = Snackbar.make(findViewById(R.id.feedback_toolbar), "Wrong email", Snackbar.LENGTH_SHORT);
        errorSnackbar = Snackbar.make(findViewById(R.id.feedback_toolbar), "Sending error", Snackbar.LENGTH_SHORT);
    }

    /**
     * The dialog only closes itself; the entry saved before sending stays in storage, so the
     * fields are filled again when this screen next opens.
     */
    private void showSendingErrorDialog() {
        new MaterialDialog.Builder(FeedbackActivity.this)
                .title("Sending error")
                .content("Please try send it again later. Message was Saved")
                .autoDismiss(true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void setupSendButton() {

        Button fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap while a send is still running sends nothing more.
                if (isSending) {
                    return;
                }

                // A new task for each send, because an AsyncTask instance can be executed only
                // once.
                feedbackTask = new FeedbackSender(FeedbackActivity.this);

                String email = ((EditText) findViewById(R.id.email_edittext)).getText().toString();
                String description = ((EditText) findViewById(R.id.description_edittext)).getText().toString();


                // An empty or malformed address fails Patterns.EMAIL_ADDRESS and only shows the
                // wrong-email snackbar; nothing is saved or sent.
                if (isValidEmail(email)) {
                    // Saving before the send starts keeps the entry if the send fails.
                    saveFeedback(getSelectedOption(), description, email);
                    sendingSnackbar.show();
                    // The order option, description, email must match the indices sendForm reads.
                    feedbackTask.execute(new String[]{getSelectedOption(), description, email});
                } else {
                    wrongEmailSnackbar.show();
                }
            }
        });
    }

    public void saveFeedback(String selectedOption, String description, String email) {
        SavedFeedback feedback = new SavedFeedback(selectedOption, description, email, false);
        AdStorage.saveFeedback(getApplicationContext(), feedback);
    }

    /**
     * Builds "index: N" from the checked button's position in the group, for example "index: 1"
     * when the second button is checked.
     */
    public String getSelectedOption() {
        RadioGroup radioGroup = findViewById(R.id.feedback_fragment_radio_group);
        int selectedId = radioGroup.getCheckedRadioButtonId();

        View radioButton = findViewById(selectedId);
        int selectedPosition = radioGroup.indexOfChild(radioButton);

        return "index: " + selectedPosition;
    }

    boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }


    /**
     * Reached on the UI thread through the task's onPostExecute and notifyResult.
     */
    @Override
    public void onResult(boolean success) {

        isSending = false;

        if (sendingSnackbar.isShown()) {
            sendingSnackbar.dismiss();
        }

        // The snackbars are rebuilt here, after the Sending one shown on click is dismissed.
        createSnackbars();

        if (success) {
            successSnackbar.show();
            // The stored entry is removed only after a successful send.
            AdStorage.clearSavedFeedback(getApplicationContext());
            // After 800 ms the settings screen starts as the root of a fresh task, since
            // CLEAR_TASK with NEW_TASK clears the current task, and this activity finishes.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FeedbackActivity.this, SettingsActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }, 800);
        } else {
            showSendingErrorDialog();
        }

    }

    /**
     * Called from the task's onPreExecute on the UI thread, before the background send begins.
     */
    @Override
    public void onSendStarted() {
        isSending = true;
    }
}
