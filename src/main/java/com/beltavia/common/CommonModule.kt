/*
 * Exposes a native module named CommonModule to JavaScript, with calls that clear Fresco's
 * in-memory image caches and report the navigation bar size and gesture navigation, the last two
 * answering through a Promise.
 */
package com.beltavia.common

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipeline
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

class CommonModule(val reactContext: ReactApplicationContext): ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "CommonModule"
    }

    @ReactMethod
    fun clearFrescoMemoryCache() {
        val imagePipeline: ImagePipeline = Fresco.getImagePipeline()
        imagePipeline.clearMemoryCaches()
    }

    @ReactMethod
    fun getNavigationDimensions(promise: Promise) {
        // The size from LayoutUtil goes through pxToDp before resolving, so JavaScript receives
        // the converted value.
        promise.resolve(
            LayoutUtil.pxToDp(LayoutUtil.getNavigationDimensions(reactContext))
        )
    }

    @ReactMethod
    fun hasGestureNavigation(promise: Promise) {
        promise.resolve(LayoutUtil.hasGestureNavigation(reactContext))
    }
}
