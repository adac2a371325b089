package com.talvenia.robert.pixart.features.main.k

import android.graphics.Canvas
import android.graphics.Paint

fun Canvas.drawTempDrawing(tempDrawing: TempDrawing, x: Float, y: Float, paint: Paint) {
    // The mask must cut holes before primary is drawn. In the reverse order the mask would erase
    // primary.
    drawBitmap(tempDrawing.secondary.bitmap, x, y, TempDrawing.clearPaint)
    drawBitmap(tempDrawing.primary.bitmap, x, y, paint)
}
