package com.beldezo.ios.main.ui.slidingpanel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.AlarmClock;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.slidingpanel.view.MusicView;
import com.caldano.lockscreentemplate.activity.FakeActivity;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.veara.lock.screen.ios11.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

import de.greenrobot.event.EventBus;

/** The lock's control centre page (LockRightView, NewSlidingPanelView, SlidingPanelManager) and the main page's swipes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the sliders are read off their drawn pixels
public class ControlCentreTest {
    /**
     * Streams set before the quiet-mode tests and checked after them.
     */
    private static final int[] STREAMS = {AudioManager.STREAM_ALARM, AudioManager.STREAM_DTMF, AudioManager.STREAM_MUSIC,
            AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_SYSTEM};
    private final Application app = RuntimeEnvironment.getApplication();
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
    private final CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);

    @Before
    public void lockScreenOn() throws Exception {
        // Overlay permission is what lets the lock service add its window.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ((ShadowCameraManager) Shadow.extract(cameras)).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        // The torch starts off, so state() reads a known value for it.
        cameras.setTorchMode("0", false);
        AppPreferences.setLockscreenEnabled(app, true);
        // With the lock enabled and the service created, a screen-off broadcast shows the lock
        // window.
        Robolectric.buildService(LockScreenService.class).create();
    }

    @Test
    public void eachToggleChangesItsOwnSetting() {
        View lock = screenOff();
        boolean[] expected = state();
        // In the same order as state(): wifi, bluetooth, auto brightness, rotation, silent, torch.
        int[] toggles = {R.id.view_3, R.id.view_4, R.id.view_2, R.id.control_rotate, R.id.control_disturb, R.id.control_flashlight};
        for (int i = 0; i < toggles.length; i++) {
            lock.findViewById(toggles[i]).performClick();
            // Each click must flip its own entry and leave the others as they were.
            expected[i] = !expected[i];
            assertArrayEquals(expected, state());
        }
    }

    @Test
    public void slidersSetBrightnessAndRingVolume() {
        View lock = screenOff();
        // Both bars are dragged from the middle to a quarter of their height.
        slide(lock.findViewById(R.id.control_brightness));
        slide(lock.findViewById(R.id.control_volume));
        // a quarter down the bar is 75 %
        assertEquals(191, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
        assertEquals((int) (0.75f * audio.getStreamMaxVolume(AudioManager.STREAM_RING)),
                audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    @Test
    public void rotationReachesTheDeviceBothWays() {
        View lock = screenOff();
        lock.findViewById(R.id.control_rotate).performClick();
        // The first tap turns accelerometer rotation off, so it is on to begin with.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
        lock.findViewById(R.id.control_rotate).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, -1));
    }

    @Test
    public void quietModeTurnsOnThenOff() {
        for (int stream : STREAMS) {
            audio.setStreamVolume(stream, 3, 0); // muting leaves these as they are
        }
        View lock = screenOff(), quiet = lock.findViewById(R.id.control_disturb);
        quiet.performClick();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        quiet.performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
    }

    @Test
    public void autoBrightnessOnPutsTheBarAtHalf() {
        // Brightness starts full, so the bar is full before auto brightness is turned on.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        View lock = screenOff(), bar = lock.findViewById(R.id.control_brightness);
        drawn(bar);
        lock.findViewById(R.id.view_2).performClick();
        // With auto on the bar is filled from its middle down: dark at 40 % of the height, white
        // at 60 %.
        assertFalse(whiteAt(bar, 0.4f));
        assertTrue(whiteAt(bar, 0.6f));
    }

    @Test
    public void slidersOpenAtTheDeviceLevels() {
        // 64 of 255 is about a quarter, so only the bottom quarter of the bar is filled.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 64);
        audio.setStreamVolume(AudioManager.STREAM_RING, audio.getStreamMaxVolume(AudioManager.STREAM_RING), 0);
        View lock = screenOff();
        assertFalse(whiteAt(lock.findViewById(R.id.control_brightness), 0.6f)); // a quarter is white
        assertTrue(whiteAt(lock.findViewById(R.id.control_volume), 0.1f)); // all of it is white
    }

    @Test
    public void eachShortcutUnlocksThenLaunches() {
        // Nothing handles the calculator intent yet, so the click only unlocks and starts nothing.
        screenOff().findViewById(R.id.control_calculator).performClick(); // no calculator: only unlocks
        idle();
        assertNull(window());
        assertNull(lastStarted());
        // Registers a calculator so the calculator shortcut has an app to launch.
        ResolveInfo calculator = new ResolveInfo();
        calculator.activityInfo = new ActivityInfo();
        calculator.activityInfo.packageName = "com.example.calc";
        calculator.activityInfo.name = "com.example.calc.Calculator";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR), calculator);
        int[] shortcuts = {R.id.view_1, R.id.control_stopwatch, R.id.control_calculator, R.id.control_camera,
                R.id.control_calendar, R.id.control_settings, R.id.control_navigation, R.id.control_alarm, R.id.control_lockscreen};
        // Paired by index with the shortcuts above, written the way describe() writes an intent.
        String[] launched = {Settings.ACTION_WIRELESS_SETTINGS, AlarmClock.ACTION_SET_TIMER,
                Intent.ACTION_MAIN + " " + Intent.CATEGORY_APP_CALCULATOR, MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA,
                Intent.ACTION_VIEW + " " + CalendarContract.AUTHORITY, Settings.ACTION_SETTINGS,
                Intent.ACTION_VIEW + " maps.google.com", AlarmClock.ACTION_SET_ALARM, SettingsActivity.class.getName()};
        for (int i = 0; i < shortcuts.length; i++) {
            // Every shortcut unlocks, so the lock is shown again before each one.
            screenOff().findViewById(shortcuts[i]).performClick();
            idle();
            // The lock window must be gone before the launch is checked.
            assertNull(window());
            assertEquals(launched[i], describe(lastStarted()));
        }
    }

    @Test
    public void mainPageSwipesOpenCameraAndSwitchTorch() {
        View lock = screenOff();
        View flash = lock.findViewById(R.id.v_center_flash);
        // Each upward swipe on the flash button switches the torch.
        swipe(flash);
        assertTrue(torch());
        swipe(flash);
        assertFalse(torch());

        swipe(lock.findViewById(R.id.v_center_camera));
        idle();
        assertNull(window());
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, lastStarted().getAction());
    }

    @Test
    public void doNotDisturbOffRaisesNoStreamToFullVolume() {
        for (int stream : STREAMS) {
            // With every stream at 0 and the ringer silent, turning quiet mode off must give a
            // normal ringer yet raise no stream.
            audio.setStreamVolume(stream, 0, 0);
        }
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        screenOff().findViewById(R.id.control_disturb).performClick();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        for (int stream : STREAMS) {
            assertEquals(0, audio.getStreamVolume(stream));
        }
    }

    @Test
    public void wifiOffStaysOffOnANetworkBroadcast() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        View wifi = screenOff().findViewById(R.id.view_3);
        // The icon as drawn with wifi off, compared with how it is drawn after the broadcast.
        Bitmap off = drawn(wifi);
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)); // no wifi state in it
        idle();
        assertTrue(off.sameAs(drawn(wifi)));
    }

    @Test
    public void togglesWithoutTheirHardwareDoNothing() {
        // No bluetooth and no camera; the test passes as long as the clicks do not throw.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ((ShadowCameraManager) Shadow.extract(cameras)).removeCamera("0");
        View lock = screenOff();
        lock.findViewById(R.id.view_4).performClick(); // neither click throws
        lock.findViewById(R.id.control_flashlight).performClick();
    }

    @Test
    public void pressedIconsReturnToTheirState() {
        View lock = screenOff(), torch = lock.findViewById(R.id.control_flashlight);
        press(torch, 0); // a tap turns the torch on: white
        // A red channel of 255 is taken to mean the background has turned white.
        assertEquals(255, Color.red(topOf(torch)));
        View timer = lock.findViewById(R.id.control_stopwatch);
        press(timer, 300); // held, then let go: dark again
        assertEquals(0, Color.red(topOf(timer)));
    }

    @Test
    public void hidingTheLockReleasesItsWatchers() {
        View lock = screenOff(), music = lock.findViewById(R.id.control_song_name);
        // Climbs from the song title to the MusicView that contains it.
        while (!(music instanceof MusicView)) {
            music = (View) music.getParent();
        }
        // Hiding the lock must take the music view off the event bus and unregister the bluetooth
        // state receiver.
        LockScreenController.getInstance().hideLock(app);
        idle();
        assertFalse(EventBus.getDefault().isRegistered(music));
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction(BluetoothAdapter.ACTION_STATE_CHANGED));
        }
    }

    /**
     * The order must match the toggles in eachToggleChangesItsOwnSetting.
     */
    private boolean[] state() {
        return new boolean[]{
                ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).isWifiEnabled(),
                BluetoothAdapter.getDefaultAdapter().isEnabled(),
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0)
                        == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
                AppPreferences.getAutoRotateMode(app) == 1,
                audio.getRingerMode() == AudioManager.RINGER_MODE_SILENT,
                torch()};
    }

    private boolean torch() {
        return ((ShadowCameraManager) Shadow.extract(cameras)).getTorchMode("0");
    }

    /** The bar drawn as on screen. */
    private static Bitmap drawn(View bar) {
        Bitmap bitmap = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Whether the drawn bar is white (filled) at that fraction of its height. */
    private static boolean whiteAt(View bar, float fraction) {
        // Samples the middle column at that fraction of the height; 0 is the top of the bar.
        return drawn(bar).getPixel(bar.getWidth() / 2, (int) (bar.getHeight() * fraction)) == Color.WHITE;
    }

    /** A drag from the middle of the bar to a quarter of its height; the bar is drawn first, as on screen. */
    private static void slide(View bar) {
        drawn(bar);
        // Every event shares one timestamp, so no time passes during the drag.
        long t = SystemClock.uptimeMillis();
        float x = bar.getWidth() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 4f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 4f, 0));
    }

    /** Holds a touch on the view for heldMs, lets go, then lets 300 ms pass. */
    private static void press(View view, long heldMs) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Moves the clock on by the held time, so timers started by the touch can fire before the
        // release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(heldMs));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + heldMs, MotionEvent.ACTION_UP, 10, 10, 0));
        // Leaves 300 ms after the release for the icon to settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The icon's background colour, at the middle of its top edge. */
    private static int topOf(View icon) {
        // Row 1 keeps the sample just inside the top edge.
        return drawn(icon).getPixel(icon.getWidth() / 2, 1);
    }

    private static void swipe(View button) {
        long t = SystemClock.uptimeMillis();
        // A 300 px upward swipe, from y 400 to y 100, at x 10.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 100, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 100, 0));
    }

    private static String describe(Intent intent) {
        // The class name for an explicit intent; otherwise the action, plus its first category and
        // the data's host when present, for example "android.intent.action.VIEW
        // com.android.calendar".
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction()
                + (intent.getCategories() == null ? "" : " " + intent.getCategories().iterator().next())
                + (intent.getData() == null ? "" : " " + intent.getData().getHost());
    }

    /** The last activity started, past the FakeActivity the lock keeps in front. */
    private Intent lastStarted() {
        Intent last = null;
        // Drains every started activity and keeps the last one that is not FakeActivity; intents
        // with no component count too.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null || !FakeActivity.class.getName().equals(next.getComponent().getClassName())) {
                last = next;
            }
        }
        return last;
    }

    private View screenOff() {
        // Screen off makes the lock service show the lock; the newest window is returned.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        return window();
    }

    private View window() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // The last window added is the one on top; null once the lock has closed.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
