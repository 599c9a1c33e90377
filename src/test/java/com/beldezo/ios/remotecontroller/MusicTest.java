package com.beldezo.ios.remotecontroller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.ISessionController;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Binder;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldezo.ios.main.ui.slidingpanel.view.MusicView;
import com.beldezo.ios.remotecontroller.model.PlaybackPosition;
import com.caldano.lockscreentemplate.preferences.AppPreferences;
import com.caldano.lockscreentemplate.preferences.LockScreenController;
import com.caldano.lockscreentemplate.service.LockScreenService;
import com.caldano.lockscreentemplate.service.NotificationService;
import com.veara.lock.screen.ios11.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import de.greenrobot.event.EventBus;

/**
 * Plays a song through a recording session before the lock is shown, so the lock opens with its
 * music row.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the player's session heard from its transport controls. */
    private final List<String> sessionCalls = new ArrayList<>();
    private MediaController player;
    private ServiceController<MusicService> music;
    private View lock;

    @Before
    public void playAndShowLock() {
        // The controller wraps a proxy binder, so transport calls are recorded instead of reaching
        // a real session.
        player = new MediaController(app, new MediaSession.Token(Process.myUid(), recordingSession()));
        shadowOf(player).setPlaybackState(state(PlaybackState.STATE_PLAYING));
        shadowOf(player).setMetadata(new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Singer").putLong(MediaMetadata.METADATA_KEY_DURATION, 200000).build());
        // Registered as an active session so the app's music side finds the player.
        shadowOf((MediaSessionManager) app.getSystemService(Context.MEDIA_SESSION_SERVICE)).addController(player);
        // Both listeners are enabled, as a colon-separated list of flattened component names.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString() + ":"
                        + new ComponentName(app, MusicService.class).flattenToString());
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setLockscreenEnabled(app, true);

        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        lock = windows.get(windows.size() - 1);
        // the lock's music manager started MusicService
        Intent started;
        // Drains started services until MusicService. If it never starts, the loop ends with a
        // NullPointerException.
        while (!MusicService.class.getName().equals((started = shadowOf(app).getNextStartedService()).getComponent().getClassName())) {
        }
        // Robolectric only records startService, so the service is run here with the intent the
        // lock sent.
        music = Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
        idle();
    }

    @After
    public void release() {
        // The default EventBus is process-wide. A MusicView left registered would take events from
        // the next test's player.
        music.destroy();
        View musicView = lock.findViewById(R.id.control_song_name);
        // Walks up from the song name to the enclosing MusicView.
        while (!(musicView instanceof MusicView)) {
            musicView = (View) musicView.getParent();
        }
        EventBus.getDefault().unregister(musicView);
        LockScreenController.getInstance().hideLock(app);
    }

    @Test
    public void trackShowsInMusicRowAndMusicView() {
        View row = musicRow();
        assertEquals("Song", text(row, R.id.vh_music_title));
        assertEquals("Singer", text(row, R.id.vh_music_artist));
        // the control centre's MusicView, on the lock's first page
        assertEquals("Song", text(lock, R.id.control_song_name));
        assertEquals("Singer", text(lock, R.id.control_song_artist));
    }

    @Test
    public void rowButtonsReachTransportControls() {
        View row = musicRow();
        row.findViewById(R.id.vh_music_play_pause).performClick();
        row.findViewById(R.id.vh_music_next_song).performClick();
        row.findViewById(R.id.vh_music_previous_song).performClick();
        // The row shows the playing state, so its first button sends pause. The calls arrive in
        // click order.
        assertEquals(Arrays.asList("pause", "next", "previous"), sessionCalls);

        // the player reports the pause: the row stays, its button turns to play
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PAUSED));
        idle();
        // Read again after the state change, since the row is rebound.
        ImageView playPause = musicRow().findViewById(R.id.vh_music_play_pause);
        assertEquals(R.drawable.ic_toolbar_play_black, shadowOf(playPause.getDrawable()).getCreatedFromResId());
        row.findViewById(R.id.vh_music_play_pause).performClick();
        // After the pause report, the same button sends play, recorded as the fourth call.
        assertEquals("play", sessionCalls.get(3));
    }

    @Test
    public void timesReadTheSameInEveryTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // A half-hour offset would shift any time formatted as a local date.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"));
        try {
            MediaMetadata track = new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Long song")
                    .putLong(MediaMetadata.METADATA_KEY_DURATION, 562000).build();
            shadowOf(player).setMetadata(track);
            shadowOf(player).executeOnMetadataChanged(track);
            // The position equals the duration, so both labels read 562000 ms = 9 min 22 s =
            // 09:22.
            shadowOf(player).setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 562000, 1f).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500)); // the position is posted each second
            assertEquals("09:22", text(musicRow(), R.id.vh_music_durationTime));
            assertEquals("09:22", text(musicRow(), R.id.vh_music_currentTime));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void positionTicksOnceASecondAfterAnotherPlayingReport() {
        Ticks ticks = new Ticks();
        EventBus.getDefault().register(ticks);
        // A repeated PLAYING report must not start a second timer. Over 2.5 s one timer ticks at 1
        // s and 2 s; two timers would give 4.
        shadowOf(player).executeOnPlaybackStateChanged(state(PlaybackState.STATE_PLAYING)); // e.g. after a seek
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        EventBus.getDefault().unregister(ticks);
        assertEquals(2, ticks.count);
    }

    /**
     * EventBus delivers to it through its public onEvent method.
     */
    public static class Ticks {
        int count;

        public void onEvent(PlaybackPosition position) {
            count++;
        }
    }

    private View musicRow() {
        RecyclerView list = lock.findViewById(R.id.v_center_notification_recycler);
        // View type 1 at position 0 is the music row, which must come first.
        assertEquals(1, list.getAdapter().getItemViewType(0));
        return list.getChildAt(0);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A session binder that records the transport calls it gets. */
    private ISessionController recordingSession() {
        Binder binder = new Binder();
        return (ISessionController) Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "equals": return proxy == args[0];
                        case "hashCode": return System.identityHashCode(proxy);
                        case "asBinder": return binder;
                        case "play": case "pause": case "next": case "previous": sessionCalls.add(method.getName());
                    }
                    return null;
                });
    }

    private static PlaybackState state(int state) {
        // Position 0 at normal speed.
        return new PlaybackState.Builder().setState(state, 0, 1f).build();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
