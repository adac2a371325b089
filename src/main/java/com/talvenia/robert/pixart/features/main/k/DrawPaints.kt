/*
 * Shared pixel-exact paints with anti-aliasing and bitmap filtering turned off. plainPaint blends
 * normally, while srcPaint's SRC mode overwrites destination pixels, alpha included.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

object DrawPaints {
    val plainPaint = Paint().apply {
        isAntiAlias = false
        isFilterBitmap = false
    }

    val srcPaint = Paint().apply {
        isAntiAlias = false
        isFilterBitmap = false
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
    }
}
