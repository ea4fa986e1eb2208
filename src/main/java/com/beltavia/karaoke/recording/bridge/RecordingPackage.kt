/*
 * Registers RecordingManager with React Native: getModule builds it only for its own NAME and
 * returns null for any other name.
 */
package com.beltavia.karaoke.recording.bridge

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class RecordingPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        if (name == RecordingManager.NAME) {
            return RecordingManager(reactContext)
        }

        return null
    }

    /**
     * The last flag marks the module as a TurboModule. The others declare that it does not
     * override a core module, needs no eager init and is not a C++ module.
     */
    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider {
        mapOf(
            RecordingManager.NAME to ReactModuleInfo(
                RecordingManager.NAME,
                RecordingManager::class.java.name,
                false,
                false,
                false,
                true
            )
        )
    }
}
