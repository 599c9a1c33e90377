/*
 * Mirrors the device's active media session onto the app's EventBus as a notification listener
 * service. On start it picks a playing or paused session, registers a callback on it, and posts
 * the track info and mapped playback state. While playing, a handler loop posts the position every
 * second. Command events from the bus are turned into transport controls on the same session. The
 * fields controller, playing, playState and metadata are shared between onStartCommand, the
 * session callback, mapState and the position loop.
 */
package com.beldezo.ios.remotecontroller;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.util.Log;

import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.PlaybackPosition;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MusicService extends NotificationListenerService {

    /**
     * Last TrackInfo built; buildMetadata also writes this field directly.
     */
    private TrackInfo metadata;
    private MediaController controller;
    private MusicPlaybackState playState = MusicPlaybackState.STOPPED;
    /**
     * True for playing-type and paused states, false otherwise; set only by mapState.
     */
    private boolean playing;
    private MediaSessionManager sessionManager;
    /**
     * Cached by attachController and used by onEvent; it keeps its old value when no controller is
     * found.
     */
    private MediaController.TransportControls transportControls;
    /**
     * Static, so every instance shares it; session callbacks and position ticks both run through
     * it.
     */
    private static Handler handler = new Handler();
    private String tag = "MusicService";

    /**
     * Returns true only when this service's flattened component name occurs in the secure setting
     * listing enabled notification listeners; a missing setting gives false.
     */
    public static boolean isListenerEnabled(Context context) {

        ComponentName cn = new ComponentName(context, MusicService.class);

        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        return flat != null && flat.contains(cn.flattenToString());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // getActiveSessions needs this listener to be enabled, so nothing is set up until the user
        // grants access.
        if (isListenerEnabled(this)) {
            // Drops the previous controller and its callback first, so a failed lookup leaves null
            // rather than a stale session.
            if (controller != null)
                controller.unregisterCallback(sessionCallback);
            controller = null;
            // Registers before anything is posted so Command events reach onEvent; the guard
            // inside makes repeat starts harmless.
            registerEventBus();
            sessionManager = getSessionManager();
            controller = findActiveController();
            attachController(controller);
            // Run for its side effect: mapState sets playing and playState from the session's
            // current state.
            syncState(controller);
            if (controller != null) {
                metadata = buildMetadata(controller.getMetadata());
            }
            // playing is also true for a paused session, so its metadata is still posted.
            if (playing && metadata != null) {
                EventBus.getDefault().post(metadata);
            }
            if (playState != null) {
                EventBus.getDefault().post(playState);
            }
            startPositionUpdates();
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * Schedules the first position tick one second out, and only for a playing session; a pending
     * tick is dropped first, so only one loop runs.
     */
    private void startPositionUpdates() {
        if (playing && controller != null
                && mapState(controller.getPlaybackState().getState()) == MusicPlaybackState.PLAYING) {
            handler.removeCallbacks(positionUpdater);
            handler.postDelayed(positionUpdater, 1000);
        }
    }

    /**
     * Posts the position every second and reschedules itself only while a controller with a
     * playback state exists; mapState and the callback cancel it on pause or stop.
     */
    private Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            PlaybackPosition playbackPosition = new PlaybackPosition();
            if (controller != null && controller.getPlaybackState() != null) {
                playbackPosition.setPosition(controller.getPlaybackState().getPosition());
                EventBus.getDefault().post(playbackPosition);
                handler.postDelayed(this, 1000);
            }
        }
    };

    private MediaController.Callback sessionCallback = new MediaController.Callback() {
        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();
            // Once the session is gone, Command events stop reaching onEvent until onStartCommand
            // registers again.
            EventBus.getDefault().unregister(MusicService.this);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            super.onSessionEvent(event, extras);
        }

        @Override
        public void onPlaybackStateChanged(PlaybackState state) {
            super.onPlaybackStateChanged(state);
            // Starts or cancels the position loop, then posts the mapped state; each mapState call
            // also updates playing and playState.
            if (mapState(state.getState()) == MusicPlaybackState.PLAYING) {
                startPositionUpdates();
            } else {
                handler.removeCallbacks(positionUpdater);
            }
            EventBus.getDefault().post(mapState(state.getState()));
        }

        @Override
        public void onMetadataChanged(MediaMetadata metadata) {
            super.onMetadataChanged(metadata);
            // Rebuilds from the new metadata, or the placeholder on null, and posts it.
            MusicService.this.metadata = buildMetadata(metadata);
            EventBus.getDefault().post(MusicService.this.metadata);
        }

        @Override
        public void onQueueChanged(List<MediaSession.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            super.onQueueTitleChanged(title);
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            super.onExtrasChanged(extras);
        }

        @Override
        public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
            super.onAudioInfoChanged(info);
        }
    };

    private void attachController(MediaController controller) {
        if (controller != null) {
            // Callbacks are delivered on the static handler's thread.
            controller.registerCallback(sessionCallback, handler);
            transportControls = controller.getTransportControls();
        }
    }

    private void syncState(MediaController controller) {
        if (controller != null) {
            mapState(controller.getPlaybackState().getState());
        }
    }

    /**
     * Returns the cached manager, fetching it from the system only while the field is null;
     * onStartCommand stores the result.
     */
    private MediaSessionManager getSessionManager() {

        if (sessionManager == null)
            return (MediaSessionManager) getSystemService(Context.MEDIA_SESSION_SERVICE);
        else return sessionManager;
    }

    /**
     * EventBus delivers posted Command values here while the service is registered. PLAY_PAUSE
     * resumes only from PAUSED; from PLAYING or STOPPED it pauses. playState is set right away so
     * a second press toggles back before the session callback reports the real state.
     */
    public void onEvent(Command command) {
        switch (command) {
            case PLAY_PAUSE:
                if(playState == MusicPlaybackState.PAUSED) {
                    transportControls.play();
                    playState = MusicPlaybackState.PLAYING;
                } else {
                    transportControls.pause();
                    playState = MusicPlaybackState.PAUSED;
                }

                break;
            case PREVIOUS:
                Log.e(tag, "PREV");
                transportControls.skipToPrevious();
                break;
            case NEXT:
                Log.e(tag, "NEXT");
                transportControls.skipToNext();
                break;
        }
    }

    private List<MediaController> getSessions() {
        return sessionManager.getActiveSessions(new ComponentName(this, MusicService.class));
    }

    /**
     * Returns the first session reporting playing or paused, skipping those without a state; null
     * when there are none, e.g. when every session is stopped or buffering.
     */
    private MediaController findActiveController() {

        List<MediaController> sessions = getSessions();
        Log.e(tag, "sessions size: " + sessions.size());
        if (sessions.size() > 0) {
            for (MediaController controller : sessions) {
                if (controller != null && controller.getPlaybackState() != null &&
                        (controller.getPlaybackState().getState() == PlaybackState.STATE_PLAYING
                                || controller.getPlaybackState().getState() == PlaybackState.STATE_PAUSED)) {

                    return controller;
                }
            }

        }
        return null;
    }

    @Override
    public void onDestroy() {
        // Unregisters the callback, bus and position loop before the service is torn down.
        stopUpdates();
        super.onDestroy();
    }

    /**
     * Prefers album art over general art, keeping null if neither exists; absent strings come back
     * null and an absent duration as 0. Null metadata gives a placeholder with zero duration. The
     * controller's package name is stored as the genre, and the result is also written to the
     * metadata field.
     */
    private TrackInfo buildMetadata(MediaMetadata mediaMetadata) {

        Bitmap bitmap = null;
        long duration;
        String title;
        String artist;
        String album;
        if (mediaMetadata != null) {

            if (!MediaMetadata.METADATA_KEY_ALBUM_ART.equals("")) {

                bitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                if (bitmap == null && !MediaMetadata.METADATA_KEY_ART.equals("")) {
                    bitmap = mediaMetadata.getBitmap(MediaMetadata.METADATA_KEY_ART);
                }
            }
            duration = mediaMetadata.getLong(MediaMetadata.METADATA_KEY_DURATION);
            title = mediaMetadata.getString(MediaMetadata.METADATA_KEY_TITLE);
            artist = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
            album = mediaMetadata.getString(MediaMetadata.METADATA_KEY_ALBUM);

            metadata = new TrackInfo(album, title, artist, bitmap, duration);

        } else {
            metadata = new TrackInfo("", "Music Player", "unknown artist", null, 0);
        }

        if (controller != null) {
            metadata.setGenre(controller.getPackageName());
        }
        return metadata;
    }

    private void stopUpdates() {

        if (controller != null)
            controller.unregisterCallback(sessionCallback);
        // Unregistering here means onStartCommand must run again before commands are handled.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(positionUpdater);
    }

    private void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    /**
     * Collapses session states into three: buffering, seeking and skipping count as PLAYING,
     * paused is PAUSED, anything else is STOPPED. Example: STATE_SKIPPING_TO_NEXT gives PLAYING
     * and sets playing true; STATE_ERROR gives STOPPED, clears playing and cancels the position
     * loop. Every call also stores the result in playState.
     */
    public MusicPlaybackState mapState(int state) {
        MusicPlaybackState streamState = MusicPlaybackState.STOPPED;

        if (state == PlaybackState.STATE_PLAYING || state == PlaybackState.STATE_BUFFERING || state == PlaybackState.STATE_FAST_FORWARDING
                || state == PlaybackState.STATE_REWINDING || state == PlaybackState.STATE_SKIPPING_TO_NEXT
                || state == PlaybackState.STATE_SKIPPING_TO_PREVIOUS) {

            streamState = MusicPlaybackState.PLAYING;
            playing = true;
        } else if (state == PlaybackState.STATE_PAUSED) {
            Log.e(tag, "state PAUSED");
            streamState = MusicPlaybackState.PAUSED;
            playing = true;
            handler.removeCallbacks(positionUpdater);
        } else {
            playing = false;
            streamState = MusicPlaybackState.STOPPED;
            handler.removeCallbacks(positionUpdater);
        }
        playState = streamState;
        return streamState;
    }
}
