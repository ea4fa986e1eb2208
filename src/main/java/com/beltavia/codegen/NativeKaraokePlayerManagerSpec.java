/*
 * Declares the karaoke player module contract that JavaScript reaches under NAME. It covers
 * opening the player for a song, closing it, resetting orientation and playing the recent song,
 * and none of the four calls returns anything to JavaScript.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeKaraokePlayerManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "KaraokePlayerManager";

  public NativeKaraokePlayerManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * songId is a double because JavaScript numbers cross the bridge as doubles. The source screen
   * and the three flags travel together with the song data in one call.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void showPlayerWithSongId(
      double songId,
      String songName,
      String createdBy,
      String picUrl,
      String sourceScreen,
      boolean isDuo,
      boolean isRecording,
      boolean autoPlay
  );

  @ReactMethod
  @DoNotStrip
  public abstract void closeKaraokePlayer();

  @ReactMethod
  @DoNotStrip
  public abstract void resetOrientation();

  @ReactMethod
  @DoNotStrip
  public abstract void playRecentSong();
}
