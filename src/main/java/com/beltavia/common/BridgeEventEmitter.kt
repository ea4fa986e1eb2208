/*
 * Pushes named events from native code to the JavaScript side through React Native's device event
 * emitter, looking up the live React context on every call instead of holding one.
 */
package com.beltavia.common

import com.facebook.FacebookSdk
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

class BridgeEventEmitter {
    companion object {
        private fun getReactContext(): ReactContext? {
            // The safe cast gives null when the application is not a ReactApplication, so the
            // lookup returns null instead of throwing.
            val reactApplication = FacebookSdk.getApplicationContext() as? ReactApplication
            return reactApplication?.reactHost?.currentReactContext
        }

        fun sendEvent(eventName: String, params: WritableMap?) {
            val reactContext: ReactContext? = getReactContext()
            // With no current React context the event is dropped without error.
            if (reactContext != null) {
                reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                    .emit(eventName, params)
            }
        }
    }
}
