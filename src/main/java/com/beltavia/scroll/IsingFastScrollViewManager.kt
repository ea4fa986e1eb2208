/*
 * Registers IsingFastScrollView under its own name. It keeps all ReactScrollViewManager props and
 * only changes which view instance is created.
 */
package com.beltavia.scroll

import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewManager

@ReactModule(name = IsingFastScrollViewManager.REACT_CLASS)
class IsingFastScrollViewManager : ReactScrollViewManager() {

  override fun getName(): String = REACT_CLASS

  override fun createViewInstance(context: ThemedReactContext): ReactScrollView =
    IsingFastScrollView(context)

  companion object {
    // The @ReactModule annotation, getName and CustomScrollViewPackage's name list all read this
    // one constant.
    const val REACT_CLASS: String = "IsingFastScrollView"
  }
}
