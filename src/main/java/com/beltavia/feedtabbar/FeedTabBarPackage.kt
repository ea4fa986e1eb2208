/*
 * Registers the feed tab strip with React Native: it supplies one view manager, which creates and
 * configures the native tab views, and no native modules.
 */
package com.beltavia.feedtabbar

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

class FeedTabBarPackage : ReactPackage {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
    listOf(FeedTabBarViewManager())

  override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
    emptyList()
}
