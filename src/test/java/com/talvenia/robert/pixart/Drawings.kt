package com.talvenia.robert.pixart

import android.Manifest
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Test helpers: the app's Pixart folder and PNG drawings made in it. */
object Drawings {

    val application: Application get() = RuntimeEnvironment.getApplication()

    val folder: File get() = File(application.getExternalFilesDir(null), "Pixart").apply { mkdirs() }

    /**
     * What Android does before the app runs and Robolectric leaves out: it starts the manifest's
     * Picasso provider; and the user grants the storage permission.
     */
    fun start() {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${application.packageName}.com.squareup.picasso")
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /** A PNG of the given size, filled with [color], with its top left pixel [corner]. */
    fun make(name: String, width: Int = 4, height: Int = 3, color: Int = Color.BLUE, corner: Int = color): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(color)
        bitmap.setPixel(0, 0, corner)
        val file = File(folder, "$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    fun pixels(file: File): Bitmap = android.graphics.BitmapFactory.decodeFile(file.path)
}
