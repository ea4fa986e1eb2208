/*
 * A full-screen modal overlay about headphone use: a dim backdrop and a card holding an image,
 * title, description and one button, inflated in init. Callers fill the content with
 * setupHeadphonesLimitationModal or setupNoHeadphonesModal and then call animateShow. animateHide
 * reverses the show and makes the view GONE when the dim fade ends. Pressing the button fades it,
 * and releasing it inside its bounds hides the modal after 200 ms; dragging outside first cancels
 * that. isShowing and isAnimatingHide let callers track visibility.
 */
package com.beltavia.karaoke.recording.other

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import com.beltavia.R

open class HeadphonesModal(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    /**
     * Assigned in init from the inflated layout, and protected so subclasses can reach the parts.
     */
    protected lateinit var modalView: ConstraintLayout
    protected lateinit var titleTextView: ISingTextView
    protected lateinit var descriptionTextView: ISingTextView
    protected lateinit var imageView: ImageView
    protected lateinit var button: Button
    protected lateinit var dimView: ConstraintLayout
    var isShowing = false
    /**
     * Length in ms of every show and hide fade and scale animation.
     */
    private val animationDuration: Long = 100

    /**
     * The card grows from 70% to full size on show and shrinks back to 70% on hide.
     */
    private val minimalScale = 0.7f
    private val maximalScale = 1f

    /**
     * Restores full button opacity over 200 ms after a release or a drag out of bounds.
     */
    fun animatePressUp() {
        button.animate()
            .alpha(1f)
            .setDuration(200)
            .start()
    }

    /**
     * Fades the button to half opacity over 200 ms as press feedback.
     */
    fun animatePressDown() {
        button.animate()
            .alpha(0.5f)
            .setDuration(200)
            .start()
    }

    /**
     * Resets the card to 70% scale and transparent before animating, so each show starts from the
     * same state even after an interrupted hide.
     */
    private fun animateShowModal() {
        modalView.scaleX = minimalScale
        modalView.scaleY = minimalScale
        modalView.alpha = 0f
        modalView.animate()
            .scaleX(maximalScale)
            .scaleY(maximalScale)
            .alpha(1f)
            .setDuration(animationDuration)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    /**
     * Starts from full opacity but keeps whatever scale the card has.
     */
    private fun animateHideModal() {
        modalView.alpha = 1f
        modalView.animate()
            .scaleX(minimalScale)
            .scaleY(minimalScale)
            .alpha(0f)
            .setDuration(animationDuration)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    /**
     * isShowing turns true at once, before any animation runs. The dim alpha animates from its
     * current value, which is 0 after a completed hide.
     */
    fun animateShow() {
        visibility = VISIBLE
        isShowing = true
        animateShowModal()
        dimView.animate()
            .alpha(1f)
            .setDuration(animationDuration)
            .setInterpolator(LinearInterpolator())
            .start()
    }

    /**
     * True from the start of animateHide until its dim fade ends. This tells a closing modal from
     * an open one while isShowing is still true.
     */
    var isAnimatingHide = false

    fun animateHide() {
        isAnimatingHide = true
        animateHideModal()
        dimView.animate()
            .alpha(0f)
            .setDuration(animationDuration)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                // Runs only when the dim fade completes, so the view stays VISIBLE and isShowing
                // stays true during the 100 ms fade.
                visibility = GONE
                isShowing = false
                isAnimatingHide = false
            }
            .start()
    }

    private fun setTitleText(text: String?) {
        titleTextView.setText(text)
    }

    private fun setDescriptionText(text: String?) {
        descriptionTextView.setText(text)
    }

    private fun setImageResource(id: Int) {
        imageView.setImageResource(id)
    }

    /**
     * Places the image 7 dp from the left, the title 24 dp below the image and the button 23 dp
     * below the description.
     */
    fun setupHeadphonesLimitationModal() {
        setTitleText(context.getString(R.string.modal_text_headphone_limitations_title))
        setDescriptionText(context.getString(R.string.modal_text_headphone_limitations_description))
        setImageResource(R.drawable.ic_alert_headphones)
        val imageLayoutParams = imageView.layoutParams as LayoutParams
        imageLayoutParams.topToTop = LayoutParams.PARENT_ID
        imageLayoutParams.topMargin = LayoutUtil.dpToPx(19)
        imageLayoutParams.leftMargin = LayoutUtil.dpToPx(7)
        imageView.layoutParams = imageLayoutParams
        val titleLayoutParams = titleTextView.layoutParams as LayoutParams
        titleLayoutParams.topToBottom = imageView.id
        titleLayoutParams.topMargin = LayoutUtil.dpToPx(24)
        titleTextView.layoutParams = titleLayoutParams
        val buttonLayoutParams = button.layoutParams as LayoutParams
        buttonLayoutParams.topToBottom = descriptionTextView.id
        buttonLayoutParams.topMargin = LayoutUtil.dpToPx(23)
    }

    /**
     * Uses the same layout as the limitation variant except for its strings and image and a zero
     * left margin on the image.
     */
    fun setupNoHeadphonesModal() {
        setTitleText(context.getString(R.string.modal_text_headphone_limitations_title_no_headphones))
        setDescriptionText(context.getString(R.string.modal_text_headphone_limitations_description_no_headphones))
        setImageResource(R.drawable.ic_headphone_limitation)
        val imageLayoutParams = imageView.layoutParams as LayoutParams
        imageLayoutParams.topToTop = LayoutParams.PARENT_ID
        imageLayoutParams.topMargin = LayoutUtil.dpToPx(19)
        imageLayoutParams.leftMargin = 0
        imageView.layoutParams = imageLayoutParams
        val titleLayoutParams = titleTextView.layoutParams as LayoutParams
        titleLayoutParams.topToBottom = imageView.id
        titleLayoutParams.topMargin = LayoutUtil.dpToPx(24)
        titleTextView.layoutParams = titleLayoutParams
        val buttonLayoutParams = button.layoutParams as LayoutParams
        buttonLayoutParams.topToBottom = descriptionTextView.id
        buttonLayoutParams.topMargin = LayoutUtil.dpToPx(23)
    }

    /**
     * Set when a drag leaves the button, so the matching ACTION_UP skips the hide; that ACTION_UP
     * clears it.
     */
    private var wasTouchCanceled = false

    fun setupTouchListeners() {
        button.setOnTouchListener { v: View?, event: MotionEvent? ->
            when (event?.action) {
                // Returning true claims the gesture, so the later MOVE and UP events arrive here.
                MotionEvent.ACTION_DOWN -> {
                    animatePressDown()
                    return@setOnTouchListener true
                }
                MotionEvent.ACTION_UP -> {
                    if (wasTouchCanceled) {
                        wasTouchCanceled = false
                        return@setOnTouchListener false
                    }
                    animatePressUp()
                    // The 200 ms delay matches the alpha restore, so the button settles before the
                    // modal starts hiding.
                    dimView.postDelayed({ animateHide() }, 200)
                    return@setOnTouchListener false
                }
                MotionEvent.ACTION_MOVE -> {
                    // After a cancel, further moves are ignored until the finger lifts.
                    if (wasTouchCanceled) return@setOnTouchListener false
                    // The bounds are in screen coordinates, so rawX and rawY are used rather than
                    // view-relative x and y.
                    if (!isViewInBounds(
                            v!!,
                            event!!.rawX.toInt(),
                            event.rawY.toInt()
                        )
                    ) {
                        animatePressUp()
                        wasTouchCanceled = true
                        return@setOnTouchListener false
                    }
                }
            }
            // Other actions, including a MOVE that stays inside the bounds, are consumed.
            true
        }
    }

    /**
     * Reused by isViewInBounds on every move event instead of allocating new objects.
     */
    var outRect = Rect()
    var location = IntArray(2)
    private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
        // The drawing rect is in local coordinates, and offsetting it by the on-screen location
        // turns it into screen coordinates. For example, a 200x80 rect at screen (100, 500)
        // becomes (100,500)-(300,580), which contains raw (150, 520).
        view.getDrawingRect(outRect)
        view.getLocationOnScreen(location)
        outRect.offset(location[0], location[1])
        return outRect.contains(x, y)
    }

    init {
        inflate(context, R.layout.custom_headphones_modal, this)
        titleTextView = findViewById(R.id.headphones_limitation_modal_title_text_view)
        descriptionTextView = findViewById(R.id.headphones_limitation_modal_description_text_view)
        imageView = findViewById(R.id.headphones_limitation_modal_image_view)
        button = findViewById(R.id.headphones_limitation_modal_button)
        dimView = findViewById(R.id.headphones_limitation_dim_view)
        modalView = findViewById(R.id.headphones_limitation_modal_view)
        titleTextView.typeface = LayoutUtil.getBoldTypeFace(context)
        descriptionTextView.typeface = LayoutUtil.getRegularTypeFace(context)
        button.typeface = LayoutUtil.getBoldTypeFace(context)
        // Tapping the backdrop hides the modal.
        dimView.setOnClickListener { animateHide() }
        // The no-op listener makes the card clickable, so taps on it are consumed there instead of
        // falling through to the views behind it.
        modalView.setOnClickListener { }
        setupTouchListeners()
    }
}
