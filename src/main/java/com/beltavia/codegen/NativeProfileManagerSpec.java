/*
 * Declares the profile module contract that JavaScript reaches under NAME, with two dialogs that a
 * subclass implements. Each hands its result back by invoking the Callback it receives rather than
 * a Promise, and a React Native callback can be invoked only once.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeProfileManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "ProfileManager";

  public NativeProfileManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void showChangePhotoDialog(Callback callback);

  @ReactMethod
  @DoNotStrip
  public abstract void addAvatarDialog(Callback callback);
}
