/*
 * Exposes GestureExclusionView to JS as a view group, so it can wrap children, and forwards the
 * enabled prop that switches the exclusion on and off.
 */
package com.beltavia.gesture

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class GestureExclusionViewManager : ViewGroupManager<GestureExclusionView>() {
  override fun getName(): String = "GestureExclusionView"

  override fun createViewInstance(reactContext: ThemedReactContext): GestureExclusionView =
    GestureExclusionView(reactContext)

  /**
   * When this prop is removed, React passes false, which clears the exclusion.
   */
  @ReactProp(name = "enabled")
  fun setEnabled(view: GestureExclusionView, enabled: Boolean) {
    view.setExclusionEnabled(enabled)
  }
}
