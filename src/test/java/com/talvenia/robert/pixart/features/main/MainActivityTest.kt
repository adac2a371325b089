/*
 * Exercises the drawing editor through Editor. Tools are chosen with their buttons, taps and drags
 * change the model's bitmap, and pixels are read back from it or from PNG files in the Pixart
 * folder. Work that finishes off the main thread, such as a fill or a colour replacement, is
 * awaited with Drawings.waitFor. Dialogs are the latest shown and are answered with their buttons.
 * Activities the editor starts are read from its started queue and answered with receiveResult.
 */
package com.talvenia.robert.pixart.features.main

import android.app.Activity
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.ViewGroup
import androidx.preference.PreferenceManager
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.Drawings.press
import com.talvenia.robert.pixart.Drawings.text
import com.talvenia.robert.pixart.Drawings.type
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.features.color.ColorActivity
import com.talvenia.robert.pixart.features.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val red = Color.RED
    private val blue = Color.BLUE
    private val clear = Color.TRANSPARENT

    @Before
    fun start() {
        Drawings.start()
        // Reading folder creates the Pixart directory before any drawing is made or saved there.
        Drawings.folder
    }

    /**
     * Reads the model's current bitmap, so each call sees the latest change.
     */
    private fun Editor.pixel(x: Int, y: Int) = bitmap.getPixel(x, y)

    @Test
    fun opensNewImportedAndSavedDrawings() {
        val blank = Editor.new(16, 8)
        assertEquals(16, blank.bitmap.width)
        assertEquals(8, blank.bitmap.height)
        // A new drawing starts fully transparent.
        assertEquals(clear, blank.pixel(3, 3))

        val image = Drawings.make("photo", 4, 2, blue, red)
        // A 4 by 2 image imported at 8 by 4 doubles each pixel, so the red corner covers (0, 0) to
        // (1, 1) and (2, 2) is blue.
        val imported = Editor.import(Uri.fromFile(image), 8, 4)
        assertEquals(8, imported.bitmap.width)
        assertEquals(red, imported.pixel(1, 1))
        assertEquals(blue, imported.pixel(2, 2))
        val notAnImage = File(Drawings.folder, "notes.txt").apply { writeText("not an image") }
        // A file that is not an image still opens a drawing of the requested width, 6.
        assertEquals(6, Editor.import(Uri.fromFile(notAnImage), 6, 3).bitmap.width)

        val opened = Editor.open(image)
        // Opening keeps the file's own size and pixels, with no scaling.
        assertEquals(4, opened.bitmap.width)
        assertEquals(red, opened.pixel(0, 0))
        assertEquals(blue, opened.pixel(1, 0))
    }

    @Test
    fun brushPaintsTapsAndDragsInItsSizeOnceTheGestureEnds() {
        val editor = Editor.new(16, 16)
        // With no tool picked, a tap paints one red pixel, so the brush, red and size 1 are what
        // the editor starts with.
        editor.tap(2, 2)
        assertEquals(red, editor.pixel(2, 2))
        assertEquals(clear, editor.pixel(3, 2))
        // The view shows the drawing again once it is put back in its window.
        val parent = editor.view.parent as ViewGroup
        // Taking the view out of its parent and putting it back must not lose the drawing: the red
        // pixel is still drawn at its screen point.
        parent.removeView(editor.view)
        parent.addView(editor.view)
        val screen = Bitmap.createBitmap(editor.view.width, editor.view.height, Bitmap.Config.ARGB_8888)
        editor.view.draw(Canvas(screen))
        val (sx, sy) = editor.screen(2, 2)
        assertEquals(red, screen.getPixel(sx.toInt(), sy.toInt()))

        editor.click(R.id.brushButton)
        editor.size(R.id.brushSizeSelector, R.id.button3x3)
        // The 3 by 3 brush is centred on each point of the row-10 stroke, so the paint spans x 4
        // to 13 on row 9 and reaches neither row 12 nor column 3.
        editor.drag(5, 10, 12, 10)
        for (x in 4..13) assertEquals("x $x", red, editor.pixel(x, 9))
        assertEquals(clear, editor.pixel(5, 12))
        assertEquals(clear, editor.pixel(3, 10))
    }

    @Test
    fun lineRunsFromStartToEndInItsWidth() {
        val editor = Editor.new(16, 16)
        editor.click(R.id.lineButton)
        editor.click(R.id.lineButton)
        editor.size(R.id.lineWidthSelector, R.id.button2x2)
        editor.drag(1, 1, 13, 1)
        // Width 2 stamps each point and the pixel right of and below it.
        for (x in 1..14) {
            assertEquals(red, editor.pixel(x, 1))
            assertEquals(red, editor.pixel(x, 2))
        }
        // The line stops at x 14, leaves x 0 and row 3 untouched, and so covers exactly two rows.
        assertEquals(clear, editor.pixel(15, 1))
        assertEquals(clear, editor.pixel(0, 1))
        assertEquals(clear, editor.pixel(1, 3))

        editor.size(R.id.lineWidthSelector, R.id.button1x1)
        // From (0, 4) to (9, 13) both axes move 9, so a width-1 line sets each (i, i + 4); (1, 6),
        // off the diagonal, stays clear.
        editor.drag(0, 4, 9, 13)
        for (i in 0..9) assertEquals("i $i", red, editor.pixel(i, i + 4))
        assertEquals(clear, editor.pixel(1, 6))
    }

    @Test
    fun fillFloodsTheTouchedRegionInTheBackground() {
        val file = Drawings.make("walls", 8, 8, Color.WHITE)
        val editor = Editor.open(file)
        // The colour is set on the model directly instead of going through the colour screen.
        editor.model.color.value = blue
        editor.click(R.id.fillButton)
        // A black wall at x = 4 bounds the region.
        editor.model.bitmap.value!!.let { for (y in 0 until 8) it.setPixel(4, y, Color.BLACK) }
        editor.tap(1, 1)
        // The fill finishes off the main thread, so the test waits for the far corner (3, 7) of
        // the left region to turn blue.
        Drawings.waitFor { editor.pixel(3, 7) == blue }
        assertEquals(blue, editor.pixel(0, 0))
        assertEquals(blue, editor.pixel(3, 7))
        assertEquals(Color.BLACK, editor.pixel(4, 4))
        // The white area right of the wall is outside the touched region and keeps its colour.
        assertEquals(Color.WHITE, editor.pixel(5, 5))
    }

    @Test
    fun eraserClearsOrPaintsWhiteWithoutTransparency() {
        val editor = Editor.open(Drawings.make("full", 8, 8, blue))
        editor.click(R.id.eraserButton)
        // The eraser first leaves a transparent pixel; once transparency is toggled off in the
        // menu, it leaves white instead.
        editor.tap(1, 1)
        assertEquals(clear, editor.pixel(1, 1))

        editor.menu(R.id.transparency)
        editor.tap(5, 5)
        assertEquals(Color.WHITE, editor.pixel(5, 5))
    }

    @Test
    fun pipetteTakesTheTouchedColour() {
        val editor = Editor.open(Drawings.make("corner", 8, 8, blue, Color.GREEN))
        editor.click(R.id.pipetteButton)
        // The green corner at (0, 0) becomes the current colour.
        editor.tap(0, 0)
        assertEquals(Color.GREEN, editor.model.color.value)
    }

    @Test
    fun panAndPinchZoomMoveTheViewAndScaleToFitResetsThem() {
        val editor = Editor.new(8, 8)
        editor.click(R.id.panButton)
        // A rightward drag with the pan tool makes pan.x positive.
        editor.drag(1, 1, 5, 1)
        assertTrue(editor.model.pan.value!!.x > 0)

        // Spread 2 doubles the finger spacing and gives zoom 2. Spread 0.1 would give 0.2, but the
        // test expects exactly 1, so the zoom is not kept below 1 here.
        editor.twoFingers(0f, 40f, 2f)
        assertEquals(2f, editor.model.zoom.value!!, 0.01f)
        editor.twoFingers(0f, 40f, 0.1f)
        assertEquals(1f, editor.model.zoom.value!!, 0f)

        // Scale to fit sets pan.x back to 0 and zoom back to 1.
        editor.menu(R.id.scaleToFit)
        assertEquals(0f, editor.model.pan.value!!.x, 0f)
        assertEquals(1f, editor.model.zoom.value!!, 0f)
    }

    @Test
    fun undoAndRedoRestoreThePixelsBeforeAndAfterAChange() {
        val editor = Editor.new(8, 8)
        editor.tap(2, 2)
        editor.click(R.id.undoButton)
        assertEquals(clear, editor.pixel(2, 2))
        editor.click(R.id.redoButton)
        assertEquals(red, editor.pixel(2, 2))
    }

    @Test
    fun redoCancelsARunningFill() {
        // A 512 by 512 white drawing gives the fill enough pixels that redo is clicked while it
        // may still run.
        val editor = Editor.open(Drawings.make("big", 512, 512, Color.WHITE))
        editor.click(R.id.fillButton)
        editor.tap(0, 0)
        editor.click(R.id.redoButton)
        // Reads the model's private job field to learn when the background work has ended; both
        // corners still white show that the fill left no change.
        val job = MainViewModel::class.java.getDeclaredField("job").apply { isAccessible = true }
        Drawings.waitFor { (job.get(editor.model) as kotlinx.coroutines.Job).isCompleted }
        assertEquals(Color.WHITE, editor.pixel(0, 0))
        assertEquals(Color.WHITE, editor.pixel(511, 511))
    }

    @Test
    fun theColourButtonPicksTheCurrentColour() {
        val editor = Editor.new(8, 8)
        editor.click(R.id.colorButton)
        val pick = editor.started()
        assertEquals(ColorActivity::class.java.name, pick.component!!.className)
        // The colour screen receives the current colour, red by default, as its color extra, and
        // the answer sets the model's colour.
        assertEquals(red, pick.getIntExtra("color", 0))
        shadowOf(editor.activity).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("color", Color.GREEN))
        assertEquals(Color.GREEN, editor.model.color.value)
    }

    @Test
    fun saveWritesThePngAndAnotherTakenNameIsOverwrittenAfterAsking() {
        val editor = Editor.open(Drawings.make("cat", 4, 4, blue))
        editor.tap(1, 1)
        editor.menu(R.id.save)
        var dialog = Drawings.dialog()
        // The save dialog proposes the opened file's name, and confirming it writes the tapped red
        // pixel into cat.png.
        assertEquals("cat", dialog.text(R.id.editTextName))
        dialog.press(BUTTON_POSITIVE)
        assertEquals(red, Drawings.pixels(File(Drawings.folder, "cat.png")).getPixel(1, 1))

        Drawings.make("dog", 4, 4, Color.GREEN)
        editor.menu(R.id.save)
        dialog = Drawings.dialog()
        dialog.type(R.id.editTextName, "dog")
        dialog.press(BUTTON_POSITIVE)
        assertEquals(Color.GREEN, Drawings.pixels(File(Drawings.folder, "dog.png")).getPixel(1, 1))
        // Saving under the taken name dog leaves dog.png green until the second dialog is
        // confirmed.
        Drawings.dialog().press(BUTTON_POSITIVE)
        assertEquals(red, Drawings.pixels(File(Drawings.folder, "dog.png")).getPixel(1, 1))

        // The saved file is the drawing's file from then on.
        editor.menu(R.id.delete)
        Drawings.dialog().press(BUTTON_POSITIVE)
        assertFalse(File(Drawings.folder, "dog.png").exists())
        assertTrue(File(Drawings.folder, "cat.png").exists())
    }

    @Test
    fun exportWritesTheScaledPngToTheChosenDocument() {
        val editor = Editor.open(Drawings.make("cat", 4, 2, blue, red))
        editor.menu(R.id.export)
        val create = editor.started()
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, create.action)
        // Export asks for a document titled with the drawing's name and the png extension.
        assertEquals("cat.png", create.getStringExtra(Intent.EXTRA_TITLE))

        val target = File(Drawings.application.cacheDir, "exported.png")
        shadowOf(editor.activity).receiveResult(create, Activity.RESULT_OK, Intent().setData(Uri.fromFile(target)))
        val dialog = Drawings.dialog()
        // The proposed size is 10 times the 4 by 2 drawing. Typing width 8 gives height 4, so each
        // pixel becomes a 2 by 2 block: (1, 1) is red and (2, 2) is blue.
        assertEquals("40", dialog.text(R.id.widthEditText))
        assertEquals("20", dialog.text(R.id.heightEditText))
        dialog.type(R.id.widthEditText, "8")
        dialog.press(BUTTON_POSITIVE)
        val exported = Drawings.pixels(target)
        assertEquals(8, exported.width)
        assertEquals(4, exported.height)
        assertEquals(red, exported.getPixel(1, 1))
        assertEquals(blue, exported.getPixel(2, 2))
    }

    @Test
    fun shareWritesTheScaledDrawingAndSendsItsContentUri() {
        val editor = Editor.open(Drawings.make("cat", 4, 2, blue))
        editor.menu(R.id.share)
        val dialog = Drawings.dialog()
        assertEquals("40", dialog.text(R.id.widthEditText))
        dialog.press(BUTTON_POSITIVE)
        // Share writes pixartShare.png to the external cache at the proposed 40 by 20.
        val shared = Drawings.pixels(File(editor.activity.externalCacheDir, "pixartShare.png"))
        assertEquals(40, shared.width)
        assertEquals(20, shared.height)
        // The send intent sits in the started intent's EXTRA_INTENT, and its stream URI carries
        // the app's generic provider authority.
        val send = editor.started().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("com.talvenia.robert.pixart.generic.provider", send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    @Test
    fun deleteRemovesTheFileAndClosesTheEditor() {
        val file = Drawings.make("cat")
        val editor = Editor.open(file)
        editor.menu(R.id.delete)
        Drawings.dialog().press(BUTTON_POSITIVE)
        assertFalse(file.exists())
        // Confirming the delete removes the opened file and finishes the editor.
        assertTrue(editor.activity.isFinishing)
    }

    @Test
    fun replaceColourSwapsEveryPixelOfTheFirstForTheSecond() {
        val editor = Editor.open(Drawings.make("cat", 4, 4, blue, Color.GREEN))
        editor.menu(R.id.replaceColor)
        val dialog = Drawings.dialog()
        // Each colour button opens the colour screen: the first answer sets the colour to replace,
        // blue, and the second its replacement, yellow.
        for ((button, colour) in listOf(R.id.colorImageButton1 to blue, R.id.colorImageButton2 to Color.YELLOW)) {
            dialog.findViewById<android.view.View>(button)!!.performClick()
            val pick = editor.started()
            assertEquals(ColorActivity::class.java.name, pick.component!!.className)
            shadowOf(editor.activity).receiveResult(pick, Activity.RESULT_OK, Intent().putExtra("color", colour))
        }
        dialog.press(BUTTON_POSITIVE)
        Drawings.waitFor { editor.pixel(3, 3) == Color.YELLOW }
        assertEquals(Color.YELLOW, editor.pixel(3, 3))
        // Only blue pixels change, and the green corner keeps its colour.
        assertEquals(Color.GREEN, editor.pixel(0, 0))
    }

    @Test
    fun gridTransparencyAndDarkBackgroundFollowTheMenuAndSettings() {
        val editor = Editor.new(8, 8)
        editor.click(R.id.moreButton)
        val menu = editor.popup().menu
        // The grid starts checked; toggling it clears the check and turns off the view's grid.
        assertTrue(menu.findItem(R.id.grid).isChecked)
        editor.menu(R.id.grid)
        assertFalse(menu.findItem(R.id.grid).isChecked)
        assertEquals(false, editor.view.gridEnabled)

        // A red with alpha 0x40; turning transparency off makes the current colour opaque red.
        editor.model.color.value = 0x40FF0000
        editor.menu(R.id.transparency)
        assertFalse(menu.findItem(R.id.transparency).isChecked)
        assertEquals(red, editor.model.color.value)

        // The dark background is on at first, 0xFF303030; unchecking it gives white.
        assertEquals(0xFF303030.toInt(), (editor.view.background as ColorDrawable).color)
        editor.menu(R.id.darkBackground)
        assertFalse(menu.findItem(R.id.darkBackground).isChecked)
        assertEquals(Color.WHITE, (editor.view.background as ColorDrawable).color)

        editor.menu(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, editor.started().component!!.className)
        // The light background preference is read again when the activity comes back through
        // restart, so the colour written here is shown.
        PreferenceManager.getDefaultSharedPreferences(editor.activity).edit().putString("lightBackgroundColor", "#112233").commit()
        editor.controller.pause().stop().restart().start().resume()
        assertEquals(0xFF112233.toInt(), (editor.view.background as ColorDrawable).color)
    }

    @Test
    fun backWithChangesAsksToSaveAndWithoutChangesCloses() {
        val unchanged = Editor.new(8, 8)
        // Back with no change finishes at once, with no dialog.
        unchanged.activity.onBackPressed()
        Drawings.idle()
        assertTrue(unchanged.activity.isFinishing)

        val editor = Editor.new(8, 8)
        editor.tap(1, 1)
        editor.activity.onBackPressed()
        // The neutral button closes the question and keeps the editor open.
        Drawings.dialog().press(BUTTON_NEUTRAL)
        assertFalse(editor.activity.isFinishing)

        editor.activity.onBackPressed()
        // The positive button leads to the save dialog; after saving as kept, the next save
        // proposes kept.
        Drawings.dialog().press(BUTTON_POSITIVE)
        val save = Drawings.dialog()
        save.type(R.id.editTextName, "kept")
        save.press(BUTTON_POSITIVE)
        assertEquals(red, Drawings.pixels(File(Drawings.folder, "kept.png")).getPixel(1, 1))
        editor.menu(R.id.save)
        Drawings.dialog().apply { assertEquals("kept", text(R.id.editTextName)) }.press(BUTTON_POSITIVE)

        editor.tap(2, 2)
        editor.activity.onBackPressed()
        // After a new change, the negative button finishes without saving.
        Drawings.dialog().press(BUTTON_NEGATIVE)
        assertTrue(editor.activity.isFinishing)
    }

    @Test
    fun buyProOpensTheProPage() {
        val editor = Editor.new(8, 8)
        editor.menu(R.id.buyPro)
        // Buy pro starts an intent whose data is the pro page URL string resource.
        assertEquals(editor.activity.getString(R.string.pro_google_play_url), editor.started().dataString)
    }
}
