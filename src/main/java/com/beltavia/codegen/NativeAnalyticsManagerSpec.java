/*
 * Declares the native module contract that JavaScript reaches under NAME to log screen views and
 * events. A concrete subclass supplies both methods, and React Native looks the module up through
 * getName. Neither method sends anything back, so a JavaScript caller gets no result from logging.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeAnalyticsManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "AnalyticsManager";

  public NativeAnalyticsManagerSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void logScreen(String screenName, ReadableMap params);

  @ReactMethod
  @DoNotStrip
  public abstract void logEvent(String eventName, ReadableMap params);
}
