/*
 * Exposes SignInManager to React Native as this package's only native module, and adds no view
 * managers.
 */
package com.beltavia.signIn

import android.view.View
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ReactShadowNode
import com.facebook.react.uimanager.ViewManager

class SignInReactPackage : ReactPackage {
    /**
     * Each call builds a new SignInManager, and each instance subscribes itself to LoginObservable
     * in its init.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
            listOf(SignInManager(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): MutableList<ViewManager<out View, out ReactShadowNode<*>>> =
            mutableListOf()
}
