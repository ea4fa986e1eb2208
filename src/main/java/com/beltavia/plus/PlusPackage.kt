/*
 * Registers PlusManager with React Native under the name PlusManager. getModule creates the
 * instance lazily, and the info provider describes the module before any instance exists.
 */
package com.beltavia.plus

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class PlusPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        // Any name other than "PlusManager" returns null, leaving that module to other packages.
        return if (name == "PlusManager") {
            PlusManager(reactContext)
        } else {
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            // The key and the first argument must match the @ReactModule name; the final true
            // registers the module as a TurboModule.
            mapOf(
                "PlusManager" to ReactModuleInfo(
                    "PlusManager",
                    PlusManager::class.java.name,
                    false,
                    false,
                    false,
                    true
                )
            )
        }
    }
}
