/*
 * Lists the drawings stored as files in a Pixart folder under the app's external files directory
 * in a staggered grid, and routes the user's actions to the drawing editor, to dialogs or to other
 * apps. A tap opens a drawing in MainActivity; a long press starts a contextual action bar whose
 * share, rename and delete items open dialogs, and those dialogs call back into the listener
 * methods at the end of the class. selectedDrawing and actionMode are shared by these paths and
 * are reset together after each completed action or when the screen pauses. Renaming and deleting
 * reload the list from disk and reassign it to the adapter, and a rename also invalidates cached
 * thumbnails.
 */
package com.talvenia.robert.pixart.features.start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.ads.AdRequest
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.common.AnalyticsTracker
import com.talvenia.robert.pixart.common.AppDefaults
import com.talvenia.robert.pixart.common.ImageFile
import com.talvenia.robert.pixart.common.MemoryStatus
import com.talvenia.robert.pixart.common.dialogs.DeleteDialogFragment
import com.talvenia.robert.pixart.common.dialogs.DeleteDialogFragment.DeleteListener
import com.talvenia.robert.pixart.common.dialogs.ShareDialogFragment
import com.talvenia.robert.pixart.common.dialogs.ShareDialogFragment.ShareListener
import com.talvenia.robert.pixart.features.main.MainActivity
import com.talvenia.robert.pixart.features.settings.SettingsActivity
import com.talvenia.robert.pixart.features.start.dialogs.ImportDialogFragment
import com.talvenia.robert.pixart.features.start.dialogs.ImportDialogFragment.ImportListener
import com.talvenia.robert.pixart.features.start.dialogs.NewDialogFragment
import com.talvenia.robert.pixart.features.start.dialogs.NewDialogFragment.DimensionListener
import com.talvenia.robert.pixart.features.start.dialogs.RenameDialogFragment
import com.talvenia.robert.pixart.features.start.dialogs.RenameDialogFragment.RenameListener
import com.talvenia.robert.pixart.features.start.dialogs.RenameOverwriteDialogFragment
import com.talvenia.robert.pixart.features.start.dialogs.RenameOverwriteDialogFragment.OverwriteListener
import com.squareup.picasso.Picasso
import app.consent2.ConsentManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdView
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import kotlin.math.ceil

/**
 * Class represents the start activity.
 */
class StartActivity :
        AppCompatActivity(),
        ShareListener,
        DeleteListener,
        RenameListener,
        OverwriteListener,
        DimensionListener,
        ImportListener {

    /**
     * Created in onStart and read when the new drawing dialog opens, to prefill its width and
     * height.
     */
    private lateinit var preferences: AppDefaults
    private lateinit var analytics: AnalyticsTracker

    /**
     * Set in onCreate once the external files directory is known; onCreate returns before setting
     * it when that directory is null.
     */
    private lateinit var drawingsDirectory: File
    /**
     * Built while the activity's fields initialize, so the init block below can attach its click
     * handlers before onCreate runs.
     */
    private val adapter = DrawingListAdapter(this)

    /**
     * Upper bound for width and height passed to the new, import and share dialogs; onCreate
     * replaces it with a value computed from the device memory status.
     */
    private var maxSize = 2048
    /**
     * Drawing the contextual action bar acts on; setSelectedDrawing mirrors it into the adapter so
     * both change together.
     */
    private var selectedDrawing: ImageFile? = null
    /**
     * Non-null while the contextual action bar is shown, which stops a second long press from
     * starting another one.
     */
    private var actionMode: ActionMode? = null
    /**
     * Looked up by id on every access rather than stored.
     */
    private val drawingsView: RecyclerView get() = findViewById(R.id.drawingsView)
    /**
     * Nullable, and every use goes through a safe call.
     */
    private val adView: AdView? get() = findViewById(R.id.adView)

    /**
     * Class represents the contextual app bar.
     */
    private inner class ActionModeCallback : ActionMode.Callback {

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            val inflater = mode.menuInflater
            inflater.inflate(R.menu.file_menu, menu)
            return true
        }

        // Returning false reports that the menu inflated in onCreateActionMode needs no update.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        // Runs whenever the action bar closes, whether through the user or through the finish()
        // calls in this class, so the next long press starts a fresh bar and the highlight is
        // cleared.
        override fun onDestroyActionMode(mode: ActionMode) {
            actionMode = null
            setSelectedDrawing(null)
        }

        override fun onActionItemClicked(mode: ActionMode, menuItem: MenuItem): Boolean {
            // Copied into a local so the smart cast to non-null holds for the whole when block.
            val selectedDrawing = selectedDrawing
            if (selectedDrawing == null) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Null selectedDrawing"))
                return false
            }
            return when (menuItem.itemId) {
                R.id.shareFile -> {
                    val imageSize = selectedDrawing.imageSize
                    // Passes the drawing's size, ten times that size, and maxSize for both
                    // dimensions; for a 32 by 16 drawing the first four values are 32, 16, 320 and
                    // 160.
                    ShareDialogFragment.showShareDialog(
                            this@StartActivity,
                            selectedDrawing.file.path, imageSize.x, imageSize.y,
                            imageSize.x * 10, imageSize.y * 10, maxSize, maxSize)
                    true
                }
                R.id.renameFile -> {
                    RenameDialogFragment.show(this@StartActivity, selectedDrawing.baseName)
                    true
                }
                R.id.deleteFile -> {
                    DeleteDialogFragment.showDeleteDialog(this@StartActivity, selectedDrawing.file.path)
                    true
                }
                else -> false
            }
        }
    }

    /**
     * Invalidates the cached images of the given drawings.
     */
    private fun invalidateThumbnails(list: List<ImageFile>) {
        // Picasso caches thumbnails by file, so after a rename the same path can hold another
        // drawing; invalidating makes each entry be decoded again.
        for (imageFile in list) {
            Picasso.get().invalidate(imageFile.file)
        }
    }

    /**
     * The handlers are lambdas that run only on user taps, which come after onCreate has set
     * analytics.
     */
    init {
        adapter.onItemClick = {
            analytics.logOpenImage()
            MainActivity.startOpen(this@StartActivity, it.file)
        }
        // A long press on another item while the bar is open only moves the selection.
        adapter.onItemLongClick = {
            if (actionMode == null) {
                actionMode = startActionMode(ActionModeCallback())
            }
            setSelectedDrawing(it)
        }
    }

    /**
     * preferences is recreated each time the activity becomes visible, before the permission
     * check.
     */
    override fun onStart() {
        super.onStart()
        preferences = AppDefaults(this)

        // Ensure necessary permissions.
        ensureStoragePermission(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        handlePermissionResult(this, requestCode, grantResults)
    }

    /**
     * Called when the storage permission is denied.
     */
    fun onStoragePermissionDenied() {
        Toast.makeText(this, R.string.permission_to_assess_storage_is_necessary, Toast.LENGTH_SHORT).show()
        finish()
    }

    /**
     * Loads the drawings, creating the drawings directory if needed.
     */
    fun reloadDrawings() {
        // mkdir creates only the last folder; a failure is recorded and loading still goes on.
        if (!drawingsDirectory.exists() && !drawingsDirectory.mkdir()) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Couldn't create drawings directory"))
        }
        val list = loadDrawings()
        invalidateThumbnails(list)
        adapter.items = list
    }

    private fun loadDrawings(): List<ImageFile> {
        // listFiles returns null when the directory is missing or can't be read, and that case
        // gives an empty list. Files keep the order the file system returns them in, and every
        // file is wrapped, with no filtering by type.
        val files = drawingsDirectory.listFiles()
        if (files == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Null drawingFiles"))
            return emptyList()
        }

        val list = ArrayList<ImageFile>(files.size)
        for (file in files) {
            list.add(ImageFile(file))
        }
        return list
    }

    private fun setSelectedDrawing(selectedDrawing: ImageFile?) {
        this.selectedDrawing = selectedDrawing
        adapter.selectedItem = selectedDrawing
    }

    /**
     * Called when the activity is created.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_start)

        analytics = AnalyticsTracker(this)
        maxSize = ImageFile.calculateMaxDrawingSize(MemoryStatus(this))

        val externalFilesDir = getExternalFilesDir(null)
        // Without this directory there is nowhere to keep drawings, so the activity closes and
        // drawingsDirectory stays unset.
        if (externalFilesDir == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Null externalFilesDir"))
            finish()
            return
        }

        drawingsDirectory = File("${externalFilesDir.path}/Pixart")

        // Configure the recycler view for the main layout.
        val view = drawingsView

        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Gives one column per started 360 dp of screen width: 1080 px at density 3.0 is 360 dp
        // and one column, while 1200 px at density 2.0 is 600 dp, and ceil(1.67) gives two.
        val columns = ceil(displayMetrics.widthPixels / displayMetrics.density / 360).toInt()
        view.layoutManager = StaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL)
        view.setHasFixedSize(true)
        view.adapter = adapter

        // Prepare advertisement.
        val consentManager = ConsentManager(this)
        // The ad is requested only from the callback that ConsentManager runs, not directly here.
        consentManager.requestConsent {
            val adRequest = AdRequest.Builder().build()
            adView?.loadAd(adRequest)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.start_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Each handled item falls through to return true; unknown ids return false.
        when (item.itemId) {
            R.id.buyPro -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(resources.getString(R.string.pro_google_play_url))
                startActivity(intent)

                analytics.logViewPaidVersion()
            }
            R.id.importFile -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*" // Filter results by any image type.
                intent.putExtra("return-data", true)
                // The picked image comes back in onActivityResult.
                startActivityForResult(intent, 1)
            }
            R.id.newFile -> {
                val width = preferences.width
                val height = preferences.height
                // Prefills the dialog with the stored width and height and caps both at maxSize.
                NewDialogFragment.show(this, width, height, maxSize, maxSize)
            }
            R.id.settings -> {
                val intent = Intent(this, SettingsActivity::class.java)
                startActivity(intent)
            }
            else -> return false
        }
        return true
    }

    /**
     * Handles files requested by the user to import.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker returns without anything being logged.
        if (resultCode == Activity.RESULT_OK) {
            val uri = data?.data
            if (uri == null) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Null data or uri"))
                return
            }

            // Only the size is read here; the URI goes to MainActivity through onImport once the
            // user confirms dimensions in the import dialog.
            val imageSize = ImageFile.decodeImageSize(this, uri)
            if (imageSize != null) {
                val width = imageSize.x
                val height = imageSize.y
                ImportDialogFragment.show(this, uri, width, height, maxSize, maxSize)
            } else {
                FirebaseCrashlytics.getInstance().recordException(Exception("Couldn't retrieve drawing size"))
            }
        }
    }

    /**
     * Forwards the lifecycle event to the advertisement view.
     */
    override fun onResume() {
        super.onResume()

        adView?.resume()
    }

    /**
     * Forwards the lifecycle event to the advertisement view and clears the selection.
     */
    override fun onPause() {
        super.onPause()

        adView?.pause()

        // Finishing the bar triggers onDestroyActionMode, which also clears the selection; the
        // explicit reset covers the case where no bar is open.
        actionMode?.finish()
        setSelectedDrawing(null)
    }

    /**
     * Forwards the lifecycle event to the advertisement view.
     */
    override fun onDestroy() {
        // The ad view is destroyed before the activity's own teardown.
        adView?.destroy()
        super.onDestroy()
    }

    //region Dialog Listener

    /**
     * Handles when the user chooses to share a selected drawing.
     */
    override fun onShare(dataPath: String, width: Int, height: Int) {
        // Decodes the full drawing, then writes a copy scaled to the chosen size to a fixed cache
        // file that each share overwrites.
        val bitmap = BitmapFactory.decodeFile(dataPath)

        val file = File("$externalCacheDir/pixartShare.png")
        try {
            FileOutputStream(file).use {
                // Filtering is off, so scaling uses nearest neighbour and pixels stay sharp; the
                // quality value has no effect for PNG, which is lossless.
                Bitmap
                        .createScaledBitmap(bitmap, width, height, false)
                        .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        } catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }

        // The scaled bitmap is not kept, and the decoded one is recycled once the file is written.
        bitmap.recycle()

        analytics.logShareImage()

        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        // The receiving app gets read access to the content URI; the provider authority built here
        // must match one declared for this package.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.generic.provider", file))

        val chooserIntent = Intent.createChooser(intent, "Share")
        startActivity(chooserIntent)

        actionMode?.finish()
        setSelectedDrawing(null)
    }

    /**
     * Handles when the user chooses to delete a selected drawing.
     */
    override fun onDelete(dataPath: String) {
        // Only the list is reloaded here; no thumbnail is invalidated, since the deleted path no
        // longer appears in it.
        val success = File(dataPath).delete()
        if (!success) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Couldn't delete file"))
        }

        actionMode?.finish()
        setSelectedDrawing(null)
        adapter.items = loadDrawings()

        analytics.logDeleteImage()
    }

    /**
     * Handles when the user choose to rename a selected drawing.
     */
    override fun onRename(fileName: String, newFileName: String) {
        // Names come without an extension; .png is appended to both.
        val oldFile = File("${drawingsDirectory.path}/$fileName.png")
        val newFile = File("${drawingsDirectory.path}/$newFileName.png")
        // An existing target name is not renamed over here: the user is asked through
        // RenameOverwriteDialogFragment, which leads to onOverwrite with the same two names.
        if (!newFile.exists()) {
            val success = oldFile.renameTo(newFile)
            if (!success) {
                FirebaseCrashlytics.getInstance().recordException(Exception("Couldn't rename file"))
            }

            actionMode?.finish()
            setSelectedDrawing(null)

            val list = loadDrawings()
            invalidateThumbnails(list)
            adapter.items = list

            analytics.logRenameImage(overwrite = false)

        } else {
            RenameOverwriteDialogFragment.show(this, fileName, newFileName)
        }
    }

    /**
     * Handles when the user chooses an existing file name and requests to overwrite it.
     */
    override fun onOverwrite(fileName: String, newFileName: String) {
        val oldFile = File("${drawingsDirectory.path}/$fileName.png")
        val newPath = "${drawingsDirectory.path}/$newFileName.png"
        // Renames over the existing file without checking for it, since the user has already
        // confirmed the overwrite.
        val success = oldFile.renameTo(File(newPath))
        if (!success) {
            FirebaseCrashlytics.getInstance().recordException(Exception("Couldn't rename file"))
        }

        actionMode?.finish()
        setSelectedDrawing(null)

        val list = loadDrawings()
        invalidateThumbnails(list)
        adapter.items = list

        analytics.logRenameImage(overwrite = true)
    }

    /**
     * Handles when the user specifies the width and height of the new drawing.
     */
    override fun onDimensionsChosen(width: Int, height: Int) {
        analytics.logNewImage(width, height)
        MainActivity.startNew(this, width, height)
    }

    /**
     * Handles when the user specifies the width and height for the imported drawing.
     */
    override fun onImport(uri: Uri, width: Int, height: Int) {
        analytics.logImportImage(width, height)
        MainActivity.startImport(this, uri, width, height)
    }

    //endregion
}
