/*
 * A pressable button view that dims while held and fires onClick on release. The constructor
 * inflates the layout and binds the three views with ButterKnife. setup() then sets the label
 * font, clips the base view to its background outline and attaches the touch listener. The
 * listener shares wasTouchCanceled, outRect and location with isViewInBounds: if the pointer
 * leaves the base view during a press, the view undims and no click fires for that gesture.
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

class ToneKeySelectionConfirmationButton(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {
    @BindView(R.id.recordingButtonBaseView)
    lateinit var recordingButtonBaseView: ConstraintLayout

    @BindView(R.id.toneKeySelectionLabel)
    lateinit var toneKeySelectionLabel: ISingTextView

    @BindView(R.id.buttonBaseColor)
    lateinit var buttonBaseColor: View

    /**
     * Called on UP only when the pointer stayed inside the base view for the whole press.
     */
    var onClick: ActionCallback? = null
    /**
     * Set when a MOVE leaves the base view, and cleared by the UP or CANCEL that ends the gesture.
     */
    private var wasTouchCanceled = false;

    var outRect: Rect
    var location: IntArray

    init {
        inflate(context, R.layout.recording_tone_key_selection_button_view, this);
        // Must run before setup(), which reads the @BindView fields; otherwise those lateinit
        // properties would still be unset.
        ButterKnife.bind(this);
        setup();

        // These are assigned after the listener is attached, which works because only
        // isViewInBounds reads them, during touch events after construction.
        outRect = Rect()
        location = IntArray(2)
    }

    fun setup() {
        toneKeySelectionLabel.setTypeface(LayoutUtil.getSemiboldTypeFace(context));
        recordingButtonBaseView.outlineProvider = ViewOutlineProvider.BACKGROUND
        recordingButtonBaseView.clipToOutline = true
        setupTouchListeners()
    }

    private fun animatePressDown() {
        recordingButtonBaseView.animate()
            .alpha(0.7f)
            .setDuration(100)
            .withEndAction {
                recordingButtonBaseView.alpha = 0.7f
            }
            .start();
    }

    private fun animatePressUp() {
        recordingButtonBaseView.animate()
            .alpha(1.0f)
            .setDuration(100)
            .withEndAction {
                recordingButtonBaseView.alpha = 1.0f
            }
            .start();
    }

    /**
     * The drawing rect is local to the view, so it is moved by the view's screen position before
     * testing the raw screen coordinates.
     */
    private fun isViewInBounds(view: View, x: Int, y: Int): Boolean {
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    fun setupTouchListeners() {
        recordingButtonBaseView.setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {

                when (event?.action) {
                    // Returning true keeps this listener receiving the MOVE and UP events of the
                    // gesture.
                    MotionEvent.ACTION_DOWN -> {
                        animatePressDown()
                        return true
                    }

                    MotionEvent.ACTION_UP -> {
                        if (wasTouchCanceled) {
                            wasTouchCanceled = false;
                            return false;
                        }

                        animatePressUp();
                        onClick?.invoke()
                        return false
                    }

                    MotionEvent.ACTION_MOVE -> {
                        if (wasTouchCanceled)
                            return false;

                        //Check if pointer is outside of the layout bounds, if yes we want to reset the animation.
                        if (!isViewInBounds(v!!, event!!.rawX.toInt(), event.rawY.toInt())) {
                            animatePressUp();
                            wasTouchCanceled = true;
                            return false;
                        }
                    }

                    // A parent took the gesture: undim and clear the flag, with no click.
                    MotionEvent.ACTION_CANCEL -> {
                        animatePressUp()
                        wasTouchCanceled = false
                    }
                }

                // Other actions, including MOVE events that stay inside the button, are consumed.
                return true
            }
        })
    }
}
