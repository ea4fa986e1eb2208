/*
 * Shows a horizontally scrolling row of tappable text pills and keeps one highlighted. React props
 * arrive through setTabs and setSelectedIndex. setTabs rebuilds the child TextViews only when keys
 * or labels change. A selection change restyles just the old and new pill and scrolls toward the
 * new one. A tap highlights its pill at once, records it as pending, and dispatches an onTabPress
 * event with the index and key; while a tap is pending, selectedIndex props other than the tapped
 * index are ignored until the matching value arrives or the timer clears it.
 */
package com.beltavia.feedtabbar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event

// Native feed tab strip.
//
// Bold white labels with Open Sans font (fonts/OpenSans-Bold.ttf), 14sp.
// Selected: 14% alpha white pill fill (#24FFFFFF). Unselected: no bg.
// Padding 16/8 horizontal/vertical. 12dp gap between pills.
// Tap → onTabPress bubbling event.
@SuppressLint("ViewConstructor")
class FeedTabBarView(context: Context) : HorizontalScrollView(context) {

  /**
   * The key maps a tapped tab back to its index; the label is the displayed text.
   */
  data class Tab(val key: String, val label: String)

  // Local state (immediate tap feedback). See selectTemporarily().
  private val tabContainer = LinearLayout(context)
  private var tabs: List<Tab> = emptyList()
  /**
   * Kept across rebuilds, so after setTabs the pill at this position is styled as selected.
   */
  private var currentIndex = 0

  // Pending tap state. Prop updates are
  // suppressed while a tap-sync is outstanding so a stale JS-tree render
  // can't undo an instant tap. Cleared by a matching setSelectedIndex or a
  // 500ms timeout.
  private var pendingIndex: Int = -1
  /**
   * Used only to time out a pending tap; clearPendingTask resets pendingIndex but leaves the
   * highlighted pill as it is.
   */
  private val handler = Handler(Looper.getMainLooper())
  private val clearPendingTask = Runnable { pendingIndex = -1 }

  private val selectedBackground = 0x24FFFFFF // white 14% alpha
  private val unselectedTextColor = 0xE6FFFFFF.toInt() // 90% alpha
  private val selectedTextColor = 0xFFFFFFFF.toInt()
  /**
   * The dp values are fixed at construction from the display density; a radius of at least half
   * the pill height draws fully rounded ends.
   */
  private val tabCornerRadius = dp(35).toFloat() // fully rounded
  private val tabPaddingHorizontal = dp(16)
  private val tabPaddingVertical = dp(8)
  private val tabSpacing = dp(12)
  private val tabTextSize = 14f

  init {
    tabContainer.orientation = LinearLayout.HORIZONTAL
    tabContainer.gravity = Gravity.CENTER_VERTICAL
    tabContainer.setPadding(dp(15), dp(8), dp(15), dp(8))

    isHorizontalScrollBarEnabled = false
    overScrollMode = OVER_SCROLL_NEVER

    // WRAP_CONTENT width lets the row grow wider than the view so it can scroll; MATCH_PARENT
    // height with CENTER_VERTICAL keeps the pills vertically centered.
    addView(
      tabContainer,
      FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT),
    )
  }

  fun setTabs(newTabs: List<Tab>) {
    // Avoid rebuilds when the prop identity changes but the contents don't.
    val same =
      tabs.size == newTabs.size &&
        tabs.zip(newTabs).all { (a, b) -> a.key == b.key && a.label == b.label }
    if (same) return
    tabs = newTabs
    rebuildTabs()
  }

  /**
   * Example: after a tap on 2, a stale prop of 1 is dropped; a prop of 2 clears the pending state,
   * and applySelection(2) returns early because 2 is already current.
   */
  fun setSelectedIndex(index: Int) {
    if (pendingIndex >= 0) {
      if (index != pendingIndex) return
      pendingIndex = -1
      handler.removeCallbacks(clearPendingTask)
    }
    applySelection(index)
  }

  /**
   * Called only from a tap. Restarting the 500 ms timer gives each of several quick taps a full
   * window.
   */
  private fun selectTemporarily(index: Int) {
    pendingIndex = index
    applySelection(index)
    handler.removeCallbacks(clearPendingTask)
    handler.postDelayed(clearPendingTask, 500)
  }

  private fun applySelection(index: Int) {
    // Returning early here means a matching prop after a tap neither restyles nor scrolls again.
    if (index == currentIndex) return
    val previous = currentIndex
    currentIndex = index
    refreshTab(previous)
    refreshTab(currentIndex)
    scrollToTab(currentIndex)
  }

  private fun refreshTab(index: Int) {
    // Skips indices outside the current children, such as -1 or a selectedIndex past the end after
    // a shorter tab list arrives.
    if (index !in 0 until tabContainer.childCount) return
    (tabContainer.getChildAt(index) as? TextView)?.let { styleTab(it, index == currentIndex) }
  }

  private fun styleTab(view: TextView, selected: Boolean) {
    if (selected) {
      view.background = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = tabCornerRadius
        setColor(selectedBackground)
      }
      view.setTextColor(selectedTextColor)
    } else {
      view.background = null
      view.setTextColor(unselectedTextColor)
    }
  }

  /**
   * Loaded on the first rebuild and shared by every pill.
   */
  private val typeface: Typeface by lazy { loadTypeface(context) }

  private fun rebuildTabs() {
    // Drops all old pills together with their click listeners.
    tabContainer.removeAllViews()

    tabs.forEachIndexed { i, tab ->
      val view = TextView(context).apply {
        text = tab.label
        typeface = this@FeedTabBarView.typeface
        setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize)
        setPadding(tabPaddingHorizontal, tabPaddingVertical, tabPaddingHorizontal, tabPaddingVertical)
        gravity = Gravity.CENTER
        // Without font padding, the set vertical padding is the visible space around the text.
        includeFontPadding = false
        isClickable = true
        isFocusable = true
        // Captures the Tab rather than i, so onTabClicked looks the key up in the current list.
        setOnClickListener { onTabClicked(tab, it) }
      }

      val params = LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.WRAP_CONTENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
      ).apply {
        // Only pills after the first get the gap, so nothing comes before the first pill.
        if (i > 0) leftMargin = tabSpacing
      }
      tabContainer.addView(view, params)
      styleTab(view, i == currentIndex)
    }
  }

  private fun onTabClicked(tab: Tab, v: View) {
    // With duplicate keys the first match wins; a key missing from the current list makes the tap
    // do nothing.
    val idx = tabs.indexOfFirst { it.key == tab.key }
    if (idx < 0) return
    // Instant tap feedback; see selectTemporarily().
    selectTemporarily(idx)
    dispatchTabPress(idx, tab.key)
  }

  private fun dispatchTabPress(index: Int, key: String) {
    // Returns quietly if the context is not a ReactContext or no dispatcher exists for this view's
    // id; the pill is still highlighted but no event is sent.
    val reactContext = context as? ReactContext ?: return
    val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id) ?: return
    val surfaceId = UIManagerHelper.getSurfaceId(reactContext)
    dispatcher.dispatchEvent(TabPressEvent(surfaceId, id, index, key))
  }

  private fun scrollToTab(index: Int) {
    val target = tabContainer.getChildAt(index) ?: return
    // Keeps 16dp of earlier content visible to the left. Example at density 2: left 200 px gives x
    // 168, and the first pill at 30 px clamps to 0.
    val x = (target.left - dp(16)).coerceAtLeast(0)
    scrollTo(x, 0)
  }

  private fun loadTypeface(context: Context): Typeface {
    // The host app should include the font in assets/fonts.
    return try {
      // Any failure, such as a missing asset, falls back to the system bold typeface.
      Typeface.createFromAsset(context.assets, "fonts/OpenSans-Bold.ttf")
    } catch (_: Throwable) {
      Typeface.DEFAULT_BOLD
    }
  }

  /**
   * Truncates: dp(15) at density 2.625 is 39.375, so the result is 39 px.
   */
  private fun dp(value: Int): Int = (value * resources.displayMetrics.density).toInt()

  private class TabPressEvent(
    surfaceId: Int,
    viewId: Int,
    private val index: Int,
    private val key: String,
  ) : Event<TabPressEvent>(surfaceId, viewId) {
    // Must match the name the manager registers as a bubbling event for JS to receive it.
    override fun getEventName(): String = "onTabPress"

    override fun getEventData(): WritableMap = Arguments.createMap().apply {
      putInt("index", index)
      putString("key", key)
    }
  }
}
