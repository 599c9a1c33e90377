/*
 * Bridges a RemoteMetadataProvider media client and the app's default EventBus: playback, metadata
 * and artwork callbacks become MusicPlaybackState and TrackInfo posts, and Command events received
 * through onEvent become media key or MediaCommand sends. The constructor wires the listeners,
 * acquires the remote controls, registers on the bus and posts one Visibility depending on whether
 * a client is active. Call release afterwards to undo the bus registration and drop the controls.
 * The playing flag, written only by applyPlayState, decides whether PLAY_PAUSE sends pause or
 * play.
 */
package com.beldezo.ios.remotecontroller.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.woodblockwithoutco.remotemetadataprovider.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

public class RemoteControlHelperV14 implements
        OnArtworkChangeListener, OnMetadataChangeListener,
        OnPlaybackStateChangeListener {
    private static final String TAG = RemoteControlHelperV14.class.getCanonicalName();
    private final RemoteMetadataProvider provider;
    /**
     * One TrackInfo is reused for the object's lifetime, so every post carries the same reference
     * and artwork survives a title change and vice versa.
     */
    private final TrackInfo trackInfo = new TrackInfo();
    private boolean playing = false;
    /**
     * Starts as STOPPED, so a first STOPPED callback posts nothing while any other first state
     * posts.
     */
    private PlayState playState = PlayState.STOPPED;

    public RemoteControlHelperV14(Context context) {
        Log.d(TAG, "RemoteControlHelperV14: init");
        this.provider = RemoteMetadataProvider.getInstance(context);

        this.provider.setOnPlaybackStateChangeListener(this);
        this.provider.setOnArtworkChangeListener(this);
        this.provider.setOnMetadataChangeListener(this);

        this.provider.acquireRemoteControls();

        /* register the event bus */
        EventBus.getDefault().register(this);

        /* check now playing status */
        if (this.provider.isClientActive()) {
            Log.d(TAG, "RemoteControlHelperV14: visibility even");
            /* send visibility */
            EventBus.getDefault().post(Visibility.VISIBLE);
        } else {
            Log.d(TAG, "RemoteControlHelperV14: gone");
            EventBus.getDefault().post(Visibility.GONE);
        }
    }

    /**
     * Posts only when the raw PlayState differs from the stored one, so exact repeats are dropped.
     * For example, PLAYING then BUFFERING posts MusicPlaybackState.PLAYING twice, because the raw
     * states differ even though both map to PLAYING. Any state not listed maps to STOPPED.
     */
    private void applyPlayState(final PlayState state) {
        if (state != this.playState) {
            switch (state) {
                case PLAYING:
                case BUFFERING:
                case FAST_FORWARDING:
                case REWINDING:
                case SKIPPING_FORWARDS:
                case SKIPPING_BACKWARDS:
                    this.playing = true;
                    EventBus.getDefault().post(MusicPlaybackState.PLAYING);
                    break;
                case PAUSED:
                    this.playing = false;
                    EventBus.getDefault().post(MusicPlaybackState.PAUSED);
                    break;
                default:
                    this.playing = false;
                    EventBus.getDefault().post(MusicPlaybackState.STOPPED);
                    break;
            }
            this.playState = state;
        }
    }

    @Override
    public void onPlaybackStateChanged(PlayState playState) {
        Log.d(TAG, "onPlaybackStateChanged:" + playState.name());

        this.applyPlayState(playState);
    }

    @Override
    public void onArtworkChanged(Bitmap bitmap) {
        trackInfo.setArtwork(bitmap);
        EventBus.getDefault().post(trackInfo);
    }

    @Override
    public void onMetadataChanged(String title, String album, String artist,
                                  String albumArtist, long duration) {
        // Only title, artist and album are copied, and albumArtist and duration are not stored.
        trackInfo.setTitle(title);
        trackInfo.setArtist(artist);
        trackInfo.setAlbum(album);
        EventBus.getDefault().post(trackInfo);
    }

    /**
     * Tries the key code first. Because of the short-circuit OR, the MediaCommand form is sent
     * only when the key send returns false, and the other three send methods work the same way.
     */
    private boolean sendNext() {
        return this.provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_NEXT) ||
                this.provider.sendMediaCommand(MediaCommand.NEXT);
    }

    private boolean sendPrevious() {
        return this.provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PREVIOUS) ||
                this.provider.sendMediaCommand(MediaCommand.PREVIOUS);
    }

    private boolean sendPlay() {
        return this.provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PLAY) ||
                this.provider.sendMediaCommand(MediaCommand.PLAY);
    }

    private boolean sendPause() {
        return this.provider.sendMediaCommand(KeyEvent.KEYCODE_MEDIA_PAUSE) ||
                this.provider.sendMediaCommand(MediaCommand.PAUSE);
    }

    private void handleCommand(Command command) {
        switch (command) {
            case PREVIOUS:
                this.sendPrevious();
                break;
            case NEXT:
                this.sendNext();
                break;
            case PLAY_PAUSE:
                // The choice follows the last reported play state rather than earlier commands, so
                // two PLAY_PAUSE events before any state callback both send the same command.
                if (this.playing) this.sendPause();
                else this.sendPlay();
                break;
        }
    }

    /**
     * EventBus calls this for each posted Command once the constructor has registered the object,
     * and the send results are discarded.
     */
    public void onEvent(Command command) {
        this.handleCommand(command);
    }

    /**
     * Reverses the constructor, stopping Command delivery and giving up the provider's remote
     * controls.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.provider.dropRemoteControls(false);
    }
}
