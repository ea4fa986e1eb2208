/*
 * Blends two ARGB colours channel by channel, either as an equal average or as a weighted average,
 * and returns the packed colour.
 */
package com.beltavia.common

import android.graphics.Color

class ColorMixer {

    companion object {

        fun mixColors(color1: Int, color2: Int): Int {
            val alpha1 = Color.alpha(color1)
            val red1 = Color.red(color1)
            val green1 = Color.green(color1)
            val blue1 = Color.blue(color1)

            val alpha2 = Color.alpha(color2)
            val red2 = Color.red(color2)
            val green2 = Color.green(color2)
            val blue2 = Color.blue(color2)

            // Integer division truncates, so channels 255 and 0 give 127; alpha is averaged the
            // same way as the colour channels.
            val mixedAlpha = (alpha1 + alpha2) / 2 // 中间透明度
            val mixedRed = (red1 + red2) / 2 // 中间红色
            val mixedGreen = (green1 + green2) / 2 // 中间绿色
            val mixedBlue = (blue1 + blue2) / 2 // 中间蓝色

            return Color.argb(mixedAlpha, mixedRed, mixedGreen, mixedBlue)
        }

        fun mixColors(color1: Int, color2: Int, weight1:Float, weight2:Float): Int {
            val alpha1 = Color.alpha(color1)
            val red1 = Color.red(color1)
            val green1 = Color.green(color1)
            val blue1 = Color.blue(color1)

            val alpha2 = Color.alpha(color2)
            val red2 = Color.red(color2)
            val green2 = Color.green(color2)
            val blue2 = Color.blue(color2)

            // Dividing by the weight total normalises the weights, so 3 and 1 act as 0.75 and
            // 0.25: red 200 and 0 gives (600 + 0) / 4 = 150.
            val totalWeight = weight1 + weight2

            val mixedAlpha = (alpha1 * weight1 + alpha2 * weight2) / totalWeight
            val mixedRed = (red1 * weight1 + red2 * weight2) / totalWeight
            val mixedGreen = (green1 * weight1 + green2 * weight2) / totalWeight
            val mixedBlue = (blue1 * weight1 + blue2 * weight2) / totalWeight

            // toInt drops the fraction, so a mixed channel of 150.9 becomes 150.
            return Color.argb(mixedAlpha.toInt(), mixedRed.toInt(), mixedGreen.toInt(), mixedBlue.toInt())
        }
    }
}
