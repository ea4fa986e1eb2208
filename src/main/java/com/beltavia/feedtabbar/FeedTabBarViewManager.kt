/*
 * Bridges React props to FeedTabBarView. It creates the view, turns the tabs array into Tab
 * objects, passes selectedIndex through, and declares onTabPress as a bubbling event.
 */
package com.beltavia.feedtabbar

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

class FeedTabBarViewManager : SimpleViewManager<FeedTabBarView>() {

  override fun getName(): String = REACT_CLASS

  @ReactProp(name = "tabs")
  fun setTabs(view: FeedTabBarView, tabs: ReadableArray?) {
    // A null prop empties the strip.
    if (tabs == null) {
      view.setTabs(emptyList())
      return
    }
    val list = mutableListOf<FeedTabBarView.Tab>()
    for (i in 0 until tabs.size()) {
      // Null entries and entries without a string key or label are skipped. With three entries and
      // the middle one lacking a key, two tabs remain, and later indices shift down by one.
      val map: ReadableMap = tabs.getMap(i) ?: continue
      val key = map.getString("key") ?: continue
      val label = map.getString("label") ?: continue
      list.add(FeedTabBarView.Tab(key, label))
    }
    view.setTabs(list)
  }

  /**
   * When the prop is removed, the default of 0 selects the first tab.
   */
  @ReactProp(name = "selectedIndex", defaultInt = 0)
  fun setSelectedIndex(view: FeedTabBarView, idx: Int) {
    view.setSelectedIndex(idx)
  }

  override fun getExportedCustomBubblingEventTypeConstants(): Map<String, Any> =
    mapOf(
      "onTabPress" to
        mapOf("phasedRegistrationNames" to mapOf("bubbled" to "onTabPress")),
    )

  override fun createViewInstance(context: ThemedReactContext): FeedTabBarView =
    FeedTabBarView(context)

  companion object {
    const val REACT_CLASS = "IsingFeedTabBar"
  }
}
