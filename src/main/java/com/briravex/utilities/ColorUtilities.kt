/*
 * Does channel arithmetic on packed ARGB integers. Each function splits a color into four 8-bit
 * channels by shifting and masking, works on each channel separately, and repacks them in the same
 * order. Blending mixes alpha too, while increase and decrease keep the original alpha.
 */
package com.briravex.utilities

import android.content.Context
import androidx.annotation.ColorRes

object ColorUtilities {
    fun blend(color1: Int, color2: Int, ratio: Float): Int {
        // A ratio of 0 returns color1 and 1 returns color2. Values outside that range are clamped,
        // so 1.5 acts as 1.
        val clampedRatio = ratio.coerceIn(0.0f, 1.0f)
        val inverseRatio = 1.0f - clampedRatio
        // Each channel is truncated toward zero, so 0x00 and 0xff blended at 0.5 give 127.
        val a = ((((color1 shr 24) and 0xff) * inverseRatio) + (((color2 shr 24) and 0xff) * clampedRatio)).toInt()
        val r = ((((color1 shr 16) and 0xff) * inverseRatio) + (((color2 shr 16) and 0xff) * clampedRatio)).toInt()
        val g = ((((color1 shr 8) and 0xff) * inverseRatio) + (((color2 shr 8) and 0xff) * clampedRatio)).toInt()
        val b = ((((color1) and 0xff) * inverseRatio) + (((color2) and 0xff) * clampedRatio)).toInt()
        return a.shl(24) or r.shl(16) or g.shl(8) or b
    }

    fun decrease(color: Int, value: Int): Int {
        val a = (color shr 24) and 0xff
        // Only the red, green and blue bytes of value are used, and each result stops at 0. For
        // example, red 0x10 minus 0x30 gives 0.
        val r = Math.max(0, ((color shr 16) and 0xff) - ((value shr 16) and 0xff))
        val g = Math.max(0, ((color shr 8) and 0xff) - ((value shr 8) and 0xff))
        val b = Math.max(0, ((color) and 0xff) - ((value) and 0xff))
        return a.shl(24) or r.shl(16) or g.shl(8) or b
    }

    fun increase(color: Int, value: Int): Int {
        val a = (color shr 24) and 0xff
        // Each channel caps at 255, so 0xf0 plus 0x20 gives 0xff.
        val r = Math.min(255, ((color shr 16) and 0xff) + ((value shr 16) and 0xff))
        val g = Math.min(255, ((color shr 8) and 0xff) + ((value shr 8) and 0xff))
        val b = Math.min(255, ((color) and 0xff) + ((value) and 0xff))
        return a.shl(24) or r.shl(16) or g.shl(8) or b
    }

    fun getColorFromResource(context: Context, @ColorRes resource: Int): Int =
        context.resources.getColor(resource, null)
}
