/*
 * Abstract bridge spec for the blurhash native module. Subclasses implement both @ReactMethod
 * methods, and getName exposes the module to JavaScript as BlurhashModule.
 */
package com.zalterio.blurhash;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * A class that represents the Native Java Spec for NativeBlurhashModule.
 */
public abstract class NativeBlurhashModuleSpec extends ReactContextBaseJavaModule implements TurboModule
{
    public static final String NAME = "BlurhashModule";

    public NativeBlurhashModuleSpec(ReactApplicationContext reactContext)
    {
        super(reactContext);
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    /**
     * Returns nothing, and the result goes back through the promise. The component counts arrive
     * as double because JavaScript numbers cross the bridge that way.
     */
    @ReactMethod
    @DoNotStrip
    public abstract void createBlurhashFromImage(String imageUri, double componentsX, double componentsY, Promise promise);

    @ReactMethod
    @DoNotStrip
    public abstract void clearCosineCache();
}
