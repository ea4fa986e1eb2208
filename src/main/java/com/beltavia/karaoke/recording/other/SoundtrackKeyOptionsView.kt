/*
 * Implements a key-picker overlay with five option tiles, a dim backdrop, a bottom drawer and a
 * confirm button, all inflated from KeyOptionsBinding. Each tile's key is parsed from the text of
 * its second child. A tap moves the old selection into previouslySelectedKey, stores the new one
 * and restyles the tiles through updateBackgrounds. Tapping the backdrop or the confirm button
 * reports selectedKey to the listener. config must run before any tap because both key fields are
 * lateinit, and show/hide are guarded by the isVisible flag.
 */
package com.beltavia.karaoke.recording.other

import com.beltavia.R

import animation.BezierInterpolatorFactory
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.beltavia.common.ISingTextView
import com.beltavia.common.LayoutUtil
import com.beltavia.karaoke.recording.views.ToneKeySelectionConfirmationButton
import com.beltavia.state.AppSettings
import com.beltavia.databinding.KeyOptionsBinding

/**
 * Has only the two-argument constructor, so it is built from layout XML or with explicit attrs.
 */
class SoundtrackKeyOptionsView(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Called only from backdrop and confirm taps; tile taps just change the selection.
     */
    interface KeyOptionsListener{
        fun optionSelected(key: SoundtrackKey)
    }

    private val binding: KeyOptionsBinding
    private val container: View
    private var titleTextView: ISingTextView
    private var toneKeyBottomDrawer: ConstraintLayout

    /**
     * Length in milliseconds of the show and hide animations; tile restyling uses its own 200 ms.
     */
    private val animationDuration: Long = 300

    /**
     * Vertical pixel distance the drawer slides: it starts this far below its rest position on
     * show and ends there on hide.
     */
    private val bottomButtonsTransformDiff = 600f
    /**
     * Control points passed to BezierInterpolatorFactory for the show easing; hide uses
     * AccelerateDecelerateInterpolator instead.
     */
    private val controlPoint1 = Pair(0.8f,0f)
    private val controlPoint2 = Pair(0.2f,1f)

    /**
     * Starts false, so hide before the first show returns at once, and a repeated show while
     * visible does nothing.
     */
    private var isVisible: Boolean = false

    /**
     * Reading either key before config throws UninitializedPropertyAccessException, and any tile,
     * backdrop or confirm tap reads selectedKey.
     */
    private lateinit var selectedKey: SoundtrackKey
    private lateinit var previouslySelectedKey: SoundtrackKey
    private var keyOptionsListener: KeyOptionsListener? = null

    private var toneKeySelectionConfirmationButton: ToneKeySelectionConfirmationButton
    private var backgroundSongColorView: View

    private var songKeySelectionDimView: ConstraintLayout
    private var optionViews: List<FrameLayout>

    init {
        binding = KeyOptionsBinding.inflate(LayoutInflater.from(context), this, true)
        container = binding.root


        // Each FrameLayout is expected to hold its background at child 0 and its text at child 1.
        optionViews = listOf(
            binding.firstKeyOption,
            binding.secondKeyOption,
            binding.thirdKeyOption,
            binding.fourthKeyOption,
            binding.fifthKeyOption
        )

        songKeySelectionDimView = container.findViewById(R.id.song_key_selection_dim)
        titleTextView = container.findViewById(R.id.select_key_text_view)
        toneKeyBottomDrawer = container.findViewById(R.id.tone_key_bottom_drawer)
        toneKeySelectionConfirmationButton  = container.findViewById(R.id.tone_key_selection_confirmation_button)
        backgroundSongColorView = container.findViewById(R.id.background)

        // Color.parseColor throws IllegalArgumentException if the session color string is not a
        // recognized color.
        backgroundSongColorView.setBackgroundColor(Color.parseColor(AppSettings.Session.songColor))




        // Clips the drawer's children to the outline of its background drawable.
        toneKeyBottomDrawer.outlineProvider = ViewOutlineProvider.BACKGROUND
        toneKeyBottomDrawer.clipToOutline = true


        titleTextView.typeface = LayoutUtil.getExtraBoldTypeFace(context)

        // The drawer's layout height is raised by this value, e.g. 400 px plus a 48 px bar gives
        // 448 px.
        val navBarHeight = LayoutUtil.getNavigationDimensions(context)


        (toneKeyBottomDrawer.layoutParams as LayoutParams).height += navBarHeight

        // Changing the params object alone requests no new layout; assigning it back through
        // setLayoutParams does.
        toneKeyBottomDrawer.layoutParams = toneKeyBottomDrawer.layoutParams


        // Neither step reads the lateinit keys, so init completes without config.
        initClickCallbacks()

        prepareOptions()

    }

    /**
     * Parses the text up to the first '+', or the whole text if there is none: '3+' gives 3 and
     * '-2' gives -2. Other non-integer text throws NumberFormatException.
     */
    private fun getIntValueFromTextView(tv: TextView): Int {
        return Integer.parseInt(tv.text.toString().substringBefore("+"))
    }

    /**
     * Throws ClassCastException if the view is not a FrameLayout or its second child is not a
     * TextView.
     */
    private fun getSoundtrackKeyFromParentView(parentView: View): SoundtrackKey {
        // Extract the view that has text
        val textView: TextView = (parentView as FrameLayout).getChildAt(1) as TextView

        return SoundtrackKey.fromInt(getIntValueFromTextView(textView))
    }


    private fun initClickCallbacks(){


        for (button: FrameLayout in optionViews){
            // Shifts the current key into previouslySelectedKey before replacing it, so
            // updateBackgrounds can find the tile to fade out. Tapping the already-selected tile
            // makes both keys equal, so only that tile's select animation replays.
            button.setOnClickListener { it ->
                previouslySelectedKey = selectedKey

                //Does the click listener for each option selection
                selectedKey = getSoundtrackKeyFromParentView(it)
                updateBackgrounds()

            }
        }



        // Neither this callback nor the confirm one hides the view, and with no listener set
        // nothing is sent.
        songKeySelectionDimView.setOnClickListener {
            keyOptionsListener?.optionSelected(selectedKey)

        }

        toneKeySelectionConfirmationButton.onClick = {
            keyOptionsListener?.optionSelected(selectedKey)
        }


    }


    /**
     * Re-parses the tile text on each call instead of caching a key per tile.
     */
    private fun isPreviouslySelected(parentView: FrameLayout): Boolean{
        val parentViewKey = getSoundtrackKeyFromParentView(parentView)

        return parentViewKey == previouslySelectedKey
    }


    private fun isSelected(parentView: FrameLayout): Boolean{
        val parentViewKey = getSoundtrackKeyFromParentView(parentView)

        return parentViewKey == selectedKey
    }

    private fun prepareOptions(){
        // Sets every tile to clip to its background outline and use the semibold face, which
        // updateBackgrounds also uses for unselected tiles.
        for (parentView: FrameLayout in optionViews){
            val tv = parentView.getChildAt(1) as ISingTextView
            parentView.outlineProvider = ViewOutlineProvider.BACKGROUND
            parentView.clipToOutline = true


            tv.typeface = LayoutUtil.getSemiboldTypeFace(context)

        }


    }

    /**
     * Typeface is set on every tile, but color and alpha change only on the tile losing selection
     * and the one holding it. E.g. moving from key 0 to key 2 fades tile 0's background to 0.1
     * alpha and animates its text from darkTextColor to lightTextColor. Tile 2 goes to alpha 1
     * with darkTextColor text, both over 200 ms.
     */
    private fun updateBackgrounds(){

        val darkTextColor = Color.parseColor("#2A2825")
        val lightTextColor = Color.parseColor("#FFFFFF")

        for (parentView: FrameLayout in optionViews){

            val tv = parentView.getChildAt(1) as ISingTextView

            val bg = parentView.getChildAt(0)




            tv.typeface = if(isSelected(parentView)) LayoutUtil.getBoldTypeFace(context) else LayoutUtil.getSemiboldTypeFace(context)

            // Runs only when the selection moved away from this tile; after config both keys
            // match, so it is skipped.
            if(isPreviouslySelected(parentView) && !isSelected(parentView)){
                val duration: Long = 200

                ValueAnimator.ofObject(ArgbEvaluator(), darkTextColor, lightTextColor).apply {
                    addUpdateListener { animator ->
                        tv.setTextColor(animator.animatedValue as Int)
                    }
                    this.duration = duration
                    start()
                }

                bg.animate()
                    .alpha(0.1f)
                    .setDuration(duration)
                    .start()
                continue
            }

            if(isSelected(parentView)){

                val duration: Long = 200

                ValueAnimator.ofObject(ArgbEvaluator(), lightTextColor, darkTextColor).apply {
                    addUpdateListener { animator ->
                        tv.setTextColor(animator.animatedValue as Int)
                    }
                    this.duration = duration
                    start()
                }

                bg.animate()
                    .alpha(1f)
                    .setDuration(duration)
                    .start()
            }
        }

    }

    /**
     * Sets both keys to the same value, so updateBackgrounds animates only that tile into the
     * selected style.
     */
    fun config(key: SoundtrackKey){
        previouslySelectedKey = key
        selectedKey = key

        updateBackgrounds()

    }

    /**
     * Starts fade-out and slide-down animations over 300 ms, then sets GONE in the same call
     * instead of waiting for them to finish.
     */
    fun hide(){
        if (!isVisible){
            return
        }
        isVisible = false


        val dimAnimation = AlphaAnimation(1f, 0f)
        val containerAnimation = AlphaAnimation(1f, .99f)

        val toneKeyBottomDrawerAnimation = TranslateAnimation(
            0f, //... x start
            0f, //... x end
            0f, //... y start
            bottomButtonsTransformDiff, //... y end
        )

        val interpolator = AccelerateDecelerateInterpolator()
        toneKeyBottomDrawerAnimation.interpolator = interpolator
        dimAnimation.interpolator = interpolator
        containerAnimation.interpolator = interpolator

        toneKeyBottomDrawerAnimation.setDuration(animationDuration)
        dimAnimation.setDuration(animationDuration)
        containerAnimation.setDuration(animationDuration)

        songKeySelectionDimView.startAnimation(dimAnimation)
        toneKeyBottomDrawer.startAnimation(toneKeyBottomDrawerAnimation)
        startAnimation(containerAnimation)

        this.visibility = GONE
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setListener(listener: KeyOptionsListener){
        keyOptionsListener = listener
    }

    /**
     * Sets VISIBLE before starting the animations. The drawer then slides up from 600 px below
     * while the backdrop fades in, all over 300 ms.
     */
    fun show(){
        if (isVisible){
            return
        }
        isVisible = true
        this.visibility = VISIBLE

        val dimAnimation = AlphaAnimation(0f, 1f)
        val containerAnimation = AlphaAnimation(.99f, 1f)

        // Create the new animation
        val toneKeyBottomDrawerAnimation = TranslateAnimation(
            0f, //... x start
            0f, //... x end
            bottomButtonsTransformDiff, //... y start
            0f, //... y end
        )
        val interpolator = BezierInterpolatorFactory.create(controlPoint1.first, controlPoint1.second, controlPoint2.first, controlPoint2.second)
        toneKeyBottomDrawerAnimation.interpolator = interpolator
        dimAnimation.interpolator = interpolator
        containerAnimation.interpolator = interpolator

        toneKeyBottomDrawerAnimation.duration = animationDuration
        dimAnimation.duration = animationDuration
        containerAnimation.duration = animationDuration

        // Start the animation
        songKeySelectionDimView.startAnimation(dimAnimation)
        toneKeyBottomDrawer.startAnimation(toneKeyBottomDrawerAnimation)
        startAnimation(containerAnimation)

    }




}
