/*
 * A ReactScrollView that runs every fling through its own ObjectAnimator on scrollY, using a
 * decelerating curve and a duration that can be set from JS.
 */
package com.beltavia.scroll

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.DecelerateInterpolator
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewHelper

class CustomReactScrollView(context: Context) : ReactScrollView(context) {

    /**
     * The 0, 0 values are placeholders that startFlingAnimator replaces on each fling.
     */
    private val customFlingAnimator: ValueAnimator = ObjectAnimator.ofInt(this, "scrollY", 0, 0)

    // Duração customizada definida pelo CustomReactScrollViewManager; <= 0 usa o padrão
    var scrollAnimationDuration: Int = 0

    override fun getFlingAnimator(): ValueAnimator {
        return customFlingAnimator
    }

    /**
     * A running fling is cancelled first. A duration of 300 gives a 300 ms animation, and 0 or a
     * negative value uses the helper's default.
     */
    override fun startFlingAnimator(fromY: Int, toY: Int) {
        customFlingAnimator.cancel()

        val duration: Long = if (scrollAnimationDuration > 0) {
            scrollAnimationDuration.toLong()
        } else {
            ReactScrollViewHelper.getDefaultScrollAnimationDuration(context).toLong()
        }

        // Define a interpolação e duração personalizada
        customFlingAnimator.interpolator = DecelerateInterpolator()
        customFlingAnimator.setDuration(duration).setIntValues(fromY, toY)
        customFlingAnimator.start()
    }
}
