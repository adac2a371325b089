/*
 * Keeps bounded undo and redo histories for a drawing as rectangular bitmap snapshots, held in two
 * stacks whose newest entry sits at the head. pushFrame is called with a region's content before a
 * change: it empties the redo stack and may drop the oldest undo frames to stay within memory.
 * undo and redo move a frame between the stacks. Each records the layer's current region onto the
 * opposite stack, paints the popped snapshot back over the same rect, then recycles that snapshot.
 */
package com.talvenia.robert.pixart.features.main.k

import android.graphics.Bitmap
import android.graphics.Rect
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talvenia.robert.pixart.common.MemoryStatus
import java.util.ArrayDeque

class UndoStack(
    private val memoryStatus: MemoryStatus
) {
    /**
     * push and pop work at the head, so pollLast in trimUndoToMemory removes the oldest frame.
     */
    private val undoFrames = ArrayDeque<RectBitmap>()
    private val redoFrames = ArrayDeque<RectBitmap>()

    private fun clearRedoFrames() {
        redoFrames.forEach { it.recycleBitmap() }
        redoFrames.clear()
    }

    private fun trimUndoToMemory() {
        val availableMemory = memoryStatus.availableMemory
        val threshold = memoryStatus.threshold

        if (availableMemory == null || threshold == null) {
            FirebaseCrashlytics.getInstance().recordException(
                Exception("Null availableMemory or threshold")
            )
            return
        }

        // Clear some undo frames to make space for new frame
        var numBytesToClear = ((2 * threshold) - availableMemory)
        while (numBytesToClear > 0) {
            val frameToRemove = undoFrames.pollLast()
            if (frameToRemove == null) {
                FirebaseCrashlytics.getInstance().recordException(
                    Exception("Cannot drop undo frame - empty undo stack ")
                )
                return
            }
            numBytesToClear -= frameToRemove.getByteCount().toLong()

            frameToRemove.recycleBitmap()
        }
    }

    /**
     * pop throws NoSuchElementException on an empty stack, so call this only when canRedo is true.
     */
    fun redo(dstDrawing: BitmapLayer) {
        val f = redoFrames.pop()

        undoFrames.push(RectBitmap(dstDrawing.bitmap, f.rect))

        dstDrawing.canvas.drawBitmap(f.bitmap, null, f.rect, DrawPaints.srcPaint)
        f.recycleBitmap()
    }

    /**
     * pop throws NoSuchElementException on an empty stack, so call this only when canUndo is true.
     */
    fun undo(dstDrawing: BitmapLayer) {
        val f = undoFrames.pop()

        redoFrames.push(RectBitmap(dstDrawing.bitmap, f.rect))

        dstDrawing.canvas.drawBitmap(f.bitmap, null, f.rect, DrawPaints.srcPaint)
        f.recycleBitmap()
    }

    fun clearAll() {
        undoFrames.forEach { it.recycleBitmap() }
        undoFrames.clear()

        redoFrames.forEach { it.recycleBitmap() }
        redoFrames.clear()
    }

    fun canUndo(): Boolean {
        return undoFrames.isNotEmpty()
    }

    fun canRedo(): Boolean {
        return redoFrames.isNotEmpty()
    }

    fun pushFrame(srcBitmap: Bitmap, rect: Rect) {
        // Clear redo frames (since we have mutated the canvas)
        clearRedoFrames()

        // Clear some undo frames to make space (if needed)
        trimUndoToMemory()

        // Push new undo frame
        undoFrames.push(RectBitmap(srcBitmap, rect))
    }
}
