/*
 * When enabled, excludes a React view group's whole bounds from system edge gestures, recomputing
 * the rectangle when the flag changes or layout changes.
 */
package com.beltavia.gesture

import android.content.Context
import android.graphics.Rect
import android.os.Build
import com.facebook.react.views.view.ReactViewGroup

class GestureExclusionView(context: Context) : ReactViewGroup(context) {
  private var exclusionEnabled = false

  fun getExclusionEnabled(): Boolean = exclusionEnabled

  fun setExclusionEnabled(enabled: Boolean) {
    exclusionEnabled = enabled
    updateExclusionRects()
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    if (changed) updateExclusionRects()
  }

  private fun updateExclusionRects() {
    // The exclusion API exists only from Android 10 (Q); on older versions this does nothing.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return
    val rects =
      if (exclusionEnabled && width > 0 && height > 0) {
        listOf(Rect(0, 0, width, height))
      } else {
        emptyList()
      }
    systemGestureExclusionRects = rects
  }
}
