package com.beldezo.ios.main.ui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.afollestad.materialdialogs.*;
import com.beldezo.ios.feedback.FeedbackTest;
import com.beldezo.ios.main.ui.settings.manager.AppSettings;
import com.beldezo.ios.main.ui.wallpaper.PreloadedWallpapersActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.rm.rmswitch.RMSwitch;
import com.veara.lock.screen.ios11.R;
import com.yalantis.ucrop.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.*;

/**
 * Settings rows are driven through the dialogs they open, and the stored result is read back.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SettingsActivity settings;

    @Test
    public void timeFormatAndUnlockTextDialogsSaveTheChoice() {
        open();
        // In the time format dialog, item 0 is 24-hour and item 1 is 12-hour.
        choose(R.id.settings_time_format_layout, 0);
        assertTrue(AppPreferences.is24HourFormat(app));
        choose(R.id.settings_time_format_layout, 1);
        assertFalse(AppPreferences.is24HourFormat(app));

        // The positive button saves the typed text.
        unlockText("Slide to open", DialogAction.POSITIVE);
        assertEquals("Slide to open", unlockText());
        unlockText("", DialogAction.POSITIVE); // an empty text keeps the one saved
        assertEquals("Slide to open", unlockText());
        unlockText("", DialogAction.NEGATIVE); // Clear restores the default
        assertEquals(app.getString(R.string.swipe_to_unlock), unlockText());
    }

    @Test
    public void fontAndVibrationChoicesReachTheLock() {
        open();
        // Drains the service stops recorded so far, so the next one read is the one caused by the
        // font choice.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        // Relies on the font dialog listing fonts in FontType order, so an ordinal is also a list
        // position.
        choose(R.id.settings_change_text_font_layout, FontType.TEKO.ordinal());
        assertEquals(FontType.TEKO.ordinal(), AppPreferences.getTextFont(app, -1));
        // the lock restarts to take the new font
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        RMSwitch vibration = settings.findViewById(R.id.settings_enable_vibration_switch);
        boolean before = AppPreferences.isVibrationEnabled(app);
        // Tapping the row and tapping the switch itself both toggle vibration.
        settings.findViewById(R.id.settings_enable_vibration).performClick();
        assertEquals(!before, AppPreferences.isVibrationEnabled(app));
        assertEquals(!before, vibration.isChecked());
        vibration.performClick();
        assertEquals(before, AppPreferences.isVibrationEnabled(app));
    }

    @Test
    public void freeNotificationStylesAreSaved_premiumOnesOpenThePurchaseScreen() {
        open();
        // A free style is saved at once and selects its notification layout.
        choose(R.id.settings_change_notification_style_layout, NotificationStyle.IOS_10_DARK.ordinal());
        assertEquals(R.layout.notification_ios10dark, AppSettings.getInstance().getNotificationLayout());

        // A premium style opens the purchase screen and leaves the saved layout as it was.
        choose(R.id.settings_change_notification_style_layout, NotificationStyle.MARSHMALLOW.ordinal());
        assertEquals(InAppBilling.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.layout.notification_ios10dark, AppSettings.getInstance().getNotificationLayout());
    }

    @Test
    public void preloadedWallpaperIsSet_premiumOneOpensThePurchaseScreen() {
        open();
        // Kept, to show the premium choice changes neither value and the standard one changes
        // both.
        String wallpaper = AppPreferences.getWallpaperImage(app), blurred = AppPreferences.getBlurredWallpaperImage(app);
        // In the wallpaper dialog, 0 is the premium tier, 1 the standard tier and 2 the gallery.
        PreloadedWallpapersActivity premium = wallpapers(0, Tier.PREMIUM);
        assertEquals(InAppBilling.class.getName(), shadowOf(premium).getNextStartedActivity().getComponent().getClassName());
        assertEquals(wallpaper, AppPreferences.getWallpaperImage(app));
        // The wallpaper screen stays open behind the purchase screen.
        assertFalse(premium.isFinishing());

        PreloadedWallpapersActivity standard = wallpapers(1, Tier.STANDARD);
        // A preloaded wallpaper is saved as an android.resource uri of its drawable id, and a new
        // blurred copy is made.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.drawable.wallpaper_standard_1,
                AppPreferences.getWallpaperImage(app));
        assertNotEquals(blurred, AppPreferences.getBlurredWallpaperImage(app));
        assertTrue(standard.isFinishing());
    }

    @Test
    public void galleryImageIsCroppedThenSet_andTheRateDialogShows() throws Exception {
        open();
        String blurred = AppPreferences.getBlurredWallpaperImage(app);
        IntentForResult pick = wallpaperChoice(2);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real PNG file is handed back, so the picked uri points at actual image data.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(png("picked.png")));
        IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());

        Uri cropped = png("cropped.png");
        // The crop screen returns its output under EXTRA_OUTPUT_URI, and that uri's string becomes
        // the wallpaper.
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        assertEquals(cropped.toString(), AppPreferences.getWallpaperImage(app));
        assertNotEquals(blurred, AppPreferences.getBlurredWallpaperImage(app));

        // Setting the cropped wallpaper also shows the rate dialog.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.rate_dialog_button_rate).performClick();
        assertFalse(rate.isShowing());
        // Without any other setup, rating starts the market: link for the app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test
    public void rateDialogWithoutAStoreAppOpensTheStorePageOnTheWeb() {
        open();
        // onlyABrowser leaves a browser as the only handler of links and gives the web uri that
        // must be opened.
        Uri web = FeedbackTest.onlyABrowser(app);
        settings.showRateDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_dialog_button_rate).performClick();
        assertEquals(web, shadowOf(settings).getNextStartedActivity().getData());
    }

    @Test
    public void firstLaunchAllowsTheInstalledAppsWithoutTheMainThread() throws Exception {
        // Only create() runs and the main looper is never drained, so the list can only fill from
        // another thread.
        Robolectric.buildActivity(SettingsActivity.class).create(); // the main looper is not run after
        // Polls for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && AppPreferences.getAllowedApplications(app).isEmpty(); i++) {
            Thread.sleep(50);
        }
        // The app's own package is one of the installed apps it allows.
        assertTrue(AppPreferences.getAllowedApplications(app).contains(app.getPackageName()));
    }

    private void open() {
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the row, then item {@code index} of the list dialog it opens. */
    private void choose(int row, int index) {
        settings.findViewById(row).performClick();
        idle();
        // The list dialog is a MaterialDialog whose items sit in a RecyclerView.
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Nothing lays the dialog out here, so the list is measured and laid out by hand; a 1000 ×
        // 5000 box leaves room for every item to be bound.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // Without the layout above there would be no view holder at this position.
        list.findViewHolderForAdapterPosition(index).itemView.performClick();
        idle();
    }

    private void unlockText(String text, DialogAction button) {
        settings.findViewById(R.id.settings_change_unlock_text).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(text);
        dialog.getActionButton(button).performClick();
    }

    private String unlockText() {
        // The unlock text lives in the preferences file named after AdStorage, under
        // "unlock_text".
        return app.getSharedPreferences(AdStorage.class.getName(), Context.MODE_PRIVATE).getString("unlock_text", null);
    }

    private IntentForResult wallpaperChoice(int index) {
        // Granted for every choice, so the gallery pick is not held up by a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(R.id.settings_change_wallpaper_layout, index);
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    /** Chooses a wallpaper tier, then the first wallpaper the screen shows. */
    private PreloadedWallpapersActivity wallpapers(int index, Tier tier) {
        IntentForResult opened = wallpaperChoice(index);
        // The tier reaches the wallpaper screen as a serializable extra under
        // "wallpaper.resource".
        assertEquals(tier, opened.intent.getSerializableExtra("wallpaper.resource"));
        PreloadedWallpapersActivity screen = Robolectric.buildActivity(PreloadedWallpapersActivity.class, opened.intent).setup().get();
        idle();
        GridView grid = screen.findViewById(R.id.preloaded_wallpapers_grid);
        // Clicks position 0 with the grid's first child, as a user tap would.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        return screen;
    }

    private Uri png(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 64 × 96 bitmap is enough to give the file real PNG contents.
            Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
