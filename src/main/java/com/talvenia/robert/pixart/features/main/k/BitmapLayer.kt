/*
 * Pairs a bitmap with a Canvas that draws into it. getPixelColor returns null outside the bitmap,
 * where Bitmap.getPixel would throw.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Bitmap
import android.graphics.Canvas

class BitmapLayer(val bitmap: Bitmap) {
    val canvas: Canvas = Canvas(bitmap)

    fun getPixelColor(pixel: PixelPoint): Int? = if (isInBounds(pixel)) bitmap.getPixel(pixel.x, pixel.y) else null

    fun isInBounds(pixel: PixelPoint) =
            pixel.x >= 0 && pixel.x < bitmap.width && pixel.y >= 0 && pixel.y < bitmap.height

}
