/*
 * Tracks playback through the KitKat RemoteController API and mirrors it onto the app's EventBus.
 * onCreate builds the controller with this service as its update listener; onStartCommand either
 * reposts cached track info while music plays or sets the artwork size and registers the
 * controller with the audio service. The onClient callbacks then turn metadata, playback state and
 * client changes into TrackInfo, MusicPlaybackState and Visibility posts, while Command events
 * from the bus become pairs of media key events. The static isMusicPlaying flag, playState and
 * metadata carry state between these callbacks and later starts.
 */
package com.beldezo.ios.remotecontroller;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataEditor;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.media.RemoteController;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.caldano.lockscreentemplate.service.NotificationService;
import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationRemoteControllerService extends NotificationService implements RemoteControllerListener {

    /**
     * Static and public, so it outlives instances and is read by onStartCommand, onEvent and
     * onClientChange; only updatePlaybackState writes it.
     */
    public static boolean isMusicPlaying = false;
    /**
     * Last mapped state; null until the first playback state callback.
     */
    MusicPlaybackState playState;
    private RemoteController remoteController;
    private TrackInfo metadata;
    /**
     * Raw state code from the last callback.
     */
    private int playbackState;

    /**
     * Returns "unknown" instead of null for a missing string key.
     */
    private static String getEditorString(RemoteController.MetadataEditor editor, int key) {
        return editor.getString(key, "unknown");
    }

    /**
     * Same check as the session-based service, for this class's component name.
     */
    public static boolean isListenerEnabled2(Context context) {

        ComponentName cn = new ComponentName(context, NotificationRemoteControllerService.class);

        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");

        return flat != null && flat.contains(cn.flattenToString());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created once per instance; enableRemoteController and sendMediaKey depend on this field.
        remoteController = new RemoteController(this, this);
    }

    @Override
    public void onDestroy() {

        // Drops the bus subscription and audio service registration before teardown.
        disableRemoteController();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The 1920 defaults also apply when the system restarts the sticky service with a null
        // intent.
        int width = 1920;
        int height = 1920;
        Log.e("NRemoteContollerService", "onStartCommand");
        if (intent != null) {
            width = intent.getIntExtra("extra:album_cover_width", 1920);
            height = intent.getIntExtra("extra:album_cover_height", 1920);
        }


        Log.e("NRemoteContollerService", "isMusicPlaying " + isMusicPlaying);
        if (metadata == null)
            Log.e("NRemoteContollerService", "simpleMusic is Null!!");
        // With music playing and track info cached, the earlier registration is reused and only
        // the info is reposted; otherwise the controller is configured and registered again.
        if (
                isMusicPlaying
                && metadata != null
                ) {
            Log.e("NRemoteContollerService", "onStartCommand: eventbus.get" +  " " + metadata.getAlbum());

            EventBus.getDefault().post(metadata);
        } else {
            // The artwork size is set before registering so delivered bitmaps use it.
            remoteController.setArtworkConfiguration(width, height);
            enableRemoteController();
        }
        // Posted on both paths so a new subscriber learns the current state.
        if (playState != null) {
            Log.e("NRemoteContollerService", "PLAY_STATE" + playState.name());
            EventBus.getDefault().post(playState);
        }
        return START_STICKY;
    }

    /**
     * Builds TrackInfo from one metadata update: missing strings become "unknown", a missing
     * duration 0 and missing artwork null. The field is replaced and the result posted.
     */
    private void updateMetadata(RemoteController.MetadataEditor metadataEditor) {
        String title = getEditorString(metadataEditor, MediaMetadataRetriever.METADATA_KEY_TITLE);
        String artist = getEditorString(metadataEditor, MediaMetadataRetriever.METADATA_KEY_ARTIST);
        String album = getEditorString(metadataEditor, MediaMetadataRetriever.METADATA_KEY_ALBUM);
        long duration = metadataEditor.getLong(MediaMetadataRetriever.METADATA_KEY_DURATION, 0);
        Bitmap bitmap = metadataEditor.getBitmap(MediaMetadataEditor.BITMAP_KEY_ARTWORK, null);
        metadata = new TrackInfo(album, title, artist, bitmap, duration);
        EventBus.getDefault().post(metadata);
    }

    /**
     * Register as a remote controller listener
     */
    private void enableRemoteController() {

        // Registers first so Command events are handled even if the audio service rejects the
        // controller.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (this.remoteController != null) {
            try {
                AudioManager audioManager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                // A false result or exception is only logged; the method still goes on to request
                // position sync.
                if (!audioManager.registerRemoteController(this.remoteController)) {
                    Log.e("NRemoteContollerService", "Failed to register remoteController.");
                }
            } catch (Exception ex) {
                Log.e("NRemoteContollerService", "enableRemoteController EXCEPTION");
                Log.e("NRemoteContollerService", ex.getLocalizedMessage());
                Log.e("NRemoteContollerService", ex.getMessage());
            }
        }

        // Any RuntimeException from the reflective sync request is not caught here and propagates
        // out of onStartCommand.
        this.setPositionSyncMode(0);
        // -1 stands until the first state callback overwrites it.
        this.playbackState = -1;
    }

    // Asks the audio service, through hidden APIs reached by reflection, to keep the playback position in sync.
    private void setPositionSyncMode(int mode) {
        // Only 0 and 1 are accepted; any other value throws IllegalArgumentException before any
        // reflection.
        if(mode != 0 && mode != 1) {
            throw new IllegalArgumentException("Unknown synchronization mode " + mode);
        } else {
            Class remoteControlDisplayClass = null;

            try {
                // Each reflective step below rethrows its checked failure as a RuntimeException
                // naming the missing or inaccessible member.
                remoteControlDisplayClass = Class.forName("android.media.IRemoteControlDisplay");
            } catch (ClassNotFoundException ex) {
                throw new RuntimeException("Class IRemoteControlDisplay doesn\'t exist, can\'t access it with reflection");
            }

            Method registerWantsSyncMethod = null;

            try {
                // Hidden AudioManager method taking an instance of the display class loaded above
                // and a boolean flag.
                registerWantsSyncMethod = AudioManager.class.getDeclaredMethod("remoteControlDisplayWantsPlaybackPositionSync", remoteControlDisplayClass, Boolean.TYPE);
                registerWantsSyncMethod.setAccessible(true);
            } catch (NoSuchMethodException ex) {
                throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() doesn\'t exist, can\'t access it with reflection");
            }

            Object remoteControlDisplay = null;

            try {
                // Reads the private display object that RemoteController holds, which the hidden
                // method expects.
                Field display = RemoteController.class.getDeclaredField("mRcd");
                display.setAccessible(true);
                remoteControlDisplay = display.get(this.remoteController);
            } catch (NoSuchFieldException ex) {
                throw new RuntimeException("Field mRcd doesn\'t exist, can\'t access it with reflection");
            } catch (IllegalAccessException ex) {
                throw new RuntimeException("Field mRcd can\'t be accessed - access denied");
            } catch (IllegalArgumentException ex) {
                throw new RuntimeException("Field mRcd can\'t be accessed - invalid argument");
            }

            AudioManager audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);

            try {
                // Passes true for the flag, with the display cast to the loaded class.
                registerWantsSyncMethod.invoke(audioManager, remoteControlDisplayClass.cast(remoteControlDisplay), true);
            } catch (IllegalAccessException ex) {
                throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - access denied");
            } catch (IllegalArgumentException ex) {
                throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid arguments");
            } catch (InvocationTargetException ex) {
                throw new RuntimeException("Method remoteControlDisplayWantsPlaybackPositionSync() invocation failure - invalid invocation target");
            }

        }
    }

    /**
     * Unregisters from the bus unconditionally, then removes the controller from the audio service
     * if one exists.
     */
    private void disableRemoteController() {

        EventBus.getDefault().unregister(this);

        if (this.remoteController != null) {
            AudioManager audioManager = (AudioManager) this.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
            audioManager.unregisterRemoteController(this.remoteController);
        }
    }

    /**
     * Sends a key press as a down event followed by an up event and returns true only if both are
     * accepted. Example: down accepted, up rejected gives false. A null controller raises
     * NullPointerException, which is caught and gives false.
     */
    private boolean sendMediaKey(int keyCode) {

        boolean downAccepted = true;
        boolean upAccepted = true;

        try {
            KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            downAccepted = this.remoteController.sendMediaKeyEvent(downEvent);
            upAccepted = this.remoteController.sendMediaKeyEvent(upEvent);
        } catch (NullPointerException npe) {
            downAccepted = false;
            upAccepted = false;
            Log.e("NRemoteContollerService", "remoteController == null");
        }

        return downAccepted && upAccepted;
    }

    private boolean sendNext() {

        return this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
    }

    private boolean sendPrevious() {

        return this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
    }

    private boolean sendPlay() {

        return this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    private boolean sendPause() {

        return this.sendMediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    /**
     * EventBus delivers Command posts here after enableRemoteController registers the service.
     * PLAY_PAUSE sends pause while isMusicPlaying is true, otherwise play, so a paused or stopped
     * player gets play; the key results are ignored.
     */
    public void onEvent(Command command) {

        switch (command) {
            case PLAY_PAUSE:
                if (isMusicPlaying) {
                    this.sendPause();
                } else {
                    this.sendPlay();
                }

                break;
            case PREVIOUS:
                this.sendPrevious();
                break;
            case NEXT:
                this.sendNext();
                break;
        }
    }

    /**
     * Same mapping as the session-based service, on the RemoteController state codes, except paused
     * clears isMusicPlaying. The state is posted before the fields are updated.
     */
    private void updatePlaybackState(int state) {
        MusicPlaybackState streamState = MusicPlaybackState.STOPPED;

        // Example: PLAYSTATE_BUFFERING maps to PLAYING and sets isMusicPlaying; PLAYSTATE_ERROR
        // maps to STOPPED.
        if (state == RemoteControlClient.PLAYSTATE_PLAYING || state == RemoteControlClient.PLAYSTATE_BUFFERING || state == RemoteControlClient.PLAYSTATE_FAST_FORWARDING
                || state == RemoteControlClient.PLAYSTATE_REWINDING || state == RemoteControlClient.PLAYSTATE_SKIPPING_FORWARDS
                || state == RemoteControlClient.PLAYSTATE_SKIPPING_BACKWARDS) {
            streamState = MusicPlaybackState.PLAYING;
            isMusicPlaying = true;
        } else if (state == RemoteControlClient.PLAYSTATE_PAUSED) {
            streamState = MusicPlaybackState.PAUSED;
            isMusicPlaying = false;
        } else {
            isMusicPlaying = false;
            streamState = MusicPlaybackState.STOPPED;
        }

        Log.e("NRemoteContollerService", "playing state: " + streamState.name());
        EventBus.getDefault().post(streamState);

        playState = streamState;
        // Keeps the raw code alongside the mapped state.
        playbackState = state;
    }

    /**
     * Shows the player only while a client is attached and the last known state was playing-type;
     * clearing, or a paused or stopped state, posts GONE. isMusicPlaying may still hold the
     * previous client's state when this fires.
     */
    @Override
    public void onClientChange(boolean clearing) {
        Log.e("NRemoteContollerService", "onClientChange: " + clearing + ", " + isMusicPlaying);
        if (!clearing && isMusicPlaying) {
            EventBus.getDefault().post(Visibility.VISIBLE);
        } else {
            EventBus.getDefault().post(Visibility.GONE);
        }
    }

    @Override
    public void onClientPlaybackStateUpdate(int state) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);
        updatePlaybackState(state);
    }

    /**
     * Time, position and speed are ignored; only the state is mapped.
     */
    @Override
    public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) {
        Log.e("NRemoteContollerService", "onClientPlaybackStateUpdate: " + state);
        updatePlaybackState(state);
    }

    @Override
    public void onClientTransportControlUpdate(int transportControlFlags) {
    }

    @Override
    public void onClientMetadataUpdate(RemoteController.MetadataEditor metadataEditor) {
        // Each update replaces the cached TrackInfo and posts it.
        updateMetadata(metadataEditor);

    }

}
