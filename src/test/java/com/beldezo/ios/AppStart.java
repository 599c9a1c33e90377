package com.beldezo.ios;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.settings.SplashActivity;
import com.beldezo.ios.main.ui.settings.tutorial.manual.ManualConfigurationActivity;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.veara.lock.screen.ios11.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The app's start in Robolectric, its host here (not part of the test suite):
 * {@code mvn -q test -Dtest=AppStart}. A fresh install opens the launcher, goes through the intro and
 * the setup wizard to the settings screen, which enables the lock screen; then the screen turns off
 * and the lock window shows. Both screens are saved as PNGs under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        splash.findViewById(R.id.splash_first_time_start_button).performClick();

        // The wizard: the user grants what each step asks for, then finishes.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Written the way NotificationService.isListenerEnabled reads it, so the listener counts
        // as enabled.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new android.content.ComponentName(app, NotificationService.class).flattenToString());
        Activity wizard = start(shadowOf(splash).getNextStartedActivity(), ManualConfigurationActivity.class);
        // Clicked in the wizard's order, idling after each so started activities and dialogs
        // settle before the next click.
        for (int button : new int[]{R.id.manual_configuration_button_draw_overlay, R.id.manual_configuration_button_location,
                R.id.manual_configuration_button_notifications, R.id.manual_configuration_button_camera,
                R.id.manual_configuration_button_finish}) {
            wizard.findViewById(button).performClick();
            idle();
        }
        Activity settings = start(shadowOf(wizard).getNextStartedActivity(), SettingsActivity.class);
        File settingsPng = save(settings.getWindow().getDecorView(), "settings.png");

        // The settings screen started the lock service; the screen goes off.
        Intent service;
        // The loop skips other started services until the lock service's intent comes up.
        while ((service = shadowOf(app).getNextStartedService()) != null
                && !LockScreenService.class.getName().equals(service.getComponent().getClassName())) {
        }
        // Start flags 0 and start id 1, as for the first start of the service.
        Robolectric.buildService(LockScreenService.class, service).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // 30 rounds of 100 ms, 3 s in all. The real sleep lets background threads finish, and
        // idleFor runs what they post to the main looper.
        for (int i = 0; i < 30; i++) { // the wallpapers load on Picasso's threads
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        List<View> windows = ((ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(
                app.getSystemService(android.content.Context.WINDOW_SERVICE))).getViews();
        // The lock window is the last view added to the window manager.
        File lockPng = save(windows.get(windows.size() - 1), "lock.png");

        System.out.println("Settings screen: " + settingsPng.getAbsolutePath());
        System.out.println("Lock screen:     " + lockPng.getAbsolutePath());
    }

    private static Activity start(Intent intent, Class<? extends Activity> expected) {
        // Fails when nothing was started or another activity was started.
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + ", got " + intent);
        }
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File save(View view, String name) throws Exception {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
