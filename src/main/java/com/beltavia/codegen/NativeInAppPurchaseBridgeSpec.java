/*
 * Declares the in-app purchase module contract that JavaScript reaches under NAME, with both
 * methods left for a subclass. Each call answers by resolving or rejecting the Promise it
 * receives, so the JavaScript side awaits an outcome instead of getting a return value.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeInAppPurchaseBridgeSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "InAppPurchaseBridge";

  public NativeInAppPurchaseBridgeSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void initializeIAP(Promise promise);

  /**
   * productIds arrives as a JavaScript array, and the subclass reports what it finds for those ids
   * through the promise.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void getAvailableSubscriptions(ReadableArray productIds, Promise promise);
}
