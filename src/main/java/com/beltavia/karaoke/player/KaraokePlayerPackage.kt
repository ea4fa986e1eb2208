/*
 * Registers the karaoke player module with React Native. getModule creates KaraokePlayerManager
 * only when asked for its exact name and returns null for any other name.
 */
package com.beltavia.karaoke.player

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class KaraokePlayerPackage : BaseReactPackage() {

    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? = if (name == "KaraokePlayerManager") {
        KaraokePlayerManager(reactContext)
    } else {
        null
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider {
        // The key, the name and the requested name in getModule must all match the @ReactModule
        // name. The module is declared as a TurboModule that is created lazily.
        mapOf(
            "KaraokePlayerManager" to ReactModuleInfo(
                "KaraokePlayerManager", // name
                KaraokePlayerManager::class.java.name, // className
                false, // canOverrideExistingModule
                false, // needsEagerInit
                false, // isCxxModule
                true // isTurboModule
            )
        )
    }
}
