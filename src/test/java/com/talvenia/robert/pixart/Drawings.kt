package com.talvenia.robert.pixart

import android.Manifest
import androidx.core.content.FileProvider
import android.app.ActivityManager
import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import com.squareup.picasso.PicassoProvider
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Test helpers: the app's Pixart folder and PNG drawings made in it. */
object Drawings {

    val application: Application get() = RuntimeEnvironment.getApplication()

    val folder: File get() = File(application.getExternalFilesDir(null), "Pixart").apply { mkdirs() }

    /**
     * What Android does before the app runs and Robolectric leaves out: it starts the manifest's
     * Picasso provider; and the user grants the storage permission.
     */
    fun start() {
        // FileProvider keeps each authority's roots for the process; every test has new folders.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        Robolectric.setupContentProvider(PicassoProvider::class.java, "${application.packageName}.com.squareup.picasso")
        shadowOf(application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // A device with 4 GiB, as ActivityManager reports it; Robolectric reports none.
        shadowOf(application.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4L shl 30
            availMem = 2L shl 30
            threshold = 200L shl 20
        })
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

    /** Runs what is queued on the main thread, the clock moved on by [millis]. */
    fun idle(millis: Long = 0) = ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS)

    /**
     * Waits, the clock moving on as it goes, for work on other threads to reach the main thread:
     * a fill, a colour replacement, Picasso's thumbnails (batched after 200 ms of the clock).
     */
    fun waitFor(done: () -> Boolean) {
        repeat(200) {
            idle(100)
            if (done()) return
            Thread.sleep(20)
        }
    }

    /** The dialog on top, once the fragment that shows it has been added. */
    fun dialog(): AlertDialog {
        idle()
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    fun AlertDialog.type(id: Int, text: String) = findViewById<EditText>(id)!!.setText(text)

    fun AlertDialog.text(id: Int) = findViewById<EditText>(id)!!.text.toString()

    fun AlertDialog.press(which: Int) {
        getButton(which).performClick()
        idle()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()
}
