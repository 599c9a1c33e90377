package com.beldezo.ios.main.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.provider.Telephony;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Each test starts with the lock window already shown and a notification listener that is fed
 * posts directly through post().
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The only package allowed onto the lock by setup; posts from any other package must not
     * become rows unless a test allows that package too.
     */
    private static final String ALLOWED = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationService listener;
    private View lock;

    @Before
    public void showLock() {
        // Overlay permission and an enabled lockscreen must hold before LockScreenService starts,
        // or the screen-off broadcast shows no lock.
        ShadowSettings.setCanDrawOverlays(true);
        AppPreferences.setLockscreenEnabled(app, true);
        AppPreferences.addAllowedApplication(app, ALLOWED);
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, NotificationService.class).flattenToString());
        // The listener is built but not bound; post() hands it each notification itself.
        listener = Robolectric.buildService(NotificationService.class).create().get();
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        // The lock is added only on screen-off. The idle lets the broadcast and the window add run
        // before the lock is read.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        lock = topWindow();
    }

    @After
    public void hideLock() {
        // Removes this test's lock so the next setup adds a fresh window. Without this,
        // topWindow() could return a stale lock.
        LockScreenController.getInstance().hideLock(app);
    }

    @Test
    public void allowedAppShowsAsRow() {
        post(ALLOWED, 1, "Ann", null);
        post("com.example.other", 2, "Bob", null);
        // The adapter's count includes rows that are not laid out, so the other package's post is
        // surely absent.
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("Ann", text(rows().getChildAt(0), R.id.notification_title_text_view));
    }

    @Test
    public void openingSendsContentIntentAndCancels() {
        post(ALLOWED, 1, "Ann", null);
        View row = rows().getChildAt(0);
        assertEquals(app.getString(R.string.notification_open), text(row, R.id.notification_open));
        row.findViewById(R.id.notification_open).performClick();
        idle();
        Intent started;
        // Several activities may start. This drains them until the one whose action post() derived
        // from the title. If none matches, started ends null and the next assert fails.
        while ((started = shadowOf(app).getNextStartedActivity()) != null && !"open.Ann".equals(started.getAction())) {
        }
        assertNotNull(started);
        // Opening also cancels the notification at the listener.
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void deleteRemovesRow() {
        post(ALLOWED, 1, "Ann", null);
        rows().getChildAt(0).findViewById(R.id.notification_delete).performClick();
        idle();
        assertEquals(0, rows().getAdapter().getItemCount());
        assertEquals(0, listener.getActiveNotifications().length);
    }

    @Test
    public void quickReplyFillsRemoteInput() {
        AppPreferences.addAllowedApplication(app, "com.whatsapp");
        AppPreferences.setQuickReply(app, true);
        // Mutable so the remote input's text can be filled into the intent when it is sent.
        PendingIntent replyIntent = PendingIntent.getBroadcast(app, 0, new Intent("reply"), PendingIntent.FLAG_MUTABLE);
        post("com.whatsapp", 3, "Ann", new NotificationCompat.Action.Builder(0, "Reply", replyIntent)
                .addRemoteInput(new RemoteInput.Builder("extra_voice_reply").build()).build());
        View row = rows().getChildAt(0);
        // With a reply action and quick reply on, the open button reads as reply.
        assertEquals(app.getString(R.string.reply), text(row, R.id.notification_open));
        row.findViewById(R.id.notification_open).performClick();
        idle();
        // The reply editor is a window of its own above the lock.
        View reply = topWindow();
        ((EditText) reply.findViewById(R.id.layout_fast_reply_edit_text)).setText("on my way");
        reply.findViewById(R.id.layout_fast_reply_send).performClick();
        idle();
        Intent sent = null;
        // The last broadcast with the "reply" action is the one sent by the reply.
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            sent = "reply".equals(i.getAction()) ? i : sent;
        }
        assertEquals("on my way", RemoteInput.getResultsFromIntent(sent).getCharSequence("extra_voice_reply").toString());
    }

    @Test
    public void smsOfTheDefaultAppIsAnsweredBySmsToTheNewestSender() {
        AppPreferences.addAllowedApplication(app, "com.example.sms");
        AppPreferences.setQuickReply(app, true);
        AppPreferences.setQuickReplySms(app, true);
        // The posting package must be the default SMS app for the answer to go by SMS.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.sms");
        // Registers Inbox under the "sms" authority; the destination address comes from its query.
        Robolectric.buildContentProvider(Inbox.class).create("sms");
        post("com.example.sms", 4, "Ann", null);
        rows().getChildAt(0).findViewById(R.id.notification_open).performClick();
        idle();
        View reply = topWindow();
        ((EditText) reply.findViewById(R.id.layout_fast_reply_edit_text)).setText("ok");
        reply.findViewById(R.id.layout_fast_reply_send).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // Inbox returns this address first only under the default (newest-first) sort order, so
        // the newest sender is the one answered.
        assertEquals("+15550100", sms.getDestinationAddress());
        assertEquals("ok", sms.getText());
    }

    @Test
    public void rowRules() {
        // one row per key: a re-post replaces its row, another key adds one; the newest comes first
        post(ALLOWED, 1, "Ann", null);
        // The same package and id give the same key, so this replaces the row instead of adding
        // one.
        post(ALLOWED, 1, "Ann again", null);
        post(ALLOWED, 2, "Bob", null);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows().getChildCount(); i++) {
            titles.add(text(rows().getChildAt(i), R.id.notification_title_text_view));
        }
        assertEquals(Arrays.asList("Bob", "Ann again"), titles);
    }

    @Test
    public void rePostUnderTheMusicRowReplacesItsRow() {
        // The music row at position 0 shifts notifications down by one. The re-post must replace
        // the row at position 1, not position 0.
        EventBus.getDefault().post(MusicPlaybackState.PLAYING); // the music row comes first
        post(ALLOWED, 1, "Ann", null);
        post(ALLOWED, 1, "Ann again", null);
        assertEquals(2, rows().getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns null for a position without a bound view, so
        // the row is scrolled into view first.
        rows().scrollToPosition(1);
        idle();
        assertEquals("Ann again", text(rows().findViewHolderForAdapterPosition(1).itemView, R.id.notification_title_text_view));
    }

    @Test
    public void pausedPlayersOwnNotificationLeavesOtherRows() {
        TrackInfo track = new TrackInfo("", "Song", "Singer", null, 0);
        // The track's genre names the player's package, which marks that package's notification as
        // the player's own.
        track.setGenre("com.example.player"); // a paused player's track: no music row
        EventBus.getDefault().post(track);
        AppPreferences.addAllowedApplication(app, "com.example.player");
        post(ALLOWED, 1, "Ann", null);
        // The player's own notification gets no row even though its package is allowed. It must
        // leave Ann's row in place.
        post("com.example.player", 2, "Song", null);
        assertEquals(1, rows().getAdapter().getItemCount());
        assertEquals("Ann", text(rows().getChildAt(0), R.id.notification_title_text_view));
    }

    @Test
    public void rowsStillArriveAfterTheMainPageIsTakenOffAndPutBack() {
        // The list's parent is the main page and its parent the pager. Removing and re-adding the
        // page detaches and reattaches it.
        CenterView main = (CenterView) rows().getParent();
        ViewGroup pager = (ViewGroup) main.getParent();
        pager.removeView(main);
        pager.addView(main);
        post(ALLOWED, 1, "Ann", null);
        assertEquals(1, rows().getAdapter().getItemCount());
    }

    @Test
    public void musicPositionBeforeItsRowIsLaidOutIsSkipped() {
        CenterView main = (CenterView) rows().getParent();
        main.onPlay(); // the new music row is laid out on the next frame
        // A position arriving before the music row exists must be dropped without failing, leaving
        // only the music row as a child.
        main.onPosition(1000);
        idle();
        assertEquals(1, rows().getChildCount());
    }

    /** The SMS inbox: an older and a newer message, in the order asked for. */
    public static class Inbox extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only the default sort order yields the newer address first; any other order yields
            // the older one first.
            boolean newestFirst = Telephony.Sms.Inbox.DEFAULT_SORT_ORDER.equals(sortOrder);
            MatrixCursor inbox = new MatrixCursor(new String[]{Telephony.Sms.ADDRESS});
            inbox.addRow(new Object[]{newestFirst ? "+15550100" : "+15550199"});
            inbox.addRow(new Object[]{newestFirst ? "+15550199" : "+15550100"});
            return inbox;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private RecyclerView rows() {
        return lock.findViewById(R.id.v_center_notification_recycler);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The most recently added window is topmost: the lock, or the reply editor once it opens.
     */
    private View topWindow() {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return windows.get(windows.size() - 1);
    }

    /** The listener hears a notification of another app, as the system posts it. */
    private void post(String pkg, int id, String title, NotificationCompat.Action reply) {
        // The id as request code keeps each id's content intent distinct. The title in the action
        // lets a test find which one was started.
        PendingIntent content = PendingIntent.getActivity(app, id, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder b = new NotificationCompat.Builder(app).setSmallIcon(R.drawable.message)
                .setContentTitle(title).setContentText("hi").setContentIntent(content);
        if (reply != null) {
            // The reply action is put only on the wearable extender, not among the notification's
            // own actions.
            b.extend(new NotificationCompat.WearableExtender().addAction(reply));
        }
        // The key comes from package and id. The posted instance is the one getActiveNotifications
        // holds, so a cancel can remove it.
        String key = shadowOf(listener).addActiveNotification(pkg, id, b.build());
        StatusBarNotification posted = null;
        for (StatusBarNotification sbn : listener.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                posted = sbn;
            }
        }
        listener.onNotificationPosted(posted);
        idle();
    }

    private static void idle() {
        // Runs main-thread work due within 500 ms of shadow time, covering delayed posts from the
        // lock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
