/*
 * Builds two Material Dialogs that write their result straight into the AppSettings singleton, so
 * AppSettings.init must have run before either is shown. One picks the 12- or 24-hour time format
 * from a single-choice list. The other edits the unlock text: OK saves non-empty input and Clear
 * restores the default.
 */
package com.beldezo.ios.main.ui.settings;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.veara.lock.screen.ios11.R;

public class SettingsDialogs {

    public static void showTimeFormatDialog(Context context, boolean is24Hour) {
        // Item 0 is preselected for 24-hour and item 1 otherwise, so time_format_array must list
        // the 24-hour entry first.
        int position = is24Hour ? 0 : 1;

        new MaterialDialog.Builder(context)
                .title(R.string.time_format)
                .autoDismiss(true)
                .items(R.array.time_format_array)
                .itemsCallbackSingleChoice(position, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        // Mirrors the preselection: index 0 means 24-hour, and any other index
                        // means 12-hour.
                        if (which == 0) {
                            AppSettings.getInstance().set24HourFormat(true);
                        } else {
                            AppSettings.getInstance().set24HourFormat(false);
                        }
                        // Returning true accepts the selection.
                        return true;
                    }
                })
                .show();
    }

    public static void showUnlockTextDialog(Context context) {
        new MaterialDialog.Builder(context)
                .title(R.string.change_unlock_text)
                .autoDismiss(true)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .input(R.string.change_unlock_text_hint, R.string.empty, new MaterialDialog.InputCallback() {
                    // Left empty; the positive-button callback reads the text field itself.
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                    }
                })
                .positiveText(R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Empty input leaves the current unlock text unchanged.
                        if (!TextUtils.isEmpty(dialog.getInputEditText().getText().toString())) {
                            AppSettings.getInstance().setUnlockText(dialog.getInputEditText().getText().toString());
                        }
                    }
                })
                .negativeText(R.string.clear)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Clear does not blank the text; resetUnlockText stores the default
                        // swipe-to-unlock string.
                        AppSettings.getInstance().resetUnlockText();
                    }
                })
                .show();
    }
}
