/*
 * Registers the StandaloneVideoPlayer TurboModule and the PlayerContainerView view manager with
 * React Native, creating the module only when it is requested under its spec name.
 */
package com.jaldarix

import android.view.View
import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class StandaloneVideoPlayerPackage : BaseReactPackage() {
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        // Any other name returns null, so this package supplies just this one native module.
        return if (name == NativeStandaloneVideoPlayerSpec.NAME) {
            StandaloneVideoPlayer(reactContext)
        } else {
            null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        // The flags mark it as a TurboModule that is not created eagerly and cannot replace an
        // existing module of the same name.
        return ReactModuleInfoProvider {
            mapOf(
                NativeStandaloneVideoPlayerSpec.NAME to ReactModuleInfo(
                    NativeStandaloneVideoPlayerSpec.NAME,
                    StandaloneVideoPlayer::class.java.name,
                    false, // canOverrideExistingModule
                    false, // needsEagerInit
                    false, // isCxxModule
                    true // isTurboModule
                )
            )
        }
    }

    override fun createViewManagers(
        reactContext: ReactApplicationContext,
    ): List<ViewManager<out View, out ReactShadowNode<*>>> {
        // Each call builds a new list with a fresh manager.
        return listOf(PlayerContainerView())
    }
}
