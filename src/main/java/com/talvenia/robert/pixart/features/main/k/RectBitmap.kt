package com.talvenia.robert.pixart.features.main.k

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect

class RectBitmap(srcBitmap: Bitmap, val rect: Rect) {
    val bitmap = Bitmap.createBitmap(rect.width(), rect.height(),
            Bitmap.Config.ARGB_8888)
            .also { Canvas(it).drawBitmap(srcBitmap, rect, Rect(0, 0, rect.width(), rect.height()), DrawPaints.plainPaint) }

    /**
     * After this call the bitmap must not be drawn or read.
     */
    fun recycleBitmap() {
        bitmap.recycle()
    }

    // Estimated memory use: 4 bytes per ARGB pixel plus 16 bytes for the rect's four ints.
    fun getByteCount(): Int {
        return  rect.size() * 4 + 16
    }

}
