/*
 * Declares the JavaScript-facing contract of a React Native turbo module named
 * StandaloneVideoPlayer and leaves every operation abstract for a concrete subclass to implement.
 * Each method carries @ReactMethod so the bridge exposes it to JavaScript, and @DoNotStrip so code
 * shrinking keeps it. Most calls return nothing to the caller; getDuration, getMuted and
 * getProgress report their answer through the supplied Promise instead.
 */
package com.jaldarix;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeStandaloneVideoPlayerSpec extends ReactContextBaseJavaModule implements TurboModule {
   /**
    * getName returns this constant, so the string must match the module name the JavaScript side
    * requests.
    */
   public static final String NAME = "StandaloneVideoPlayer";

   /**
    * Only forwards the context to the base module; a concrete subclass must pass its application
    * context through here.
    */
   public NativeStandaloneVideoPlayerSpec(ReactApplicationContext context) {
      super(context);
   }

   /**
    * JavaScript finds the module by this name.
    */
   @Override
   public String getName() {
      return NAME;
   }

   /**
    * addListener and removeListeners are the pair that JavaScript event emitters call as
    * subscriptions come and go; removeListeners is told only how many were removed, not which
    * events.
    */
   @ReactMethod
   @DoNotStrip
   public abstract void addListener(String eventName);

   @ReactMethod
   @DoNotStrip
   public abstract void clear();

   /**
    * Player ids arrive as double because JavaScript numbers cross the bridge as doubles, so an
    * implementation that keys players by an integer must narrow the value itself.
    */
   @ReactMethod
   @DoNotStrip
   public abstract void getDuration(double playerId, Promise promise);

   @ReactMethod
   @DoNotStrip
   public abstract void getMuted(double playerId, Promise promise);

   @ReactMethod
   @DoNotStrip
   public abstract void getProgress(double playerId, Promise promise);

   @ReactMethod
   @DoNotStrip
   public abstract void load(double playerId, String url, boolean isHls, boolean loop, boolean isSilent, double startPosition);

   /**
    * Returns void and takes no Promise, so the JavaScript caller gets no value back from this
    * call.
    */
   @ReactMethod
   @DoNotStrip
   public abstract void newInstance();

   @ReactMethod
   @DoNotStrip
   public abstract void pause(double playerId);

   @ReactMethod
   @DoNotStrip
   public abstract void play(double playerId);

   @ReactMethod
   @DoNotStrip
   public abstract void refreshCompositor(double playerId);

   @ReactMethod
   @DoNotStrip
   public abstract void removeListeners(double count);

   @ReactMethod
   @DoNotStrip
   public abstract void seek(double playerId, double position);

   @ReactMethod
   @DoNotStrip
   public abstract void seekForward(double playerId, double seconds);

   @ReactMethod
   @DoNotStrip
   public abstract void seekRewind(double playerId, double seconds);

   @ReactMethod
   @DoNotStrip
   public abstract void setMuted(double playerId, boolean muted);

   @ReactMethod
   @DoNotStrip
   public abstract void setSpeed(double playerId, double speed);

   @ReactMethod
   @DoNotStrip
   public abstract void stop(double playerId);

   @ReactMethod
   @DoNotStrip
   public abstract void unload(double playerId);
}
