/*
 * Exposes ProfileManager to React Native as a lazily created TurboModule. getModule builds an
 * instance only for the name "ProfileManager" and returns null for every other name. The info
 * provider describes that one module under the same name and class.
 */
package com.beltavia.profile.bridge

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class ProfilePackage : BaseReactPackage() {

    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        if (name == "ProfileManager") {
            ProfileManager(reactContext)
        } else {
            null
        }

    /**
     * needsEagerInit false means the module is built on first use from JS.
     * canOverrideExistingModule false keeps it from replacing another module with the same name.
     */
    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
        ReactModuleInfoProvider {
            mapOf(
                "ProfileManager" to 
                    ReactModuleInfo(
                        name = "ProfileManager",
                        className = ProfileManager::class.java.name,
                        canOverrideExistingModule = false,
                        needsEagerInit = false,
                        isCxxModule = false,
                        isTurboModule = true,
                    ),
            )
        }
}
