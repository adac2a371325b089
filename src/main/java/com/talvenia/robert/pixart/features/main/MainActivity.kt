/*
 * Hosts the pixel-drawing screen and acts as a thin bridge between Android views and a
 * MainViewModel. The view model is built from launch extras that say whether to open a file, start
 * a blank canvas or import an image. LiveData observers push its state into the drawing view, the
 * two toolbars and the popup menu's check items, while view and menu callbacks call back into it.
 * One-shot commands from the model open dialogs, the document picker, the share chooser or close
 * the screen. Dialog listener callbacks and activity results then flow back into the model.
 */
package com.talvenia.robert.pixart.features.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.common.AnalyticsTracker
import com.talvenia.robert.pixart.common.ImageFile
import com.talvenia.robert.pixart.common.MemoryStatus
import com.talvenia.robert.pixart.common.dialogs.DeleteDialogFragment
import com.talvenia.robert.pixart.common.dialogs.ShareDialogFragment
import com.talvenia.robert.pixart.features.color.ColorActivity
import com.talvenia.robert.pixart.features.main.dialogs.ExportDialogFragment
import com.talvenia.robert.pixart.features.main.dialogs.ReplaceColorDialogFragment
import com.talvenia.robert.pixart.features.main.dialogs.SaveDialogFragment
import com.talvenia.robert.pixart.features.main.dialogs.SaveOnExitDialogFragment
import com.talvenia.robert.pixart.features.main.dialogs.SaveOverwriteDialogFragment
import com.talvenia.robert.pixart.features.main.k.CancelCommand
import com.talvenia.robert.pixart.features.main.k.ClearCommand
import com.talvenia.robert.pixart.features.main.k.ImageImportCommand
import com.talvenia.robert.pixart.features.main.k.MoveCommand
import com.talvenia.robert.pixart.features.main.k.OpenFileCommand
import com.talvenia.robert.pixart.features.main.k.PathCommand
import com.talvenia.robert.pixart.features.main.k.StringCommand
import com.talvenia.robert.pixart.features.main.k.TextCommand
import com.talvenia.robert.pixart.features.main.views.DrawingView
import com.talvenia.robert.pixart.features.main.views.PrimaryToolbar
import com.talvenia.robert.pixart.features.main.views.SecondaryToolbar
import com.talvenia.robert.pixart.features.settings.SettingsActivity
import utils.livedata.extensions.events.observeEvent
import java.io.File

/**
 * Implementing every dialog listener here lets each dialog fragment call back into this activity,
 * and each callback just forwards its values to the model.
 */
class MainActivity : AppCompatActivity(),
        ReplaceColorDialogFragment.ReplaceColorListener,
        SaveDialogFragment.SaveListener,
        SaveOverwriteDialogFragment.SaveOverwriteListener,
        ExportDialogFragment.ExportListener,
        ShareDialogFragment.ShareListener,
        DeleteDialogFragment.DeleteListener,
        SaveOnExitDialogFragment.SaveOnExitListener{

    /**
     * Assigned only in initialize(); any override below that touches it (onBackPressed, onRestart,
     * dialog callbacks) throws UninitializedPropertyAccessException if it runs first.
     */
    private lateinit var model: MainViewModel

    private lateinit var analytics : AnalyticsTracker
    private lateinit var toolPopupMenu: PopupMenu
    /**
     * Holds 2048 until onCreate replaces it with a memory-based value, and is passed as both
     * maximum dimensions to the export and share dialogs.
     */
    private var maxDrawingSize = 2048

    /**
     * The color screen gets the current color and transparency setting, falling back to red and
     * true when the LiveData has no value yet. Its answer comes back through onActivityResult
     * under RC_COLOR.
     */
    private fun startColorActivity() {
        val colorIntent = Intent(this, ColorActivity::class.java)
            .apply {
                putExtra("color", model.color.value ?: Color.RED)
                putExtra("transparency", model.transparency.value
                        ?: true)
            }
        startActivityForResult(colorIntent, RC_COLOR)
    }

    /**
     * Shows the message and closes the screen, because drawing cannot go on without storage
     * access.
     */
    fun showStoragePermissionError() {
        Toast.makeText(
                this,
                R.string.permission_to_assess_storage_is_necessary,
                Toast.LENGTH_SHORT
        )
                .show()
        finish()
    }

    /**
     * Not called from this file's own code, yet it must run before the model or the popup menu is
     * used. It builds the model, then registers observers, and only then wires the view and menu
     * callbacks.
     */
    fun initialize() {
        // valueOf throws IllegalArgumentException for an unknown name, and the !! throws when the
        // extras or the source string are missing, so the screen has to be started through one of
        // the companion start functions.
        val startSource = DrawingSource.valueOf(intent.extras?.getString(DRAWING_SOURCE)!!)
        val factory: ViewModelProvider.Factory = when (startSource) {
            DrawingSource.OPEN -> {
                val file = intent.extras?.getSerializable(DRAWING_FILE) as File
                DrawingFileViewModelFactory(application, file)
            }
            DrawingSource.NEW -> {
                // Bundle.getInt returns 0 for an absent key, so the !! here only guards against
                // missing extras; a missing width arrives as 0.
                val width = intent.extras?.getInt(WIDTH)!!
                val height = intent.extras?.getInt(HEIGHT)!!
                DrawingSizeViewModelFactory(application, width, height)
            }
            DrawingSource.IMPORT -> {
                val uri = intent.extras?.getParcelable<Uri>(IMAGE_URI)!!
                val width = intent.extras?.getInt(WIDTH)!!
                val height = intent.extras?.getInt(HEIGHT)!!
                DrawingUriViewModelFactory(application, uri, width, height)
            }
        }

        // ViewModelProvider reuses an existing MainViewModel for this activity across
        // configuration changes, so the factory and its launch data only matter when no model
        // exists yet.
        model = ViewModelProvider(this, factory).get(MainViewModel::class.java)

        val popupIcon = findViewById<ImageButton>(R.id.moreButton)
        // The menu has to exist before the grid, transparency and dark-background observers below,
        // because they set check marks on its items.
        toolPopupMenu = PopupMenu(this, popupIcon)
        toolPopupMenu.inflate(R.menu.tool_menu)

        // Observeable model data
        model.bitmap.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.bitmap = it
        })

        model.tempDrawingState.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.tempDrawing = it
        })

        model.pan.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.offset = it!!
        })

        model.zoom.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.scale = it!!
        })

        model.tool.observe(this, {
            val mainToolbar = findViewById<PrimaryToolbar>(R.id.primaryToolbar)
            mainToolbar.tool = it
            val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)
            secondaryToolbar.tool = it
        })

        model.brushSize.observe(this, {
            val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)
            secondaryToolbar.setBrushSize(it!!)
        })

        model.lineThickness.observe(this, {
            val mainToolbar = findViewById<PrimaryToolbar>(R.id.primaryToolbar)
            mainToolbar.setLineWidth(it!!)
        })

        model.eraserSize.observe(this, {
            val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)
            secondaryToolbar.setEraserSize(it!!)
        })

        model.color.observe(this, {
            val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)
            secondaryToolbar.color = it
        })

        model.selectedTool.observe(this, {
            val mainToolbar = findViewById<PrimaryToolbar>(R.id.primaryToolbar)
            mainToolbar.visibleSizeSelector = it
            val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)
            secondaryToolbar.visibleSizeSelector = it
        })

        // Grid state feeds two places at once, the canvas overlay and the menu check mark, so they
        // stay in step.
        model.gridEnabled.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.gridEnabled = it
            val gridCheckBox = toolPopupMenu.menu.findItem(R.id.grid)
            gridCheckBox.isChecked = it!!
        })

        model.transparency.observe(this, {
            val transparencyCheckBox = toolPopupMenu.menu.findItem(R.id.transparency)
            transparencyCheckBox.isChecked = it!!
        })

        model.darkBackground.observe(this, {
            val darkBackgroundCheckBox = toolPopupMenu.menu.findItem(R.id.darkBackground)
            darkBackgroundCheckBox.isChecked = it!!
        })

        model.backgroundColor.observe(this, {
            val drawingView = findViewById<DrawingView>(R.id.drawingView)
            drawingView.setBackgroundColor(it)
        })

        // Commands are handled once per emission; each branch maps one command type to a UI
        // action, and null is ignored.
        model.drawCommand.observeEvent(1).observe(this, {
            when (it) {
                is StringCommand -> {
                    // A StringCommand opens the save dialog prefilled with its name; the answer
                    // returns through onSave(name).
                    SaveDialogFragment.show(this, it.name)
                }
                is PathCommand -> {
                    SaveOverwriteDialogFragment.show(this, it.fileName)
                }
                is TextCommand -> {
                    // The system document picker lets the user choose where the PNG goes, with the
                    // text as the suggested title. The chosen Uri returns through onActivityResult
                    // under RC_CREATE_FILE.
                    val saveIntent = Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                        addCategory(Intent.CATEGORY_OPENABLE)
                        putExtra(Intent.EXTRA_TITLE, it.text)
                        type = "image/png"
                    }
                    startActivityForResult(saveIntent, RC_CREATE_FILE)
                }
                is ImageImportCommand -> {
                    // The proposed size is ten times the drawing. For example, a 32x32 drawing
                    // suggests 320x320, with maxDrawingSize sent as the upper bound for both
                    // sides.
                    ExportDialogFragment.show(
                            this,
                            it.uri,
                            it.width,
                            it.height,
                            it.width * 10,
                            it.height * 10,
                            maxDrawingSize,
                            maxDrawingSize
                    )
                }
                is MoveCommand -> {
                    ShareDialogFragment.showShareDialog(
                            this,
                            null,
                            it.width,
                            it.height,
                            it.width * 10,
                            it.height * 10,
                            maxDrawingSize,
                            maxDrawingSize
                    )
                }
                is OpenFileCommand -> {
                    // The file is exposed through a FileProvider content Uri. The authority string
                    // has to match a provider declared for this package, and the read-grant flag
                    // lets the receiving app open it.
                    val shareIntent = Intent(Intent.ACTION_SEND).apply {
                        type = "image/png"
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        putExtra(
                                Intent.EXTRA_STREAM,
                                FileProvider.getUriForFile(
                                        this@MainActivity,
                                        packageName + ".generic.provider",
                                        it.drawingFile
                                )
                        )
                    }
                    startActivity(Intent.createChooser(shareIntent, "Share"))
                }
                is CancelCommand -> {
                    // A CancelCommand asks whether to save before leaving; the answers arrive in
                    // onSave() or onDoNotSave().
                    SaveOnExitDialogFragment.show(this)
                }
                is ClearCommand -> {
                    finish()
                }
                null -> {}
            }
        })

        // Canvas events
        val drawingView = findViewById<DrawingView>(R.id.drawingView)
        drawingView.onClick = {
            model.onClick(it)
        }

        drawingView.onDrag = { position, previousPosition, pixel, lastPixel, startPixel ->
            model.onDrag(position, previousPosition, pixel, lastPixel, startPixel)
        }

        drawingView.onPointerUp = {
            model.onDragEnd()
        }

        drawingView.onTwoPointerDrag = {
            model.onPanDelta(it)
        }

        drawingView.onScale = {
            model.onZoom(it)
        }

        // Primary toolbar events
        val primaryToolbar = findViewById<PrimaryToolbar>(R.id.primaryToolbar)

        primaryToolbar.onToolSelected = {
            model.onSelectTool(it)
        }

        primaryToolbar.onLineWidthSelected = {
            model.onSetLineThickness(it)
        }

        primaryToolbar.onUndoPressed = {
            model.onUndo()
        }

        primaryToolbar.onRedoPressed = {
            model.redo()
        }

        // Secondary toolbar events
        val secondaryToolbar = findViewById<SecondaryToolbar>(R.id.secondaryToolbar)

        // Both toolbars report tool choices into the same model call, and the tool observer
        // updates both toolbars, so a choice on either one shows on both.
        secondaryToolbar.onToolSelected = {
            model.onSelectTool(it)
        }

        secondaryToolbar.onBrushSizeSelected = {
            model.onSetBrushSize(it)
        }

        secondaryToolbar.onEraserSizeSelected = {
            model.onSetEraserSize(it)
        }
        secondaryToolbar.onColorPressed = {
            startColorActivity()
        }

        // Popup Menu Events
        findViewById<ImageButton>(R.id.moreButton).setOnClickListener {
            toolPopupMenu.show()
        }

        // Returning true marks an item as handled. Unknown ids return false so the menu system can
        // route them elsewhere.
        toolPopupMenu.setOnMenuItemClickListener {
            return@setOnMenuItemClickListener when (it.itemId) {
                R.id.save -> {
                    model.saveDrawing()
                    true
                }
                R.id.delete -> {
                    DeleteDialogFragment.showDeleteDialog(this, null)
                    true
                }
                R.id.export -> {
                    model.exportDrawing()
                    true
                }
                R.id.scaleToFit -> {
                    model.scaleToFit()
                    true
                }
                R.id.share -> {
                    model.requestShare()
                    true
                }
                // The dialog receives the current color (red if unset), Color.RED as a second
                // color, and whether transparency is on. The chosen pair comes back in
                // onColorReplaced.
                R.id.replaceColor -> {
                    val color = model.color.value ?: Color.RED
                    val transparencyEnabled = model.transparency.value ?: true
                    ReplaceColorDialogFragment.show(
                            this,
                            color,
                            Color.RED,
                            transparencyEnabled
                    )
                    true
                }
                R.id.grid -> {
                    model.onToggleGrid()
                    true
                }
                R.id.transparency -> {
                    model.onToggleTransparency()
                    true
                }
                R.id.settings -> {
                    startActivity(Intent(this, SettingsActivity::class.java))
                    true
                }
                R.id.darkBackground -> {
                    model.onToggleDarkBackground()
                    true
                }
                // Opens the store page whose address comes from a string resource, then logs the
                // visit. This relies on analytics having been set in onCreate.
                R.id.buyPro -> {
                    val buyIntent = Intent(Intent.ACTION_VIEW)
                    buyIntent.data = Uri.parse(resources.getString(R.string.pro_google_play_url))
                    startActivity(buyIntent)
                    analytics.logViewPaidVersion()
                    true
                }
                else -> {
                    false
                }
            }
        }
    }

    /**
     * The name from the dialog is ignored; the model deletes the current image.
     */
    override fun onDelete(name: String?) {
        model.onDeleteImage()
    }

    override fun onShare(name: String?, width: Int, height: Int) {
        model.shareImage(width, height)
    }

    /**
     * The name is force-unwrapped, so a null name from the save dialog throws here. This overload
     * saves under a new name, while onSave() without arguments saves the current drawing.
     */
    override fun onSave(name: String?) {
        model.onSaveAs(name!!)
    }

    override fun onDoNotSave() {
        model.discardChanges()
    }

    /**
     * Results are told apart by request code and only acted on when RESULT_OK; a cancelled picker
     * or color screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_COLOR && resultCode == RESULT_OK) {
            // If the result has no extras, the color falls back to red.
            model.onSetColor(data?.extras?.getInt("color") ?: Color.RED)
        } else if (requestCode == RC_CREATE_FILE && resultCode == RESULT_OK) {
            data?.data?.let {
                model.saveToUri(it)
            }
        }
    }

    /**
     * Without a call to super, the back key does not close the screen by itself. In this file
     * finish() is reached only through the ClearCommand branch and showStoragePermissionError.
     */
    override fun onBackPressed() {
        model.handleBackPress()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Fullscreen is chosen from the orientation at creation time. Landscape hides the status
        // bar, and portrait clears the flag.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        setContentView(R.layout.activity_main)

        // Both values are set before the permission step, so anything it triggers sees the tracker
        // and the memory-based size limit.
        analytics = AnalyticsTracker(this)
        maxDrawingSize = ImageFile.calculateMaxDrawingSize(MemoryStatus(this))
        setUpWithPermissionCheck()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // After the framework handling, the request code and grant results are forwarded to a
        // two-argument overload.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    /**
     * Runs when the user comes back from another screen, such as settings opened from the menu, so
     * the model can reload its defaults.
     */
    override fun onRestart() {
        super.onRestart()
        model.refreshDefaults()
    }

    override fun onColorReplaced(sourceColor: Int, destinationColor: Int) {
        model.replaceColor(sourceColor, destinationColor)
    }

    /**
     * Saves through the model's normal save path, the same call the menu's save item makes.
     */
    override fun onSave() {
        model.saveDrawing()
    }

    override fun onOverwrite(fileName: String?) {
        // Throws if the dialog passes a null file name.
        model.overwrite(fileName!!)
    }

    override fun onExport(uri: Uri, width: Int, height: Int) {
        model.exportTo(uri, width, height)
    }

    /**
     * The request codes must stay distinct because onActivityResult branches on them. The bundle
     * keys are shared between the start functions and initialize(), so changing one side breaks
     * the other.
     */
    companion object {
        // Request codes
        private const val RC_CREATE_FILE = 1
        private const val RC_COLOR = 0

        // Bundle fields
        private const val DRAWING_SOURCE = "drawingSource"
        private const val WIDTH = "width"
        private const val HEIGHT = "height"
        private const val IMAGE_URI = "imageUri"
        private const val DRAWING_FILE = "drawingFile"

        /**
         * Marks the launch as IMPORT and stores the image Uri as a Parcelable, which initialize()
         * reads back with getParcelable.
         */
        fun startImport(context: Context, imageUri: Uri, width: Int, height: Int) {
            val startIntent = Intent(context, MainActivity::class.java)
            startIntent.putExtra(DRAWING_SOURCE, DrawingSource.IMPORT.name)
            startIntent.putExtra(IMAGE_URI, imageUri)
            // The IMPORT branch reads WIDTH and HEIGHT back as the target size.
            startIntent.putExtra(WIDTH, width)
            startIntent.putExtra(HEIGHT, height)
            context.startActivity(startIntent)
        }

        /**
         * The grid dimensions are stored under the same WIDTH and HEIGHT keys that the NEW branch
         * reads as the canvas size.
         */
        fun startNew(context: Context, gridSizeX: Int, gridSizeY: Int) {
            val startIntent = Intent(context, MainActivity::class.java)
            startIntent.putExtra(DRAWING_SOURCE, DrawingSource.NEW.name)
            startIntent.putExtra(WIDTH, gridSizeX)
            startIntent.putExtra(HEIGHT, gridSizeY)
            context.startActivity(startIntent)
        }

        /**
         * File is Serializable, so it can travel as an extra; initialize() casts it back to File
         * in the OPEN branch.
         */
        fun startOpen(context: Context, drawingFile: File) {
            val startIntent = Intent(context, MainActivity::class.java)
            startIntent.putExtra(DRAWING_SOURCE, DrawingSource.OPEN.name)
            startIntent.putExtra(DRAWING_FILE, drawingFile)
            context.startActivity(startIntent)
        }
    }
}
