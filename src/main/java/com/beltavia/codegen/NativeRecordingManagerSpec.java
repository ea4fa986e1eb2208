/*
 * Declares the recording module contract that JavaScript reaches under NAME. The queries for song
 * JSON, description and progress status answer through a Promise, while the navigation and mixer
 * calls return nothing. addListener and removeListeners are the pair that a JavaScript event
 * emitter calls when it subscribes and unsubscribes.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import org.json.JSONException;

public abstract class NativeRecordingManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "RecordingManager";

  public NativeRecordingManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void getSongJson(Promise promise);

  /**
   * count is a double because JavaScript numbers cross the bridge as doubles, and it gives the
   * number of subscriptions removed.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void removeListeners(double count);

  @ReactMethod
  @DoNotStrip
  public abstract void switchToRecordingActivity(String recordingID);

  @ReactMethod
  @DoNotStrip
  public abstract void getDescription(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getProgressStatus(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void addListener(String eventName);

  @ReactMethod
  @DoNotStrip
  public abstract void restartMixer();

  /**
   * Declared to throw JSONException, so implementations may build JSON from these ids without
   * catching that exception themselves.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void joinDuoRecording(String songID, String createdBy, String duoID) throws JSONException;

  @ReactMethod
  @DoNotStrip
  public abstract void showRecording(
    double numOfRecordings,
    boolean isDuo,
    String songID,
    String duoID
  ) throws JSONException;
}
