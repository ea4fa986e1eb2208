/*
 * Registers AnalyticsManager with React Native under the spec's module name and describes it as a
 * lazily created TurboModule.
 */
package com.beltavia.analytics

import com.beltavia.codegen.NativeAnalyticsManagerSpec
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class AnalyticsPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        when (name){
            // Any other module name gets null, so this package supplies only the analytics module.
            NativeAnalyticsManagerSpec.NAME -> AnalyticsManager(reactContext)
            else -> null
    }
    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
        mapOf(
            NativeAnalyticsManagerSpec.NAME to ReactModuleInfo(
                NativeAnalyticsManagerSpec.NAME,
                AnalyticsManager::class.java.name,
                false, //  PARAM - CanOverrideExistingModule
                false, //  PARAM - NeedsEagerInit
                false, //  PARAM - isCxxModule
                true //  PARAM - isTurboModule
            )
        )
    }
}
