/*
 * React Native TurboModule that forwards event and screen logs from JavaScript to MyAnalytics. It
 * flattens each ReadableMap of parameters into a map of strings first.
 */
package com.beltavia.analytics

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.beltavia.codegen.NativeAnalyticsManagerSpec

@ReactModule(name = NativeAnalyticsManagerSpec.NAME)
class AnalyticsManager(val context: ReactApplicationContext) :
  NativeAnalyticsManagerSpec(context) {

  /**
   * Given the React application context in init, before any log call arrives from JavaScript.
   */
  private val analytics = MyAnalytics()

  init {
    analytics.setup(context)
  }

  override fun logEvent(name: String, params: ReadableMap) {
    val map = HashMap<String, String>()
    val iterator = params.entryIterator
    while (iterator.hasNext()) {
      val entry = iterator.next()
      // A null value becomes an empty string; any other value is stored as its toString text,
      // which includes nested maps or arrays.
      map[entry.key] = entry.value?.toString() ?: ""
    }
    analytics.logEvent(name, map)
  }

  override fun logScreen(name: String, params: ReadableMap) {
    val map = HashMap<String, String>()
    val iterator = params.entryIterator
    while (iterator.hasNext()) {
      val entry = iterator.next()
      map[entry.key] = entry.value?.toString() ?: ""
    }
    analytics.logScreen(name, map)
  }
}
