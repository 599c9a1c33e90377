package com.beldezo.ios.main.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.PinActivity;
import com.beldezo.ios.main.util.AdStorage;
import com.caldano.lockscreentemplate.domain.feedback.LockConfig;
import com.caldano.lockscreentemplate.domain.feedback.PinStyle;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.veara.lock.screen.ios11.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The PIN on the lock's unlock page (LeftPanelView's PinView in the lock window). */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {
    /**
     * Indexed by digit value; type() throws ArrayIndexOutOfBoundsException for any character that
     * is not 0–9.
     */
    private static final int[] DIGITS = {R.id.iv_zero, R.id.iv_one, R.id.iv_two, R.id.iv_three, R.id.iv_four,
            R.id.iv_five, R.id.iv_six, R.id.iv_seven, R.id.iv_eight, R.id.iv_nine};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lockWithPin() {
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setLockscreenEnabled(app, true);
        // A four-digit PIN: type() relies on the check running after the fourth digit.
        AppPreferences.savePinSettings(app, LockConfig.createForPin("2580", PinStyle.IOS_STYLE));
        // Only created here; screenOff() brings up the lock.
        Robolectric.buildService(LockScreenService.class).create();
    }

    @Test
    public void rightPinUnlocksWrongOneIsRefused() {
        View lock = screenOff();
        type(lock, "2581");
        // A wrong PIN leaves the lock as the top window.
        assertEquals(lock, window());
        type(lock, "2580");
        assertNull(window());
    }

    @Test
    public void digitBuiltInCodeTakesATouch() {
        // Touching a digit built in code must be consumed.
        assertTrue(new NumberImageView(app).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0)));
    }

    @Test
    public void changePinScreenStillTakesTheCurrentPinAfterTheLock() {
        // Opened before the lock, so its window is on top once the lock goes.
        PinActivity change = Robolectric.buildActivity(PinActivity.class).setup().get();
        type(screenOff(), "2580");
        assertEquals(change.getWindow().getDecorView(), window()); // the lock is gone
        type(window(), "2580");
        assertEquals(app.getString(R.string.new_pin_message),
                ((TextView) change.findViewById(R.id.pin_view_instructions)).getText().toString());
    }

    @Test
    public void wrongPinTakesIntruderPhotoAndPastFreeLimitOpensPurchase() throws Exception {
        AppPreferences.setIntruderSelfie(app, true);
        // One below the free limit: this wrong PIN's photo uses the last free slot, so unlocking
        // afterwards opens the purchase screen.
        AdStorage.setIntruderPhotoCount(app, LeftPanelView.freePhotoLimit - 1);
        View lock = screenOff();
        type(lock, "1111");
        File[] photos = null;
        // Polls up to 100 × 100 ms = 10 s for a non-empty photo file.
        for (int i = 0; i < 100 && (photos == null || photos.length == 0 || photos[0].length() == 0); i++) {
            Thread.sleep(100); // the shot is taken 600 ms later on a timer thread
            photos = LeftPanelView.getPicturesDirectory().listFiles();
        }
        Thread.sleep(300);
        assertEquals(1, photos.length);
        assertTrue(photos[0].length() > 0);

        type(lock, "2580");
        assertNull(window());
        Intent started;
        // Drains started activities until InAppBilling. If it never starts, getNextStartedActivity
        // returns null and the test fails with a NullPointerException.
        while (!InAppBilling.class.getName().equals((started = shadowOf(app).getNextStartedActivity()).getComponent().getClassName())) {
        }
        assertEquals(app.getString(R.string.intruder_no_free_photos), started.getStringExtra("extra"));
    }

    @Test
    public void forgotSendsPinThroughSenderAtMostOnceInFiveMinutes() throws Exception {
        AppPreferences.setForgottenEmail(app, "owner@example.com");
        List<String> requests = new CopyOnWriteArrayList<>();
        // Port 0 picks a free port, bound to loopback only.
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        // Records each request line and answers 502. The thread ends when server.close() makes
        // accept throw.
        new Thread(() -> {
            try {
                while (true) {
                    try (Socket s = server.accept()) {
                        requests.add(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine());
                        s.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
                    }
                }
            } catch (IOException closed) {
            }
        }).start();
        // The endpoint is a string resource: every connection is sent to this server as its proxy.
        ProxySelector system = ProxySelector.getDefault();
        // Every connection goes to the local server as an HTTP proxy. A plain request or a CONNECT
        // line both name the target host.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getLocalSocketAddress()));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            View lock = screenOff();
            type(lock, "1111");
            TextView result = askForPin(lock);
            // Polls up to 10 s while the send is pending; idle(0) runs its posted result.
            for (int i = 0; i < 100 && result.getText().toString().startsWith("Please wait"); i++) {
                Thread.sleep(100);
                idle(0);
            }
            String host = Uri.parse(app.getString(R.string.forgot_password_form_url)).getHost();
            // Exactly one request: a 502 is not retried.
            assertEquals(1, requests.size());
            assertTrue(requests.get(0), requests.get(0).contains(host));
            assertTrue(result.getText().toString().startsWith("Can't send"));

            // after a successful send a minute ago, nothing is sent
            AppPreferences.setForgottenEmailSendTime(app, System.currentTimeMillis() - 60000);
            lock.findViewById(R.id.recovery_email_dialog_sent_button).performClick();
            result = askForPin(lock);
            // Gives a wrongly started send time to reach the server before the count is checked.
            Thread.sleep(500);
            idle(0);
            assertEquals(1, requests.size());
            assertTrue(result.getText().toString().contains("a minute ago"));
        } finally {
            // The default selector and socket are process-wide and are restored for the tests that
            // follow.
            ProxySelector.setDefault(system);
            server.close();
        }
    }

    private static TextView askForPin(View lock) {
        lock.findViewById(R.id.forgoten_password_button).performClick();
        lock.findViewById(R.id.recovery_email_dialog_start_button).performClick();
        // 21 s covers the 20 s countdown.
        idle(21000); // the confirm button waits for a 20 s countdown
        lock.findViewById(R.id.recovery_email_dialog_confirm_button).performClick();
        return lock.findViewById(R.id.recovery_email_dialog_sent_result);
    }

    private View screenOff() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(0);
        return window();
    }

    private View window() {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        // Null once no window remains, which means the lock is gone.
        return views.isEmpty() ? null : views.get(views.size() - 1);
    }

    /** Taps the PIN's digits on a PinView in {@code lock} (the lock window or a settings screen). */
    public static void type(View lock, String pin) {
        for (char c : pin.toCharArray()) {
            lock.findViewById(DIGITS[c - '0']).performClick();
        }
        idle(1000); // the check runs 300 ms after the fourth digit; a wrong PIN shakes the dots first
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
