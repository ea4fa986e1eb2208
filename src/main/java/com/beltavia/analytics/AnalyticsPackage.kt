package com.beltavia.analytics

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class AnalyticsPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
        when (name){
            "AnalyticsManager" -> AnalyticsManager(reactContext)
            else -> null
    }
    override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
        mapOf(
            "AnalyticsManager" to ReactModuleInfo(
                "AnalyticsManager",
                AnalyticsManager::class.java.name,
                false, //  PARAM - CanOverrideExistingModule
                false, //  PARAM - NeedsEagerInit
                false, //  PARAM - isCxxModule
                true //  PARAM - isTurboModule
            )
        )
    }
}
