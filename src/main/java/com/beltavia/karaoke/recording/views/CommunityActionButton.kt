/*
 * Builds a large call-to-action button from an inflated layout whose views ButterKnife binds, and
 * gives it a bold white56 label and a background-shaped clip. A touch listener on the inner base
 * view dims it on down, undims it and fires onButtonClicked on up, and treats a move outside its
 * screen bounds as a cancel that suppresses the click. Unlike the bottom option button there is no
 * scaling or vibration, only a 100 ms alpha change.
 */
package com.beltavia.karaoke.recording.views

import com.beltavia.R

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import butterknife.BindView
import butterknife.ButterKnife
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import callbacks.ActionCallback

class CommunityActionButton(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * These fields are filled by ButterKnife.bind in init, so they must not be read before that
     * call.
     */
    @BindView(R.id.communityActionButtonContainer)
    lateinit var buttonContainer: ConstraintLayout

    @BindView(R.id.recordingButtonBaseView)
    lateinit var recordingButtonBaseView: ConstraintLayout

    @BindView(R.id.recordingButtonStartBackground)
    lateinit var recordingButtonStartBackground: View

    @BindView(R.id.recordingTextLabel)
    lateinit var recordingTextLabel: ISingTextView

    private var isDisabled: Boolean = false
    /**
     * While set, moves are ignored and the next up is swallowed without a click.
     */
    private var wasTouchCanceled: Boolean = false

    /**
     * Scratch objects reused by each bounds check so a move event does not allocate new ones.
     */
    lateinit var outRect: Rect
    lateinit var location: IntArray

    var onButtonClicked: ActionCallback? = null

    init {
        inflate(context, R.layout.button_community_action_hero_view, this)
        // Binding must come before setup, which reads the bound views.
        ButterKnife.bind(this)
        this.setup()

        outRect = Rect()
        location = IntArray(2)
    }

    private fun animatePressDown() {
        recordingButtonBaseView.animate().alpha(0.7f).setDuration(100).withEndAction {
            recordingButtonBaseView.alpha = 0.7f
        }.start()
    }

    private fun animatePressUp() {
        recordingButtonBaseView.animate().alpha(1f).setDuration(100).withEndAction {
            recordingButtonBaseView.alpha = 1f
        }.start()
    }

    // Whether the given screen coordinates lie inside the view
    private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
        view.getDrawingRect(outRect)
        view.getLocationOnScreen(location)
        outRect.offset(location[0], location[1])
        return outRect.contains(x, y)
    }

    fun setText(text: String) {
        recordingTextLabel.setText(text)
    }

    fun setup() {
        recordingTextLabel.setTypeface(LayoutUtil.getBoldTypeFace(context))
        // The outline follows the background drawable, and clipping to it trims children to that
        // shape.
        recordingButtonBaseView.setOutlineProvider(ViewOutlineProvider.BACKGROUND)
        recordingButtonBaseView.setClipToOutline(true)

        recordingTextLabel.setTypeface(LayoutUtil.getBoldTypeFace(context))
        recordingTextLabel.setTextColor(resources.getColor(R.color.white56))
        recordingTextLabel.setText(resources.getString(R.string.community_action_recording_button))

        // Installs the touch handling; calling setupTouchListeners again replaces the listener.
        this.setupTouchListeners()
    }

    fun setupTouchListeners() {
        recordingButtonBaseView.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (isDisabled) return false

                when (event?.action) {
                    // ACTION_DOWN does not reset wasTouchCanceled. The flag is cleared on the
                    // ACTION_UP or ACTION_CANCEL of a canceled gesture instead.
                    MotionEvent.ACTION_DOWN -> {
                        animatePressDown()
                    }
                    // A parent took the gesture: undim and clear the flag, with no click.
                    MotionEvent.ACTION_CANCEL -> {
                        animatePressUp()
                        wasTouchCanceled = false
                    }
                    MotionEvent.ACTION_UP -> {
                        if (wasTouchCanceled) {
                            wasTouchCanceled = false
                            return false
                        }

                        animatePressUp()
                        onButtonClicked?.invoke()
                        // Returns false even after a click; only down and in-bounds moves return
                        // true.
                        return false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        if (wasTouchCanceled) return false
                        // Moving outside the button cancels the press
                        if (!isViewInBounds(v!!, event.rawX.toInt(), event.rawY.toInt())) {
                            animatePressUp()
                            wasTouchCanceled = true
                            return false
                        }
                    }
                }

                return true
            }
        })
    }
}
