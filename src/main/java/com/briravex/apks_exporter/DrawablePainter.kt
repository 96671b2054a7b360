/*
 * Adapts an Android Drawable into a Compose Painter, taking its size from the drawable and drawing
 * onto the native canvas.
 */
package com.briravex.apks_exporter

import android.graphics.drawable.Drawable
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.painter.Painter

class DrawablePainter(
    private val drawable: Drawable
) : Painter() {

    override val intrinsicSize: Size
        get() = drawable.run {
            // A non-positive width or height, such as -1, falls back to 48 by 48.
            if (intrinsicWidth > 0 && intrinsicHeight > 0) {
                Size(intrinsicWidth.toFloat(), intrinsicHeight.toFloat())
            } else {
                Size(48f, 48f)
            }
        }

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            drawable.setBounds(0, 0, size.width.toInt(), size.height.toInt())
            drawable.draw(canvas.nativeCanvas)
        }
    }

}
