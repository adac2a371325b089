/*
 * Holds two equal-size ARGB layers: primary holds new colors and secondary marks which pixels they
 * cover. drawTempDrawing first draws the mask with DST_OUT, which clears those target pixels in
 * proportion to the mask's alpha. It then draws primary on top, so the new pixels replace what lay
 * beneath instead of blending with it.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

class TempDrawing(width: Int, height: Int) {
    val primary = BitmapLayer(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))
    val secondary = BitmapLayer(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888))

    fun clearLayers() {
        primary.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        secondary.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    }

    companion object {
        val clearPaint = Paint().apply {
            isAntiAlias = false
            isFilterBitmap = false
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        }
    }

}

fun Canvas.drawTempDrawing(tempDrawing: TempDrawing, x: Float, y: Float, paint: Paint) {
    drawBitmap(tempDrawing.secondary.bitmap, x, y, TempDrawing.clearPaint)
    drawBitmap(tempDrawing.primary.bitmap, x, y, paint)
}
