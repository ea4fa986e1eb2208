/*
 * Paints a vertical six-stop gradient over a rectangle, taking its colours from resources and
 * sizing the gradient to the height of the supplied view.
 */
package com.beltavia.common

import com.beltavia.R

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.View

class ISingPlayerGradientOverlayDrawable(context: Context, val view: View) :
    PaintDrawable() {

    init {
        setShape(RectShape())
        setShaderFactory(getCustomShader(context))
    }

    private fun getCustomShader(context: Context): ShapeDrawable.ShaderFactory {
        val colors =
            intArrayOf(
                context.resources.getColor(R.color.player_gradient1),
                context.resources.getColor(R.color.player_gradient2),
                context.resources.getColor(R.color.player_gradient3),
                context.resources.getColor(R.color.player_gradient4),
                context.resources.getColor(R.color.player_gradient5),
                context.resources.getColor(R.color.player_gradient6_a20))
        // Each offset places the colour at the same index, so the second colour sits 10% of the
        // way down; both arrays need the same length.
        val position = floatArrayOf(0f, 0.1f, 0.3f, 0.4f, 0.7f, 1f)

        return object : ShapeDrawable.ShaderFactory() {
            // The width and height passed in are ignored: the gradient runs from y = 0 to the
            // view's current height, and CLAMP repeats the end colours beyond that range.
            override fun resize(width: Int, height: Int): Shader {
                return LinearGradient(
                    0f,
                    0f,
                    0f,
                    view.height.toFloat(),
                    colors,
                    position,
                    Shader.TileMode.CLAMP
                )
            }
        }
    }
}
