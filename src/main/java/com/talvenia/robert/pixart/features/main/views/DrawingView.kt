/*
 * Shows a pixel bitmap scaled to fit and centred in the view, with user pan (offset), zoom
 * (scale), an optional grid and a border. Touch input becomes tap, drag, two-finger pan and pinch
 * callbacks, given in both screen and bitmap-pixel coordinates. Setting bitmap or tempDrawing
 * marks an off-screen buffer of the bitmap's size for recomposition; onDraw copies the bitmap and
 * overlay into it once, then blits it into bounds on every frame. setDimensConsts derives
 * bitmapScale, bitmapOrigin and cellSize, and the bitmap setter, scale setter and onSizeChanged
 * rerun it.
 */
package com.talvenia.robert.pixart.features.main.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.talvenia.robert.pixart.features.main.k.BitmapLayer
import com.talvenia.robert.pixart.features.main.k.DrawPaints
import com.talvenia.robert.pixart.features.main.k.PixelPoint
import com.talvenia.robert.pixart.features.main.k.TempDrawing
import com.talvenia.robert.pixart.features.main.k.Vector2
import com.talvenia.robert.pixart.features.main.k.drawTempDrawing

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

@SuppressLint("ClickableViewAccessibility")
class DrawingView : View {
    internal var bitmap: Bitmap? = null
        set(value) {
            value?.let {
                if (width != field?.width || height != field?.height) {
                    setUpBuffer(it)
                }
                setDimensConsts(it)
            }

            field = value
            needsRedraw = true
            invalidate()
        }
    internal var tempDrawing: TempDrawing? = null
        set(value) {
            field = value
            needsRedraw = true
            invalidate()
        }

    /**
     * Only true draws the grid; null behaves like false.
     */
    internal var gridEnabled: Boolean? = null
        set(value) {
            field = value
            invalidate()
        }

    internal var onClick: ((PixelPoint?) -> Unit)? = null
    /**
     * onDrag gets the current and previous screen points, then the image pixels under the current,
     * previous and start points. Each pixel is null until the constants are set.
     */
    internal var onDrag: ((
        Vector2,
        Vector2,
        PixelPoint?,
        PixelPoint?,
        PixelPoint?
    ) -> Unit)? = null
    internal var onPointerUp: (() -> Unit)? = null

    internal var onTwoPointerDrag: ((Vector2) -> Unit)? = null
    internal var onScale: ((Float) -> Unit)? = null

    /**
     * These stay null until setDimensConsts first runs, and onDraw and toImagePoint do nothing
     * while they are.
     */
    private var bitmapScale: Float? = null
    private var bitmapOrigin: Vector2? = null
    private var cellSize: Int? = null

    private var drawBuffer: BitmapLayer? = null

    /**
     * Set by a second finger and cleared only by the next ACTION_DOWN, so a gesture that had two
     * fingers ends with no onClick or onDrag.
     */
    private var multiTouch = false
    private var lastPointer: Vector2? = null
    private var secondPointer: Vector2? = null
    private var startPoint: Vector2? = null

    /**
     * Centres the bitmap at the given scale. For a 32 px bitmap at 33.75 in a 1080×1920 view, x is
     * (1080 − 1080) / 2 = 0 and y is (1920 − 1080) / 2 = 420.
     */
    private fun centerBitmapOffset(bitmap: Bitmap, scale: Float) =
        Vector2(
            (width - scale * bitmap.width) / 2,
            (height - scale * bitmap.height) / 2
        )

    // Grid spacing in bitmap pixels: a power of 4, coarser when the bitmap is drawn smaller
    private fun gridCellSize(scale: Float): Int = max(
        4.0.pow(
            (ln(GRID_SIZE / scale) / ln(4.0).toFloat() + 1).toInt()
        ).toInt(),
        1
    )

    private val bounds: Rect = Rect()

    /**
     * Undoes the drawing transform. With origin (0, 420), offset (0, 0) and scale 33.75, a touch
     * at (135, 500) gives (4, 2.37) before toPixel.
     */
    private fun toImagePoint(p: Vector2): PixelPoint? {
        val bs = this.bitmapScale ?: return null
        val bo = this.bitmapOrigin ?: return null

        return ((p - bo - offset) / bs).toPixel()
    }

    /**
     * Largest uniform scale that fits the bitmap in the view, multiplied by the user scale. A
     * 32×32 bitmap in a 1080×1920 view gives min(33.75, 60) = 33.75 at scale 1.
     */
    private fun fitScale(bitmap: Bitmap): Float {
        return min(width / bitmap.width.toFloat(), height / bitmap.height.toFloat()) * scale
    }

    /**
     * Pans the image in screen pixels. It is added at draw and touch time, so only a redraw is
     * needed.
     */
    internal var offset = Vector2(0f, 0f)
        set(value) {
            field = value
            invalidate()
        }
    /**
     * fitScale multiplies by this, so the constants are recomputed here.
     */
    internal var scale = 1f
        set(value) {
            field = value
            bitmap?.let { setDimensConsts(it) }
            invalidate()
        }

    init {
        setOnTouchListener { _, event ->
            val pointer = Vector2(event.x, event.y)

            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    multiTouch = false
                    lastPointer = pointer
                    startPoint = pointer
                }
                MotionEvent.ACTION_POINTER_DOWN -> {
                    multiTouch = true
                    secondPointer = Vector2(event.getX(1), event.getY(1))
                }
                MotionEvent.ACTION_MOVE -> {
                    val lp = lastPointer ?: return@setOnTouchListener false
                    val sp = startPoint ?: return@setOnTouchListener false

                    // Moves count only once the pointer is 25 view pixels from where it went down;
                    // before that, lastPointer still follows it.
                    if ((sp - pointer).length() >= DRAG_TOUCH_THRESHOLD) {
                        if (!multiTouch) {
                            onDrag?.invoke(
                                pointer,
                                lp,
                                toImagePoint(pointer),
                                toImagePoint(lp),
                                toImagePoint(sp)
                            )
                        } else {
                            if (event.pointerCount > 1) {
                                val second = Vector2(event.getX(1), event.getY(1))
                                val lastSecond = secondPointer

                                if (lastSecond != null) {
                                    // Pans by the mean of both fingers' movement and zooms by the
                                    // ratio of their spacing. Fingers moving from 100 to 110 apart
                                    // give onScale(1.1).
                                    onTwoPointerDrag?.invoke(((pointer - lp) + second - lastSecond) / 2f)
                                    onScale?.invoke((pointer - second).length() / (lp - lastSecond).length())

                                    secondPointer = second
                                }
                            }
                        }
                    }

                    lastPointer = pointer
                }
                MotionEvent.ACTION_UP -> {
                    val lp = lastPointer ?: return@setOnTouchListener false
                    val sp = startPoint ?: return@setOnTouchListener false

                    if (!multiTouch) {
                        // Within the threshold the gesture is a tap; otherwise the last segment is
                        // sent as a final drag.
                        if ((sp - pointer).length() <= DRAG_TOUCH_THRESHOLD) {
                            onClick?.invoke(toImagePoint(pointer))
                        } else {
                            onDrag?.invoke(
                                pointer,
                                lp,
                                toImagePoint(pointer),
                                toImagePoint(lp),
                                toImagePoint(sp)
                            )
                        }
                    }
                    // Fires on every ACTION_UP, whether the gesture was single or multi-touch.
                    onPointerUp?.invoke()
                }
                else -> return@setOnTouchListener false
            }
            true
        }
    }

    /**
     * bitmapScale must be set first, since the origin and cell size are derived from it.
     */
    private fun setDimensConsts(bitmap: Bitmap) {
        bitmapScale = fitScale(bitmap)
        bitmapOrigin = centerBitmapOffset(bitmap, bitmapScale!!)
        cellSize = gridCellSize(bitmapScale!!)
    }

    private fun setUpBuffer(bitmap: Bitmap) {
        // The old buffer bitmap is recycled before a new one, the same size as the bitmap,
        // replaces it.
        drawBuffer?.bitmap?.recycle()
        drawBuffer = BitmapLayer(Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        drawBuffer?.bitmap?.recycle()
        drawBuffer = null
    }

    // The buffer released at detach is made again, and recomposed at the next draw.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (drawBuffer == null) {
            bitmap?.let { setUpBuffer(it) }
            needsRedraw = true
        }
    }

    /**
     * Stays false between content changes, so pans, zooms and grid toggles only re-blit the
     * buffer.
     */
    private var needsRedraw = true

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val bitmap = bitmap ?: return
        val bs = bitmapScale ?: return
        val bo = bitmapOrigin ?: return
        val cs = cellSize ?: return

        // The buffer is at bitmap resolution: the bitmap goes in with its top-left at 0,0, and the
        // overlay is drawn on top.
        if (needsRedraw) {
            drawBuffer?.canvas?.let {
                it.drawBitmap(bitmap, 0f, 0f, DrawPaints.srcPaint)
                // draw temp
                tempDrawing?.let { t ->
                    it.drawTempDrawing(t, 0f, 0f, DrawPaints.plainPaint)
                }
            }

            needsRedraw = false
        }

        // This is the screen rect of the scaled bitmap; with the example above it is (0, 420,
        // 1080, 1500). The Rect field is reused on each draw.
        bounds.set(
            (bo.x + offset.x).toInt(),
            (bo.y + offset.y).toInt(),
            (bo.x + offset.x + (bitmap.width * bs)).toInt(),
            (bo.y + offset.y + (bitmap.height * bs)).toInt()
        )

        drawBuffer?.bitmap?.let {
            canvas.drawBitmap(it, null, bounds, DrawPaints.plainPaint)
        }

        canvas.drawRect(bounds, borderPaint)

        // Lines fall every cs bitmap pixels, bs·cs screen pixels apart. Both loops run from 1 to
        // size / cs, so a 32 px bitmap with cs 4 gets 8 lines each way, the last on the right or
        // bottom edge.
        if (gridEnabled == true) {
            for (x in 1..bitmap.width / cs) {
                canvas.drawLine(bounds.left + (x * bs * cs), bounds.top.toFloat(), bounds.left + (x * bs * cs), bounds.bottom.toFloat(), gridPaint)
            }
            for (y in 1 until bitmap.height / cs + 1) {
                canvas.drawLine(bounds.left.toFloat(), bounds.top + (y * bs * cs), bounds.right.toFloat(), bounds.top + (y * bs * cs), gridPaint)
            }
        }
    }

    /**
     * fitScale depends on the view size, so the constants follow resizes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        bitmap?.let { setDimensConsts(it) }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    companion object {
        // gridCellSize takes 4 to the integer part of log4(16 / scale) + 1, floored at 1. Scale 2
        // gives 16, scale 16 gives 4, and scale 64 or more gives 1.
        private const val GRID_SIZE = 16

        private const val DRAG_TOUCH_THRESHOLD = 25

        private val gridPaint = Paint().apply {
            color = 0xffb0b0b0L.toInt()
            style = Paint.Style.STROKE
        }

        private val borderPaint = Paint().apply {
            color = 0xffb0b0b0L.toInt()
            style = Paint.Style.STROKE
            strokeWidth = 3f
        }
    }
}
