/*
 * Pixel-level painting routines that write into a TempDrawing: the primary layer gets the new
 * colors and the secondary layer gets an opaque mark on each touched pixel. Each public routine
 * returns a Rect around what it touched, with exclusive right and bottom edges. floodFill and
 * replaceColor read colors from a separate BitmapLayer, stop when their coroutine is cancelled,
 * and call back once per row they process.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import java.util.Stack
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlinx.coroutines.isActive

object DrawingAlgorithms {

    /**
     * SRC mode makes a stamp replace pixels outright, so even a transparent color overwrites the
     * pixel instead of letting the old one show through.
     */
    private fun createPaint(color: Int): Paint {
        return Paint().apply {
            this.color = color
            isAntiAlias = false
            isFilterBitmap = false
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
    }

    // A pixel can be filled when it is not yet marked in the mask layer and still has the target color.
    private fun canFill(x: Int, y: Int, layer: BitmapLayer, drawing: TempDrawing, color: Int): Boolean =
            drawing.secondary.bitmap.getPixel(x, y) == 0x0 && layer.bitmap.getPixel(x, y) == color

    /**
     * The square covers x from point.x - size + offset through point.x + size inclusive, so size 1
     * with offset 0 gives 3 pixels and size 2 with offset 1 gives 4. The mask is drawn with
     * plainPaint, whose default color is opaque black.
     */
    private fun stampBrush(point: PixelPoint, paint: Paint, size: Int, offset: Int, drawing: TempDrawing): Rect {
        val rect = Rect(point.x - size + offset, point.y - size + offset, point.x + size + 1, point.y + size + 1)
        drawing.primary.canvas.drawRect(rect, paint)
        drawing.secondary.canvas.drawRect(rect, DrawPaints.plainPaint)
        return rect
    }

    // Scanline flood fill; stops early when the coroutine is cancelled.
    suspend fun floodFill(start: PixelPoint, color: Int, layer: BitmapLayer, drawing: TempDrawing, onRowFilled: () -> Unit): Rect {
        //add some limit for beginning rect
        val rect = Rect()
        if (!layer.isInBounds(start)) return rect
        val pixelColor = layer.bitmap.getPixel(start.x, start.y)
        // Filling with the color already present would change nothing, so the empty rect is
        // returned.
        if (color == pixelColor) return rect

        val queue = Stack<PixelPoint>()
        queue.push(start)

        while (queue.size > 0 && coroutineContext.isActive) {
            val node = queue.pop()
            val n = node.y
            var w = node.x
            var e = node.x
            var northChecked = false
            var southChecked = false

            // Widens the run both ways from the seed, and w stops one pixel left of the run, hence
            // the increment below. For example, seed x=3 with fillable x=1..4 ends with w=0 and
            // e=5, then w=1.
            while (w >= 0 && canFill(w, n, layer, drawing, pixelColor)) w--
            while (e < layer.bitmap.width && canFill(e, n, layer, drawing, pixelColor)) e++

            w++

            while (w < e) {
                drawing.primary.bitmap.setPixel(w, n, color)
                // The source layer is never recolored, so this mask mark is what makes canFill
                // reject the pixel later. Without it the fill would revisit the same rows
                // endlessly.
                drawing.secondary.bitmap.setPixel(w, n, 0xFF000000.toInt())
                rect.union(w, n, w + 1, n + 1)

                val canFillNorth = n > 0 && canFill(w, n - 1, layer, drawing, pixelColor)
                // Only the first fillable pixel of each run above is pushed. The flag resets when
                // the run breaks, so a separate run further along gets its own seed.
                if (!northChecked && canFillNorth) {
                    queue.push(PixelPoint(w, n - 1))
                    northChecked = true
                } else if (northChecked && !canFillNorth) {
                    northChecked = false
                }

                val canFillSouth = n + 1 < layer.bitmap.height && canFill(w, n + 1, layer, drawing, pixelColor)
                if (!southChecked && canFillSouth) {
                    queue.push(PixelPoint(w, n + 1))
                    southChecked = true
                } else if (southChecked && !canFillSouth) {
                    southChecked = false
                }
                w++
            }

            onRowFilled()
        }
        // Each filled pixel is united as its own 1x1 rect, so right and bottom are exclusive. A
        // cancelled fill returns the partial bounds.
        return rect
    }

    fun drawLine(start: PixelPoint, end: PixelPoint, color: Int, size: Int, drawing: TempDrawing): Rect {
        val brushSize = size / 2
        val brushOffset = if (size % 2 == 0) 1 else 0
        val paint = createPaint(color)
        val delta = end - start
        // When delta.x is 0 this is infinite, so i / factor below yields 0 and a vertical line
        // keeps its x. When both deltas are 0 it is NaN, but then no loop iteration runs.
        val factor: Float = delta.y.toFloat() / delta.x
        val rect = Rect()

        rect.union(stampBrush(start, paint, brushSize, brushOffset, drawing))
        rect.union(stampBrush(end, paint, brushSize, brushOffset, drawing))

        if (abs(delta.x) >= abs(delta.y)) {
            // Starting from the end with the smaller x lets i count upward; the slope is the same
            // from either end.
            val calcStart = if (start.x <= end.x) start else end
            for (i in 1 until abs(delta.x)) {
                val calcX = calcStart.x + i
                // Adding 0.5 before toInt rounds to the nearest row for non-negative values. From
                // (0,0) to (4,2) the factor is 0.5, and i=1, 2, 3 give y=1, 1, 2.
                val calcY = (calcStart.y + 0.5f + i * factor).toInt()
                rect.union(stampBrush(PixelPoint(calcX, calcY), paint, brushSize, brushOffset, drawing))
            }
        } else {
            val calcStart = if (start.y <= end.y) start else end
            for (i in 1 until abs(delta.y)) {
                val calcX = (calcStart.x + 0.5f + i / factor).toInt()
                val calcY = calcStart.y + i
                rect.union(stampBrush(PixelPoint(calcX, calcY), paint, brushSize, brushOffset, drawing))
            }
        }
        return rect
    }

    fun drawPoint(point: PixelPoint, color: Int, size: Int, drawing: TempDrawing): Rect {
        val brushSize = size / 2
        val brushOffset = if (size % 2 == 0) 1 else 0
        val paint = createPaint(color)
        return stampBrush(point, paint, brushSize, brushOffset, drawing)
    }

    suspend fun replaceColor(color: Int, newColor: Int, layer: BitmapLayer, drawing: TempDrawing, onRowDone: () -> Unit): Rect {
        val rect = Rect()
        for (y in 0 until layer.bitmap.height) {
            for (x in 0 until layer.bitmap.width) {
                // Unlike floodFill, cancellation is checked at every pixel, and a match requires
                // the exact ARGB value.
                if (!coroutineContext.isActive) return rect
                if (layer.bitmap.getPixel(x, y) == color) {
                    drawing.primary.bitmap.setPixel(x, y, newColor)
                    drawing.secondary.bitmap.setPixel(x, y, 0xFF000000.toInt())
                    rect.union(x, y, x + 1, y + 1)
                }
            }
            onRowDone()
        }
        return rect
    }

}
