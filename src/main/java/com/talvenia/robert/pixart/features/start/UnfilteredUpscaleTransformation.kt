/*
 * Picasso transformation that scales a bitmap so its shorter side becomes 400 pixels, keeping the
 * aspect ratio, with filtering off so pixels stay hard-edged.
 */
package com.talvenia.robert.pixart.features.start

import android.graphics.Bitmap
import com.squareup.picasso.Transformation
import kotlin.math.min
import kotlin.math.roundToInt

class UnfilteredUpscaleTransformation : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val width = source.width
        val height = source.height
        // Example: a 32×16 source gives 400/16 = 25, so the result is 800×400; a source whose
        // short side exceeds 400 is shrunk instead.
        val scaleFactor = 400.0 / min(width, height)
        val upscaledWidth = (width * scaleFactor).roundToInt()
        val upscaledHeight = (height * scaleFactor).roundToInt()
        val result = Bitmap.createScaledBitmap(source, upscaledWidth, upscaledHeight, false)
        // Picasso expects the source to be recycled when a new bitmap is returned.
        // createScaledBitmap may return the same object when the size is unchanged, and that
        // object must stay alive.
        if (result != source) {
            source.recycle()
        }
        return result
    }

    override fun key(): String {
        return "com.talvenia.robert.pixart.features.start.UnfilteredUpscaleTransformation"
    }
}
