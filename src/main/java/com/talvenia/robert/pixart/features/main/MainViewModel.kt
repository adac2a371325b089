/*
 * Holds one pixel drawing as a mutable bitmap layer with a same-sized temporary overlay, and
 * exposes the editor state to the UI through LiveData. Touch handlers draw the active tool's
 * strokes into the overlay and grow dirtyRect. onDragEnd, or a background fill or replace job,
 * then pushes an undo frame for that region and paints the overlay onto the bitmap. Requests the
 * UI must act on go out as command objects through drawCommandLive. Every handler that reads
 * `drawing` needs one of the constructors that sets it first. While `job` is running, drawing
 * input, undo and redo are held back, and redo cancels the job instead.
 */
package com.talvenia.robert.pixart.features.main

import android.annotation.SuppressLint
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.talvenia.robert.pixart.common.AnalyticsTracker
import com.talvenia.robert.pixart.common.AppDefaults
import com.talvenia.robert.pixart.common.MemoryStatus
import com.talvenia.robert.pixart.features.main.k.BitmapLayer
import com.talvenia.robert.pixart.features.main.k.ClearCommand
import com.talvenia.robert.pixart.features.main.k.DrawCommand
import com.talvenia.robert.pixart.features.main.k.DrawPaints
import com.talvenia.robert.pixart.features.main.k.DrawingAlgorithms
import com.talvenia.robert.pixart.features.main.k.ImageImportCommand
import com.talvenia.robert.pixart.features.main.k.CancelCommand
import com.talvenia.robert.pixart.features.main.k.MoveCommand
import com.talvenia.robert.pixart.features.main.k.OpenFileCommand
import com.talvenia.robert.pixart.features.main.k.PathCommand
import com.talvenia.robert.pixart.features.main.k.PixelPoint
import com.talvenia.robert.pixart.features.main.k.StringCommand
import com.talvenia.robert.pixart.features.main.k.TextCommand
import com.talvenia.robert.pixart.features.main.k.TempDrawing
import com.talvenia.robert.pixart.features.main.k.UndoStack
import com.talvenia.robert.pixart.features.main.k.Vector2
import com.talvenia.robert.pixart.features.main.k.drawTempDrawing

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream

import kotlin.math.max
import kotlin.math.min

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * ORing a color with this forces its alpha byte to 0xFF, so 0x00336699 becomes 0xFF336699 and is
 * fully opaque.
 */
private const val ALPHA_MASK = 0xFF000000.toInt()

@Suppress("LargeClass")
class MainViewModel : AndroidViewModel {

    // Carries one-shot requests to the UI (save name, overwrite prompt, share, close); the UI's
    // response comes back through calls such as onSaveAs, overwrite, shareImage and exportTo.
    private val drawCommandLive = MutableLiveData<DrawCommand?>(null)
    private val bitmapLive = MutableLiveData<Bitmap>()
    private val tempDrawingLive = MutableLiveData<TempDrawing?>()
    private val panLive = MutableLiveData<Vector2?>(Vector2(0f, 0f))
    private val zoomLive = MutableLiveData<Float?>(1f)
    private val toolLive: MutableLiveData<Tool?>
    private val brushSizeLive: MutableLiveData<Int?>
    private val lineThicknessLive: MutableLiveData<Int?>
    private val eraserSizeLive: MutableLiveData<Int?>
    private val colorLive: MutableLiveData<Int?>
    private val selectedToolLive = MutableLiveData<Tool?>(null)
    private val gridEnabledLive: MutableLiveData<Boolean?>
    private val transparencyLive: MutableLiveData<Boolean?>
    private val darkBackgroundLive: MutableLiveData<Boolean?>
    private val backgroundColorLive: MutableLiveData<Int>

    private val cacheDir: File?
    private val analytics = AnalyticsTracker(getApplication())
    private val undoStack = UndoStack(MemoryStatus(getApplication()))
    // Stays null for a drawing that was never saved or opened from a file; saving, export naming
    // and delete all read it.
    private var drawingFile: File? = null
    private var defaults: AppDefaults

    private lateinit var drawing: BitmapLayer
    private lateinit var tempDrawing: TempDrawing
    // Bounds of what the current stroke drew into the overlay; onDragEnd clamps it and commits it,
    // and resetTempDrawing empties it.
    private var dirtyRect: Rect = Rect()
    private lateinit var drawingsDirectory: File
    // Set by commitRect only when a non-empty region is committed, and cleared by a successful
    // saveToFile; handleBackPress uses it to decide whether to ask before closing.
    private var hasChanges = false

    val lineThickness: MutableLiveData<Int?> get() = lineThicknessLive
    val pan: MutableLiveData<Vector2?> get() = panLive
    val drawCommand: MutableLiveData<DrawCommand?> get() = drawCommandLive
    val zoom: MutableLiveData<Float?> get() = zoomLive
    val tempDrawingState: MutableLiveData<TempDrawing?> get() = tempDrawingLive
    val tool: MutableLiveData<Tool?> get() = toolLive
    val transparency: MutableLiveData<Boolean?> get() = transparencyLive
    val selectedTool: MutableLiveData<Tool?> get() = selectedToolLive
    val backgroundColor: MutableLiveData<Int> get() = backgroundColorLive
    val bitmap: MutableLiveData<Bitmap> get() = bitmapLive

    // Writes the whole drawing as PNG. A FileNotFoundException on open is only recorded to
    // Crashlytics, and the method returns with the state unchanged.
    private fun saveToFile(file: File) {
        val stream: FileOutputStream
        try {
            stream = file.outputStream()
        } catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            return
        }
        stream.use {
            drawing.bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        // Cleared only after the PNG was written; if the file cannot be opened, unsaved changes
        // stay flagged and the drawing keeps its file. Once written, it is the drawing's file.
        hasChanges = false
        drawingFile = file
    }

    // Re-reads AppDefaults and recomputes only the background color from the current dark flag;
    // tool, sizes and color keep their present values.
    fun refreshDefaults() {
        defaults = AppDefaults(getApplication())
        backgroundColorLive.value = if (darkBackgroundLive.value == true) {
            defaults.darkBackgroundColor
        } else {
            defaults.lightBackgroundColor
        } or ALPHA_MASK
    }

    // Besides clearing the overlay, this gives dirtyRect a fresh empty Rect, so the next stroke's
    // union starts from its own bounds and not the old stroke's.
    private fun resetTempDrawing() {
        tempDrawing.clearLayers()
        dirtyRect = Rect()
    }

    // The overlay is recreated with the bitmap's exact size, so overlay and drawing coordinates
    // match one to one when commitRect draws it at offset 0,0.
    private fun setDrawing(bitmapLayer: BitmapLayer) {
        tempDrawing = TempDrawing(bitmapLayer.bitmap.width, bitmapLayer.bitmap.height)
        bitmapLive.value = bitmapLayer.bitmap
        tempDrawingLive.value = tempDrawing
    }

    // The undo frame is pushed before the overlay is painted, so it receives the bitmap as it was
    // before the change. An empty rect skips the frame and leaves hasChanges untouched, but the
    // overlay is still drawn and both values are republished.
    private fun commitRect(rect: Rect) {
        if (!rect.isEmpty) {
            undoStack.pushFrame(drawing.bitmap, rect)
            hasChanges = true
        }

        //Apply to actual drawing canvas
        drawing.canvas.drawTempDrawing(tempDrawing, 0f, 0f, DrawPaints.plainPaint)

        bitmapLive.value = drawing.bitmap
        tempDrawingLive.value = tempDrawing
    }

    // A tap draws a single dot or runs a one-shot tool. A null point is ignored. While a job is
    // active, input is ignored unless the tool is PAN, which has no branch here.
    fun onClick(pixelPoint: PixelPoint?) {
        if (pixelPoint != null) {
            if (job?.isActive != true || toolLive.value == Tool.PAN) {
                val color = colorLive.value
                when (toolLive.value) {
                    Tool.FILL -> {
                        val initialColor = drawing.getPixelColor(pixelPoint)
                        // Filling with the color already under the point would change nothing, so
                        // no job starts; both colors must also be known.
                        if (color != initialColor && color != null && initialColor != null) {
                            // Runs off the main thread. Progress reaches the UI by postValue. When
                            // floodFill returns and the job was cancelled (redo does this), only
                            // the overlay is cleared. Otherwise the commit runs on Main because
                            // commitRect sets LiveData values, and join makes the fill analytics
                            // follow the commit.
                            job = viewModelScope.launch(Dispatchers.Default) {
                                val rect =
                                    DrawingAlgorithms.floodFill(pixelPoint, color, drawing, tempDrawing) {
                                        tempDrawingState.postValue(tempDrawing)
                                    }

                                if (!isActive) {
                                    resetTempDrawing()
                                } else {
                                    // Commit the result on the main thread and wait for it
                                    viewModelScope.launch(Dispatchers.Main) {
                                        commitRect(rect)
                                        resetTempDrawing()
                                    }.join()
                                    analytics.logFill(color)
                                }
                            }
                        }
                    }
                    Tool.PIPETTE -> {
                        // A null color from getPixelColor leaves the current color as it is.
                        val newColor = drawing.getPixelColor(pixelPoint)
                        if (newColor != null) {
                            colorLive.value = newColor
                        }
                    }
                    Tool.BRUSH -> {
                        val brushSize = brushSizeLive.value
                        if (color != null && brushSize != null) {
                            // The size gets one added before drawing, so a brushSize of 0 draws a
                            // dot of width 1. The result replaces dirtyRect because a tap starts a
                            // new stroke.
                            dirtyRect = DrawingAlgorithms.drawPoint(pixelPoint, color, brushSize + 1, tempDrawing)
                        }
                    }
                    Tool.LINE -> {
                        val thickness = lineThicknessLive.value
                        if (color != null && thickness != null) {
                            dirtyRect = DrawingAlgorithms.drawPoint(pixelPoint, color, thickness + 1, tempDrawing)
                        }
                    }
                    Tool.ERASER -> {
                        val eraserSize = eraserSizeLive.value
                        if (eraserSize != null) {
                            // With transparency on, erasing writes fully transparent pixels;
                            // otherwise it paints white.
                            val eraserColor = if (transparencyLive.value == true) Color.TRANSPARENT else Color.WHITE
                            dirtyRect = DrawingAlgorithms.drawPoint(pixelPoint, eraserColor, eraserSize + 1, tempDrawing)
                        }
                    }
                    else -> {}
                }
                // Republished even when nothing was drawn, so observers redraw the overlay after
                // every tap.
                tempDrawingLive.value = tempDrawing
            }
        }
    }

    // The single background job shared by fill and replace color. A null or finished job counts as
    // idle in the `!= true` checks.
    private var job: Job? = null

    // `point` and `previousPoint` are only used for panning; drawing uses the pixel points. All
    // three pixel points must be non-null, even for PAN, or the call does nothing.
    fun onDrag(point: Vector2, previousPoint: Vector2, currentPoint: PixelPoint?, lastPoint: PixelPoint?, startPoint: PixelPoint?) {
        if (currentPoint != null && lastPoint != null && startPoint != null) {
            if (job?.isActive != true || toolLive.value == Tool.PAN) {
                val color = colorLive.value
                when (toolLive.value) {
                    Tool.FILL -> {
                        val initialColor = drawing.getPixelColor(currentPoint)
                        if (color != initialColor && color != null && initialColor != null) {
                            // Same fill path as in onClick, but the idle check also runs on each
                            // drag event, so a new fill can start as soon as the previous job ends
                            // during the same drag.
                            job = viewModelScope.launch(Dispatchers.Default) {
                                val rect = DrawingAlgorithms.floodFill(
                                    currentPoint,
                                    color,
                                    drawing,
                                    tempDrawing
                                ) {
                                    tempDrawingState.postValue(tempDrawing)
                                }

                                if (!isActive) {
                                    resetTempDrawing()
                                } else {
                                    // Commit the result on the main thread and wait for it
                                    viewModelScope.launch(Dispatchers.Main) {
                                        commitRect(rect)
                                        resetTempDrawing()
                                    }.join()
                                    analytics.logFill(color)
                                }
                            }
                        }
                    }
                    Tool.PIPETTE -> {
                        val newColor = drawing.getPixelColor(currentPoint)
                        if (newColor != null) {
                            colorLive.value = newColor
                        }
                    }
                    // Moves the view by the finger's step between this event and the last one. A
                    // null pan stays null.
                    Tool.PAN -> panLive.value = panLive.value?.plus((point - previousPoint))
                    Tool.BRUSH -> {
                        val brushSize = brushSizeLive.value
                        if (color != null && brushSize != null) {
                            // Each event adds only the segment from the last point to the current
                            // one, and union grows dirtyRect to cover the whole stroke so far.
                            dirtyRect.union(DrawingAlgorithms.drawLine(lastPoint, currentPoint, color, brushSize + 1, tempDrawing))
                        }
                    }
                    Tool.LINE -> {
                        val thickness = lineThicknessLive.value
                        if (color != null && thickness != null) {
                            // Clearing the overlay on every event keeps only one line from the
                            // start point to the finger. The reset also empties dirtyRect, so the
                            // union then equals just this line's bounds.
                            resetTempDrawing()
                            dirtyRect.union(DrawingAlgorithms.drawLine(startPoint, currentPoint, color, thickness + 1, tempDrawing))
                        }
                    }
                    Tool.ERASER -> {
                        val eraserSize = eraserSizeLive.value
                        if (eraserSize != null) {
                            val eraserColor = if (transparencyLive.value == true) Color.TRANSPARENT else Color.WHITE
                            dirtyRect.union(DrawingAlgorithms.drawLine(lastPoint, currentPoint, eraserColor, eraserSize + 1, tempDrawing))
                        }
                    }
                    else -> {}
                }
                tempDrawingLive.value = tempDrawing
            }
        }
    }

    // Pans by a delta the caller computes; unlike onDrag it needs no pixel points.
    fun onPanDelta(delta: Vector2) {
        panLive.value = panLive.value?.plus(delta)
    }

    // Clamped first so the committed region lies inside the bitmap. On a 16x16 drawing,
    // (-2,-2,5,5) becomes (0,0,5,5). While a job runs nothing is committed here, because the job
    // commits its own result.
    fun onDragEnd() {
        dirtyRect = clampToBounds(dirtyRect)

        if (job?.isActive != true) {
            // A stroke wholly outside the bitmap clamps to an inverted rect, which isEmpty reports
            // as empty, so nothing is committed and the overlay is not reset.
            if (!dirtyRect.isEmpty) {
                commitRect(dirtyRect)
                resetTempDrawing()
            }
        }
    }

    // Intersects with the bitmap bounds field by field without checking order, so the result can
    // have left >= right or top >= bottom.
    private fun clampToBounds(rect: Rect): Rect {
        val bounds = Rect(0, 0, drawing.bitmap.width, drawing.bitmap.height)
        val left = max(rect.left, bounds.left)
        val top = max(rect.top, bounds.top)
        val right = min(rect.right, bounds.right)
        val bottom = min(rect.bottom, bounds.bottom)
        return Rect(left, top, right, bottom)
    }

    // The argument is a factor applied to the current zoom, and the zoom never drops below 1. From
    // 2 with a factor of 0.4, 0.8 is clamped to 1. The pan is scaled by the raw factor even when
    // the clamp held the zoom.
    fun onZoom(zoom: Float) {
        zoomLive.value = max(zoom * (zoomLive.value ?: 1f), 1f)
        panLive.value = panLive.value?.times(zoom)
    }

    fun onUndo() {
        // Undo is refused while a job runs, since the job would commit over the restored pixels.
        if (job?.isActive != true && undoStack.canUndo()) {
            undoStack.undo(drawing)
            // The same Bitmap object is set again so observers redraw the restored pixels.
            bitmapLive.value = drawing.bitmap

            // Log analytics
            analytics.logUndo()
        }
    }

    // Equal colors return at once. Otherwise this follows the fill job's pattern: progress by
    // postValue, clearing on cancel, and a joined commit on Main before the analytics call.
    fun replaceColor(findColor: Int, replaceColor: Int) {
        if (replaceColor == findColor) {
            return
        }

        // Same idle test as `job?.isActive != true`; a running job makes this call a no-op.
        if (job == null || job?.isActive == false) {
            job = viewModelScope.launch(Dispatchers.Default) {
                val rect = DrawingAlgorithms.replaceColor(findColor, replaceColor, drawing, tempDrawing) {
                    tempDrawingState.postValue(tempDrawing)
                }

                if (!isActive) {
                    resetTempDrawing()
                } else {
                    // Commit the result on the main thread and wait for it
                    viewModelScope.launch(Dispatchers.Main) {
                        commitRect(rect)
                        resetTempDrawing()
                    }.join()

                    //Log analytics
                    analytics.logReplaceColor(findColor, replaceColor)
                }
            }
        }
    }

    fun saveDrawing() {
        // Strips only the last extension, so "a.b.png" yields "a.b"; a drawing with no file sends
        // an empty name.
        val name = drawingFile?.name?.substringBeforeLast('.') ?: ""
        drawCommandLive.value = StringCommand(name)
    }

    // Builds the path "<drawingsDirectory>/<filename>.png". A different name that already exists
    // is not written; PathCommand goes out instead, and overwrite() writes it if the UI confirms.
    // Saving under the drawing's own name writes directly.
    fun onSaveAs(filename: String) {
        val file = File(drawingsDirectory.path + "/" + filename + ".png")
        val previousName = drawingFile?.name?.substringBeforeLast('.')
        if (filename != previousName && file.exists()) {
            drawCommandLive.value = PathCommand(filename)
        } else {
            saveToFile(file)

            //Log analytics
            analytics.logSaveImage(previousName != null, false)
        }
    }

    fun overwrite(filename: String) {
        // Writes without the existence check that onSaveAs makes.
        saveToFile(File(drawingsDirectory.path + "/" + filename + ".png"))

        //Log analytics
        analytics.logSaveImage(false, true)
    }

    fun scaleToFit() {
        panLive.value = Vector2(0f, 0f)
        zoomLive.value = 1f
    }

    fun onSetBrushSize(size: Int) {
        brushSizeLive.value = size
        // Changing a size also clears selectedToolLive, the same as switching tools.
        selectedToolLive.value = null

        //Log analytics
        analytics.logSelectBrushSize(size)
    }

    fun onSetColor(color: Int) {
        colorLive.value = color

        //Log analytics
        analytics.logSelectColor(color)
    }

    fun onSetEraserSize(size: Int) {
        eraserSizeLive.value = size
        selectedToolLive.value = null

        //Log analytics
        analytics.logSelectEraserSize(size)
    }

    fun onSetLineThickness(size: Int) {
        lineThicknessLive.value = size
        selectedToolLive.value = null

        //Log analytics
        analytics.logSelectLineThickness(size)
    }

    // Choosing the current tool again toggles selectedToolLive between null and that tool, with no
    // analytics. Choosing another tool switches, clears the selection and logs.
    fun onSelectTool(tool: Tool) {
        if (tool == toolLive.value) {
            selectedToolLive.value = if (selectedToolLive.value != null) null else tool
        } else {
            toolLive.value = tool
            selectedToolLive.value = null

            //Log analytics
            analytics.logSelectTool(tool)
        }
    }

    fun requestShare() {
        // Sends the bitmap size through MoveCommand; shareImage later receives the width and
        // height to write.
        drawCommandLive.value = MoveCommand(drawing.bitmap.width, drawing.bitmap.height)
    }

    // The PNG always goes to the same name in externalCacheDir, so each share overwrites the
    // previous file. OpenFileCommand goes out only after the write succeeds.
    @SuppressLint("SdCardPath")
    fun shareImage(maxWidth: Int, maxHeight: Int) {
        val file = File("$cacheDir/pixartShare.png")
        try {
            val scaledBitmap = Bitmap.createScaledBitmap(drawing.bitmap, maxWidth, maxHeight, false)
            FileOutputStream(file).use {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            // createScaledBitmap can return the source itself when nothing changes, and this check
            // keeps the drawing's own bitmap from being recycled.
            if (drawing.bitmap != scaledBitmap) {
                scaledBitmap.recycle()
            }

            drawCommandLive.value = OpenFileCommand(file)
        } catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    // Releases the undo history when the view model is destroyed.
    override fun onCleared() {
        undoStack.clearAll()
        super.onCleared()
    }

    // The toggle writes the flag and the matching background color together, each forced opaque.
    fun onToggleDarkBackground() {
        if (darkBackgroundLive.value == true) {
            darkBackgroundLive.value = false
            backgroundColorLive.value = defaults.lightBackgroundColor or ALPHA_MASK

            //Log analytics
            analytics.logSetDarkBackground(false)
        } else {
            darkBackgroundLive.value = true
            backgroundColorLive.value = defaults.darkBackgroundColor or ALPHA_MASK

            //Log analytics
            analytics.logSetDarkBackground(true)
        }
    }

    fun onToggleGrid() {
        // A null flag counts as off, so the first toggle turns the grid on.
        gridEnabledLive.value = gridEnabledLive.value != true

        //Log analytics
        analytics.logSetGrid(gridEnabledLive.value ?: true)
    }

    // Turning transparency off forces the current color, or the default one if the color is null,
    // to be opaque, so a picked 0x00000000 becomes 0xFF000000. Turning it on leaves the color as
    // is.
    fun onToggleTransparency() {
        if (transparencyLive.value == true) {
            transparencyLive.value = false
            colorLive.value = (colorLive.value ?: defaults.color) or ALPHA_MASK

            //Log analytics
            analytics.logSetTransparency(false)
        } else {
            transparencyLive.value = true

            //Log analytics
            analytics.logSetTransparency(true)
        }
    }

    // While a job runs this cancels it and clears the overlay instead of redoing; the job sees the
    // cancel once its algorithm returns and skips the commit.
    fun redo() {
        if (job?.isActive == true) {
            job?.cancel()
            tempDrawing.clearLayers()
        } else {
            if (undoStack.canRedo()) {
                undoStack.redo(drawing)
                bitmapLive.value = drawing.bitmap

                //Log analytics
                analytics.logRedo()
            }
        }
    }

    val gridEnabled: MutableLiveData<Boolean?> get() = gridEnabledLive
    val brushSize: MutableLiveData<Int?> get() = brushSizeLive
    val color: MutableLiveData<Int?> get() = colorLive
    val eraserSize: MutableLiveData<Int?> get() = eraserSizeLive
    val darkBackground: MutableLiveData<Boolean?> get() = darkBackgroundLive

    fun onDeleteImage() {
        // The deletion result is not checked; ClearCommand is sent either way.
        drawingFile?.delete()
        drawCommandLive.value = ClearCommand()
    }

    fun discardChanges() {
        drawCommandLive.value = ClearCommand()

        //Log analytics
        analytics.logDiscardImage(drawingFile != null)
    }

    // Only the close without a prompt is logged; the prompted case logs nothing here.
    fun handleBackPress() {
        // With unsaved changes this asks through CancelCommand; otherwise it closes right away.
        if (hasChanges) {
            drawCommandLive.value = CancelCommand()
        } else {
            drawCommandLive.value = ClearCommand()

            //Log analytics
            analytics.logCloseImage()
        }
    }

    fun exportDrawing() {
        // Passes the current file name with its extension, or null for an unsaved drawing.
        drawCommandLive.value = TextCommand(drawingFile?.name)
    }

    fun saveToUri(uri: Uri) {
        // Writes nothing itself: it sends ImageImportCommand with the target uri and bitmap size,
        // and exportTo performs the write.
        drawCommandLive.value = ImageImportCommand(uri, drawing.bitmap.width, drawing.bitmap.height)
    }

    // The primary constructor runs first, so defaults and LiveData exist before the file is
    // decoded. inMutable is needed because the canvas paints committed strokes into this bitmap.
    constructor(application: Application, drawingFile: File) : this(application) {
        this.drawingFile = drawingFile
        val path = drawingFile.absolutePath

        val opts = BitmapFactory.Options().apply {
            inMutable = true
        }

        val bitmap = BitmapFactory.decodeFile(path, opts)
        drawing = BitmapLayer(bitmap)
        setDrawing(drawing)
    }

    // Reads AppDefaults once to seed every setting, forcing the color and the background color to
    // be opaque. Without external storage, drawingsDirectory is left uninitialized after the
    // exception is recorded, and any later save reads it and throws.
    constructor(application: Application) : super(application) {
        defaults = AppDefaults(getApplication())
        toolLive = MutableLiveData(defaults.tool)
        brushSizeLive = MutableLiveData(defaults.brushSize)
        lineThicknessLive = MutableLiveData(defaults.lineThickness)
        eraserSizeLive = MutableLiveData(defaults.eraserSize)
        colorLive = MutableLiveData(defaults.color or ALPHA_MASK)
        gridEnabledLive = MutableLiveData(defaults.grid)
        transparencyLive = MutableLiveData(defaults.transparency)
        darkBackgroundLive = MutableLiveData(defaults.darkBackground)
        backgroundColorLive = MutableLiveData(
            (if (defaults.darkBackground) {
                defaults.darkBackgroundColor
            } else {
                defaults.lightBackgroundColor
            }) or ALPHA_MASK
        )

        cacheDir = getApplication<Application>().externalCacheDir
        val storageDir = getApplication<Application>().getExternalFilesDir(null)
        if (storageDir != null) {
            drawingsDirectory = File(storageDir.path + "/Pixart")
        } else {
            FirebaseCrashlytics.getInstance().recordException(Exception("Null externalFilesDirectory"))
        }
    }

    constructor(application: Application, width: Int, height: Int) : this(application) {
        // A new ARGB_8888 bitmap starts with every pixel at 0, fully transparent.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        drawing = BitmapLayer(bitmap)
        setDrawing(drawing)
    }

    @Suppress("SameParameterValue")
    constructor(application: Application, drawingUri: Uri, width: Int, height: Int) : this(application) {
        getApplication<Application>().contentResolver.openInputStream(drawingUri)?.use { inputStream ->
            val opts = BitmapFactory.Options().apply {
                inMutable = true
            }

            // A stream that is no image gives a blank drawing of the requested size.
            val decodedBitmap = BitmapFactory.decodeStream(inputStream, null, opts)
                ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

            val optimalBitmap = Bitmap.createScaledBitmap(decodedBitmap, width, height, false)

            // Recycles the decoded original only when scaling produced a separate bitmap, so the
            // bitmap kept for the drawing stays usable.
            if (optimalBitmap != decodedBitmap) {
                decodedBitmap.recycle()
            }

            drawing = BitmapLayer(optimalBitmap)
            setDrawing(drawing)
        }
    }

    // Scales the drawing to the requested size with hard edges and writes it as PNG to the uri. A
    // FileNotFoundException from the resolver is recorded, and the export is then not logged.
    fun exportTo(uri: Uri, width: Int, height: Int) {
        try {
            val optimalBitmap = Bitmap.createScaledBitmap(drawing.bitmap, width, height, false)
            val contentResolver = getApplication<Application>().contentResolver

            // Write the scaled drawing to the given uri as PNG
            contentResolver.openOutputStream(uri)!!.use {
                optimalBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            if (drawing.bitmap != optimalBitmap) {
                optimalBitmap.recycle()
            }

            //Log analytics
            analytics.logExportImage()
        } catch (e: FileNotFoundException) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
