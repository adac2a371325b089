/*
 * Wraps an image file on disk and reads pixel dimensions by letting BitmapFactory fill in its
 * Options, either from the file path or from a content Uri. The companion object also bounds the
 * side length of a new drawing.
 */
package com.talvenia.robert.pixart.common

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.net.Uri
import com.talvenia.robert.pixart.features.main.k.PixelPoint
import java.io.File
import kotlin.math.pow

class ImageFile(val file: File) {

  val baseName: String
    get() = file.name.substringBeforeLast('.')

  val imageSize: PixelPoint
    get() {
      val options = BitmapFactory.Options()
      BitmapFactory.decodeFile(file.path, options)
      return PixelPoint(options.outWidth, options.outHeight)
    }

  companion object {

    val maxBitmapWidth = Canvas().maximumBitmapWidth
    val maxBitmapSize = 5120

    // Side length derived from total memory (4 bytes per pixel), capped by the canvas limit
    fun calculateMaxDrawingSize(memoryStatus: MemoryStatus): Int {
      // With 4 GiB total memory, 4294967296 / 4 / 2 / 50 ≈ 10737418, whose square root truncates
      // to 3276. If total memory is unknown, the size falls back to 2048.
      val maxSize = memoryStatus.totalMemory?.let {
        ((it / 4f) / 2f / 50f).pow(0.5f).toInt()
      } ?: 2048
      return minOf(maxSize, minOf(maxBitmapWidth, maxBitmapSize))
    }

    fun decodeImageSize(context: Context, uri: Uri): PixelPoint? =
      context.contentResolver.openInputStream(uri)?.use { inputStream ->
        val options = BitmapFactory.Options()
        BitmapFactory.decodeStream(inputStream, null, options)
        PixelPoint(options.outWidth, options.outHeight)
      }
  }
}
