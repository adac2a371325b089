/*
 * Robolectric tests of the start screen: its drawing list and thumbnails, the storage permission
 * refusal, the new and import size dialogs, opening a drawing, and long-press selection with
 * share, rename and delete. They also cover the pro and settings menu items and the banner's ad
 * request. Each test makes its drawings with Drawings.make before open. open stores the activity
 * that list, row, names, menu and actionMode read. After anything changes the list, relayout must
 * run, because rows are found only among the RecyclerView's laid-out children.
 */
package com.talvenia.robert.pixart.features.start

import android.app.Activity
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.ActionMode
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvenia.robert.pixart.Drawings
import com.talvenia.robert.pixart.Drawings.press
import com.talvenia.robert.pixart.Drawings.text
import com.talvenia.robert.pixart.Drawings.type
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.features.main.MainActivity
import com.talvenia.robert.pixart.features.settings.SettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class StartActivityTest {

    private lateinit var activity: StartActivity

    private val list get() = activity.findViewById<RecyclerView>(R.id.drawingsView)

    private fun open() {
        activity = Robolectric.buildActivity(StartActivity::class.java).setup().get()
        Drawings.idle()
        relayout()
    }

    /**
     * Ending animations removes rows that are still animating out and settles their scale.
     * Measuring with 0 specs (unspecified) and laying out 4000 pixels tall lets every row become a
     * child.
     */
    private fun relayout() {
        Drawings.idle()
        list.itemAnimator?.endAnimations()
        list.measure(0, 0)
        list.layout(0, 0, 320, 4000)
    }

    /**
     * first throws NoSuchElementException when no laid-out row shows the name.
     */
    private fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.titleTextView).text == name }

    /**
     * The names are sorted, so assertions check which drawings are listed, not the order shown.
     */
    private fun names() = (0 until list.childCount)
        .map { list.getChildAt(it).findViewById<TextView>(R.id.titleTextView).text.toString() }.sorted()

    private fun menu(id: Int) = shadowOf(activity).clickMenuItem(id)

    /**
     * Reads the private actionMode field by reflection; it is null while no action mode is open,
     * and renaming the field breaks these tests.
     */
    private fun actionMode(): ActionMode? =
        StartActivity::class.java.getDeclaredField("actionMode").apply { isAccessible = true }.get(activity) as ActionMode?

    private fun longPress(name: String): ActionMode {
        row(name).performLongClick()
        // The !! fails the test when the long press opened no action mode.
        return actionMode()!!
    }

    private fun started(): Intent = shadowOf(activity).nextStartedActivity

    @Before
    fun start() {
        Drawings.start()
    }

    @Test
    fun listsTheDrawingsInItsFolderByNameWithUnfilteredThumbnails() {
        // The thumbnail of this 20 x 30 drawing is 400 x 600, twenty times larger. Pixel (19,19)
        // is the last of the corner's block and (20,20) the first of the next source pixel.
        Drawings.make("cat", 20, 30, Color.BLUE, Color.RED)
        Drawings.make("dog")
        open()
        assertEquals(listOf("cat", "dog"), names())

        val view = row("cat").findViewById<ImageView>(R.id.thumbnailImageView)
        // The thumbnail arrives later, so the test waits until the ImageView holds a
        // BitmapDrawable.
        Drawings.waitFor { view.drawable is BitmapDrawable }
        val thumbnail = (view.drawable as BitmapDrawable).bitmap
        assertEquals(400, thumbnail.width)
        assertEquals(600, thumbnail.height)
        // Unfiltered: the 20 x 20 block of the red corner pixel keeps hard edges.
        assertEquals(Color.RED, thumbnail.getPixel(19, 19))
        assertEquals(Color.BLUE, thumbnail.getPixel(20, 20))
    }

    @Test
    fun withoutStoragePermissionItAsksAndARefusalClosesWithAToast() {
        // The permission is denied before open so the check at start finds it missing.
        shadowOf(Drawings.application).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open()
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        // Robolectric records the request but gives no answer, so the refusal is delivered by
        // calling the callback directly with request code 1.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Permission to access storage is necessary", Drawings.toast())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun newOpensTheEditorOnTheChosenSizeAfterRejectingBadSizes() {
        open()
        menu(R.id.newFile)
        val dialog = Drawings.dialog()
        assertEquals("32", dialog.text(R.id.widthEditText))
        assertEquals("32", dialog.text(R.id.heightEditText))

        // startsWith lets the shown message continue past the listed text. After each rejected
        // value the dialog must still be showing, so OK does not dismiss on bad input.
        for ((width, toast) in listOf("0" to "Width cannot be 0", "99999" to "Width cannot be grater than ",
                "" to "Width dimension cannot be undefined", "x1" to "Width has to be numerical value")) {
            dialog.type(R.id.widthEditText, width)
            dialog.press(BUTTON_POSITIVE)
            assertTrue(toast, Drawings.toast()!!.startsWith(toast))
            assertTrue(dialog.isShowing)
        }
        dialog.type(R.id.widthEditText, "16")
        dialog.type(R.id.heightEditText, "8")
        dialog.press(BUTTON_POSITIVE)
        assertFalse(dialog.isShowing)
        val intent = started()
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("NEW", intent.getStringExtra("drawingSource"))
        assertEquals(16, intent.getIntExtra("width", 0))
        assertEquals(8, intent.getIntExtra("height", 0))
    }

    @Test
    fun importAsksForTheSizeKeepingTheAspectRatioAndOpensTheEditor() {
        val image = Drawings.make("photo", 200, 100)
        open()
        menu(R.id.importFile)
        val pick = started()
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // Delivers the picker's result as if the user chose the file, which opens the size dialog.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(image)))

        val dialog = Drawings.dialog()
        assertEquals("200", dialog.text(R.id.widthEditText))
        assertEquals("100", dialog.text(R.id.heightEditText))
        dialog.type(R.id.widthEditText, "50")
        // Typing a width of 50 for a 200 x 100 image gives 50 * 100 / 200 = 25, keeping the aspect
        // ratio.
        assertEquals("25", dialog.text(R.id.heightEditText))
        dialog.press(BUTTON_POSITIVE)
        val intent = started()
        assertEquals("IMPORT", intent.getStringExtra("drawingSource"))
        assertEquals(Uri.fromFile(image), intent.getParcelableExtra<Uri>("imageUri"))
        assertEquals(50, intent.getIntExtra("width", 0))
        assertEquals(25, intent.getIntExtra("height", 0))
    }

    @Test
    fun aTapOpensTheDrawing() {
        val file = Drawings.make("cat")
        open()
        row("cat").performClick()
        val intent = started()
        assertEquals("OPEN", intent.getStringExtra("drawingSource"))
        assertEquals(file, intent.getSerializableExtra("drawingFile"))
    }

    @Test
    fun aLongPressSelectsTheDrawingUntilTheBarCloses() {
        Drawings.make("cat")
        Drawings.make("dog")
        open()
        val mode = longPress("cat")
        assertEquals(listOf(R.id.shareFile, R.id.renameFile, R.id.deleteFile),
            (0 until mode.menu.size()).map { mode.menu.getItem(it).itemId })
        // Rows are laid out again so the selected row shows its new scale.
        relayout()
        assertEquals(0.96f, row("cat").scaleX)
        assertEquals(1f, row("dog").scaleX)

        mode.finish()
        relayout()
        assertEquals(1f, row("cat").scaleX)
    }

    @Test
    fun shareWritesTheScaledDrawingAndSendsItsContentUri() {
        Drawings.make("cat", 4, 3, Color.GREEN, Color.RED)
        open()
        longPress("cat").menu.performIdentifierAction(R.id.shareFile, 0)
        val dialog = Drawings.dialog()
        // The share dialog starts at ten times the 4 x 3 drawing. A width of 8 gives 8 * 3 / 4 =
        // 6.
        assertEquals("40", dialog.text(R.id.widthEditText))
        dialog.type(R.id.widthEditText, "8")
        assertEquals("6", dialog.text(R.id.heightEditText))
        dialog.press(BUTTON_POSITIVE)

        val shared = Drawings.pixels(File(activity.externalCacheDir, "pixartShare.png"))
        assertEquals(8, shared.width)
        assertEquals(6, shared.height)
        // At double scale, source pixel (0,0), the red corner, covers (0..1, 0..1), and (2,2)
        // comes from source pixel (1,1), which is green.
        assertEquals(Color.RED, shared.getPixel(1, 1))
        assertEquals(Color.GREEN, shared.getPixel(2, 2))
        val chooser = started()
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The file is sent as a content URI under the app's provider authority, not as a file
        // path.
        assertEquals("content", uri.scheme)
        assertEquals("com.talvenia.robert.pixart.generic.provider", uri.authority)
    }

    @Test
    fun renameMovesTheFileAndATakenNameIsReplacedOnlyAfterConfirming() {
        Drawings.make("cat", color = Color.RED)
        Drawings.make("dog", color = Color.BLUE)
        open()
        longPress("cat").menu.performIdentifierAction(R.id.renameFile, 0)
        var dialog = Drawings.dialog()
        assertEquals("cat", dialog.text(R.id.editTextName))
        dialog.type(R.id.editTextName, "lion")
        dialog.press(BUTTON_POSITIVE)
        relayout()
        assertEquals(listOf("dog", "lion"), names())

        longPress("lion").menu.performIdentifierAction(R.id.renameFile, 0)
        dialog = Drawings.dialog()
        dialog.type(R.id.editTextName, "dog")
        dialog.press(BUTTON_POSITIVE)
        val confirm = Drawings.dialog()
        assertEquals("Image named dog already exists. Are you sure you want to overwrite it?",
            confirm.findViewById<android.widget.TextView>(android.R.id.message)!!.text.toString())
        // lion.png must still exist while the confirmation shows, so nothing is replaced before
        // confirming.
        assertTrue(File(Drawings.folder, "lion.png").exists())
        confirm.press(BUTTON_POSITIVE)
        relayout()
        assertEquals(listOf("dog"), names())
        // Pixel (1,1) of dog.png being red shows that the former cat drawing replaced the blue
        // dog.
        assertEquals(Color.RED, Drawings.pixels(File(Drawings.folder, "dog.png")).getPixel(1, 1))
    }

    @Test
    fun deleteRemovesTheFileAfterConfirming() {
        Drawings.make("cat")
        Drawings.make("dog")
        open()
        longPress("cat").menu.performIdentifierAction(R.id.deleteFile, 0)
        Drawings.dialog().press(BUTTON_POSITIVE)
        relayout()
        assertEquals(listOf("dog"), names())
        // The file is removed from the folder, not only the row from the list.
        assertFalse(File(Drawings.folder, "cat.png").exists())
    }

    @Test
    fun buyProOpensTheProPageAndSettingsTheSettingsScreen() {
        open()
        menu(R.id.buyPro)
        val view = started()
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(activity.getString(R.string.pro_google_play_url), view.dataString)
        menu(R.id.settings)
        assertEquals(SettingsActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun theBannerGetsItsAdRequestOnceConsentIsHandled() {
        open()
        // The AdView stub logs "loadAd" on each request. The analytics line appears only if
        // collection is enabled by then, because the stub logs nothing otherwise.
        assertTrue(ShadowLog.getLogsForTag("AdView").any { it.msg == "loadAd" })
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("consent_status") })
    }
}
