/*
 * Declares the Plus module contract that JavaScript reaches under NAME. It pairs an asynchronous
 * call that opens the Plus screen with a synchronous query.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativePlusManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "PlusManager";

  public NativePlusManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void showPlusScreen();

  /**
   * Marked blocking and synchronous, so the JavaScript thread waits and receives the boolean
   * directly. A slow implementation stalls JavaScript for as long as it runs.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean getIsHuawei();
}
