/*
 * Serves CustomReactScrollView under the stock scroll view's React class name and passes the
 * scrollAnimationDuration prop through to each view.
 */
package com.beltavia.scroll

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.scroll.ReactScrollViewManager

class CustomReactScrollViewManager : ReactScrollViewManager() {

    override fun getName(): String {
        // Substituímos o nome para usar a customização
        return ReactScrollViewManager.REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): CustomReactScrollView {
        return CustomReactScrollView(context)
    }

    /**
     * defaultInt 0 applies when the prop is unset, and 0 sends the view back to the default
     * duration.
     */
    @ReactProp(name = "scrollAnimationDuration", defaultInt = 0)
    fun setScrollAnimationDuration(view: CustomReactScrollView, duration: Int) {
        view.scrollAnimationDuration = duration
    }
}
