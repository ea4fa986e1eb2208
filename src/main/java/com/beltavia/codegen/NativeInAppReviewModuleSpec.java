/*
 * Declares the review module contract that JavaScript reaches under NAME, with two review prompts
 * that a subclass implements. Both report their outcome only through the Promise they receive, so
 * a JavaScript await on either call finishes only when the subclass settles that promise.
 */
package com.beltavia.codegen;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeInAppReviewModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "InAppReviewModule";

  public NativeInAppReviewModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void show(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void showInAppCommentHMS(Promise promise);
}
