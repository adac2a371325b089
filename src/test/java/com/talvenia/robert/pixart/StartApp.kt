/*
 * Runs the launcher activity under Robolectric as a program, not as a test. main runs the single
 * test through JUnit, prints each failure trace and exits with 0 on success or 1 otherwise. The
 * test makes two drawings, waits until the list shows both with loaded thumbnails, prints their
 * titles and writes the rendered screen to a PNG.
 */
package com.talvenia.robert.pixart

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File
import kotlin.system.exitProcess

/**
 * The README's start command, not a test: starts the manifest's launcher activity under
 * Robolectric with two drawings in its Pixart folder, prints the names its list shows and writes
 * its first screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        Drawings.start()
        Drawings.make("sunset", 16, 12, Color.rgb(255, 140, 0), Color.YELLOW)
        Drawings.make("forest", 12, 16, Color.rgb(20, 120, 40), Color.BLUE)

        val app = Drawings.application
        // The launcher class is read from the manifest's launch intent, so the program starts
        // whatever activity the manifest names.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val root = activity.window.decorView
        val list = activity.findViewById<RecyclerView>(R.id.drawingsView)
        // The view is measured and laid out on each poll because it has no real window to do it.
        // The wait ends once two rows hold a BitmapDrawable thumbnail, or after 200 tries.
        Drawings.waitFor {
            root.measure(exactly(480), exactly(800))
            root.layout(0, 0, 480, 800)
            list.childCount == 2 && (0 until 2).all {
                list.getChildAt(it).findViewById<ImageView>(R.id.thumbnailImageView).drawable is BitmapDrawable
            }
        }
        for (i in 0 until list.childCount) {
            println("Drawing: " + list.getChildAt(i).findViewById<TextView>(R.id.titleTextView).text)
        }
        val screen = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        // Draws the decor view into a 480 by 800 bitmap, the same size it was measured and laid
        // out to.
        root.draw(Canvas(screen))
        val file = File("target/start-screen.png")
        file.outputStream().use { screen.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen written to " + file.absolutePath)
    }

    /**
     * A measure spec that forces the view to exactly size pixels.
     */
    private fun exactly(size: Int) = android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY)

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val result = JUnitCore.runClasses(StartApp::class.java)
            result.failures.forEach { println(it.trace) }
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}
