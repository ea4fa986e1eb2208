package com.beltavia.scroll

import com.facebook.react.ReactPackage
import com.facebook.react.ViewManagerOnDemandReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.views.scroll.ReactScrollViewManager

/**
 * Contributes only view managers and no native modules.
 */
class CustomScrollViewPackage : ReactPackage, ViewManagerOnDemandReactPackage {
  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    emptyList()

  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(
      CustomReactScrollViewManager(),
      IsingFastScrollViewManager(),
    )

  // React Native asks the packages that make view managers by name first, in the order listed, so
  // listed ahead of MainReactPackage this package's RCTScrollView is the one that runs.
  override fun getViewManagerNames(reactContext: ReactApplicationContext): Collection<String> =
    listOf(ReactScrollViewManager.REACT_CLASS, IsingFastScrollViewManager.REACT_CLASS)

  override fun createViewManager(reactContext: ReactApplicationContext, viewManagerName: String): ViewManager<*, *>? =
    createViewManagers(reactContext).firstOrNull { it.name == viewManagerName }
}
