/*
 * Connects the v18 RemoteMetadataProvider to the default EventBus: playback, metadata and artwork
 * callbacks become MusicPlaybackState and TrackInfo posts, and Command events become media key or
 * MediaCommand sends. The constructor hands width and height to acquireRemoteControls, turns on
 * playback position sync, registers on the bus and posts one Visibility. The playing flag written
 * by applyPlayState is what PLAY_PAUSE reads. Call release to unregister and drop the controls.
 */
package com.beldezo.ios.remotecontroller.controller;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.KeyEvent;

import com.beldezo.ios.remotecontroller.model.Command;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;
import com.beldezo.ios.remotecontroller.model.Visibility;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.RemoteMetadataProvider;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.MediaCommand;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.enums.PlayState;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnArtworkChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnMetadataChangeListener;
import com.woodblockwithoutco.remotemetadataprovider.v18.media.listeners.OnPlaybackStateChangeListener;

import de.greenrobot.event.EventBus;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class RemoteControlHelperV18 implements
        OnArtworkChangeListener, OnMetadataChangeListener,
        OnPlaybackStateChangeListener {
    private final RemoteMetadataProvider provider;
    /**
     * Shared across artwork and metadata callbacks, so each post sends the same object with the
     * fields accumulated so far.
     */
    private final TrackInfo trackInfo = new TrackInfo();
    private boolean playing = false;
    private PlayState playState = PlayState.STOPPED;

    /**
     * width and height are used only as arguments to acquireRemoteControls.
     */
    public RemoteControlHelperV18(Context context, int width, int height) {
        this.provider = RemoteMetadataProvider.getInstance(context);

        this.provider.setOnPlaybackStateChangeListener(this);
        this.provider.setOnArtworkChangeListener(this);
        this.provider.setOnMetadataChangeListener(this);

        this.provider.acquireRemoteControls(width, height);

        this.provider.setPlaybackPositionSyncEnabled(true);

        /* register the event bus */
        EventBus.getDefault().register(this);

        /* check now playing status */
        if (this.provider.isClientActive() && this.playing) {
            /* send visibility */
            EventBus.getDefault().post(Visibility.VISIBLE);
        } else {
            // This branch runs when no client is active or playing is still false, because VISIBLE
            // needs both conditions.
            EventBus.getDefault().post(Visibility.GONE);
        }
    }

    /**
     * Skips the post when the raw state equals the stored one. For example, a first STOPPED posts
     * nothing because playState starts as STOPPED, while PAUSED then PLAYING posts PAUSED and then
     * PLAYING.
     */
    private void applyPlayState(final PlayState state) {
        if (state != this.playState) {
            switch (state) {
                case PLAYING:
                case BUFFERING:
                case FAST_FORWARDING:
                case REWINDING:
                // All moving states collapse to PLAYING and set playing, which PLAY_PAUSE later
                // reads.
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

    /**
     * Only the state reaches applyPlayState, and position and speed are not used.
     */
    @Override
    public void onPlaybackStateChanged(PlayState playState, long position,
                                       float speed) {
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
        // albumArtist and duration are dropped, and only title, artist and album update the shared
        // TrackInfo.
        trackInfo.setTitle(title);
        trackInfo.setArtist(artist);
        trackInfo.setAlbum(album);
        EventBus.getDefault().post(trackInfo);
    }

    /**
     * The MediaCommand form is a fallback sent only when the key code send returns false, and this
     * pattern repeats in the next three methods.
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
                // Depends on playing, which changes only when a playback callback arrives and not
                // when a command is sent.
                if (this.playing) this.sendPause();
                else this.sendPlay();
                break;
        }
    }

    /**
     * Called by EventBus for Command posts after registration in the constructor, and the boolean
     * send results are ignored.
     */
    public void onEvent(Command command) {
        this.handleCommand(command);
    }

    /**
     * Must follow construction to stop receiving Commands and release the provider's remote
     * controls.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        this.provider.dropRemoteControls(false);

    }
}
