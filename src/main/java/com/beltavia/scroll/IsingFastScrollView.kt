package com.beltavia.scroll

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.scroll.ReactScrollViewHelper
import kotlin.math.abs

class IsingFastScrollView(context: Context) : ReactScrollView(context) {

  private val customFlingAnimator: ValueAnimator =
    ObjectAnimator.ofInt(this, "scrollY", 0, 0)

  /** ScrollY no início do gesto (DOWN); usado para limitar um flick a 1 item. */
  private var dragStartScrollY: Int = 0

  private var snapOffsetsCopy: List<Int>? = null

  override fun getFlingAnimator(): ValueAnimator = customFlingAnimator

  override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
    if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
      // Recorded on DOWN here because interception sees the gesture start even when a child
      // handles the touch.
      dragStartScrollY = scrollY
    }
    return super.onInterceptTouchEvent(ev)
  }

  override fun setSnapOffsets(snapOffsets: List<Int>?) {
    super.setSnapOffsets(snapOffsets)
    // A private copy used for clamping. It is null when snapping is turned off.
    snapOffsetsCopy = if (snapOffsets == null) null else ArrayList(snapOffsets)
  }

  /**
   * Anima o fling com duração curta, limitando o destino a no máximo um item
   * a partir da posição do início do gesto.
   */
  override fun startFlingAnimator(startY: Int, endY: Int) {
    // Um swipe rápido avança no máximo um item: em vez de cancelar o fling,
    // o destino é limitado ao snap vizinho do início do gesto. Assim continua com momentum.
    val cappedEndY = clampEndToOneItem(endY)

    customFlingAnimator.cancel()
    customFlingAnimator.interpolator = DecelerateInterpolator()
    customFlingAnimator.setDuration(FLING_DURATION_MS).setIntValues(startY, cappedEndY)

    // Emite o início do momentum e o fim dele ao terminar a animação.
    ReactScrollViewHelper.emitScrollMomentumBeginEvent(this, 0, ((cappedEndY - startY) / FLING_DURATION_MS).toInt())
    ReactScrollViewHelper.dispatchMomentumEndOnAnimationEnd(this)

    customFlingAnimator.start()
  }

  private fun clampEndToOneItem(end: Int): Int {
    val offsets = snapOffsetsCopy ?: return end
    // Without snap offsets the fling target is used unchanged.
    if (offsets.isEmpty()) return end

    val startIndex = nearestSnapIndex(offsets, dragStartScrollY)
    val probedIndex = nearestSnapIndex(offsets, end)
    // For offsets [0,400,800,1200], a drag starting at 400 (index 1) with an end of 1150 (index 3)
    // moves one step, to 800.
    val delta = (probedIndex - startIndex).coerceIn(-1, 1)
    val targetIndex = (startIndex + delta).coerceIn(0, offsets.lastIndex)
    return offsets[targetIndex]
  }

  /**
   * Ties go to the lower index because the comparison is strict.
   */
  private fun nearestSnapIndex(offsets: List<Int>, y: Int): Int {
    var nearest = 0
    var min = Int.MAX_VALUE
    for ((index, offset) in offsets.withIndex()) {
      val diff = abs(offset - y)
      if (diff < min) {
        min = diff
        nearest = index
      }
    }
    return nearest
  }

  companion object {
    // Duração curta da animação de fling.
    private const val FLING_DURATION_MS = 150L
  }
}
