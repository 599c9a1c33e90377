/*
 * Bridges media-playback events to one listener and sets the music stream volume. The constructor
 * registers on the EventBus and picks a remote-control mechanism by API level. When
 * DeviceAdminHelper.isLollipopOrHigher holds, it attaches only if MusicService.isListenerEnabled.
 * On KitKat it starts the remote-control service, and on older versions it creates the API 18
 * helper or the older helper. Track, playback-state and position events arrive on the main thread
 * and go to the listener; release undoes the setup and unregisters from the bus.
 */
package com.beldezo.ios.main.music;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.util.Log;

import com.caldano.lockscreentemplate.preferences.DeviceAdminHelper;
import com.beldezo.ios.remotecontroller.MusicService;
import com.beldezo.ios.remotecontroller.RemoteControlHelper;
import com.beldezo.ios.remotecontroller.controller.RemoteControlHelperV14;
import com.beldezo.ios.remotecontroller.controller.RemoteControlHelperV18;
import com.beldezo.ios.remotecontroller.model.PlaybackPosition;
import com.beldezo.ios.remotecontroller.model.MusicPlaybackState;
import com.beldezo.ios.remotecontroller.model.TrackInfo;

import de.greenrobot.event.EventBus;

public class AdHelper {
  private String tag = "MusicManager";

  public interface AdHelperListener {
    void onPlay();

    void onPause();

    void onMetadata(TrackInfo trackInfo);

    void onPosition(long position);
  }

  private Context context;

  private RemoteControlHelperV18 remoteV18;
  private RemoteControlHelperV14 remoteV14;
  private AudioManager audioManager;
  /**
   * Must be set through setListener before any event arrives, since every event handler calls it
   * without a null check.
   */
  private AdHelperListener listener;

  public AdHelper(Context context) {
    this.context = context;
    init();
  }

  private void init() {
    EventBus.getDefault().register(this);
    setupRemoteController();
    audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) private void startRemoteControllerService() {
    Log.d(tag, "startRemoteControllerService");
    RemoteControlHelper.start(context, 100, 100);
  }

  @TargetApi(Build.VERSION_CODES.KITKAT) private void stopRemoteControllerService() {
    RemoteControlHelper.stop(context);
  }

  private void setupRemoteController() {
    if (DeviceAdminHelper.isLollipopOrHigher()) {
      if (MusicService.isListenerEnabled(context)) {
        attachRemoteController();
      }
    } else if (DeviceAdminHelper.isKitKatOrHigher()) {
      startRemoteControllerService();
    } else {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
        remoteV18 = new RemoteControlHelperV18(context, 100, 100);
      } else {
        remoteV14 = new RemoteControlHelperV14(context);
      }
    }
  }

  private void attachRemoteController() {
    RemoteControlHelper.attachListener(context);
  }

  public void release() {
    teardown();
  }

  private void teardown() {
    // On KitKat and above, Lollipop included, the remote-control service is stopped; below that,
    // whichever helper setup created is released and cleared, and the null checks make a second
    // release harmless.
    if (DeviceAdminHelper.isKitKatOrHigher()) {
      stopRemoteControllerService();
    } else {
      if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
        if (remoteV18 != null) {
          remoteV18.release();
          remoteV18 = null;
        }
      } else {
        if (remoteV14 != null) {
          remoteV14.release();
          remoteV14 = null;
        }
      }
    }

    EventBus.getDefault().unregister(this);
  }

  public void onEventMainThread(TrackInfo trackInfo) {
    Log.e(tag, "SimpleMusicMetadata");
    listener.onMetadata(trackInfo);
  }

  public void onEventMainThread(MusicPlaybackState playbackState) {
    Log.e(tag, "MusicPlaybackState" + playbackState.name());

    // Any state other than PLAYING or PAUSED is ignored.
    switch (playbackState) {
      case PLAYING:
        listener.onPlay();
        break;
      case PAUSED:
        listener.onPause();
        break;
    }
  }

  public void onEventMainThread(PlaybackPosition event) {
    listener.onPosition(event.getPosition());
  }

  public void setVolume(int volumePercent) {
    int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Example: 50 percent with a maximum of 15 gives 7.5, truncated to 7; 0 percent gives 0.
    int newVolume = (int) ((volumePercent / 100f) * max);
    // The flag drops any queued or playing sound or vibration tied to the volume change.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume,
        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
  }

  public void setListener(AdHelperListener listener) {
    this.listener = listener;
  }
}
