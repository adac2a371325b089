/*
 * Builds a tool palette that inflates one of two layouts and turns button clicks into callbacks
 * for tool choice, colour and brush or eraser size. Clicks never change what is shown by
 * themselves. The owner receives onToolSelected, onColorPressed or a size callback and must write
 * back through tool, color, visibleSizeSelector, setBrushSize or setEraserSize to move highlights.
 * The tool and visibleSizeSelector setters each undo the previous value's effect on its view
 * before applying the new one. Every view lookup depends on the init block having inflated the
 * layout first.
 */
package com.talvenia.robert.pixart.features.main.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.features.main.Tool

class SecondaryToolbar(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    /**
     * Listeners assigned by the owner; each stays null until set, and a click with no listener
     * does nothing.
     */
    internal var onToolSelected: ((tool: Tool) -> Unit)? = null
    internal var onBrushSizeSelected: ((size: Int) -> Unit)? = null
    internal var onEraserSizeSelected: ((size: Int) -> Unit)? = null
    internal var onColorPressed: (() -> Unit)? = null

    /**
     * The setter repaints the old button with the primary colour before marking the new one.
     * Switching from BRUSH to FILL therefore resets brushButton and highlights fillButton. Null
     * clears the old highlight and marks nothing.
     */
    internal var tool: Tool? = null
        set(value) {
            val primaryColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            toolButton(field)?.setBackgroundColor(primaryColor)

            field = value

            val selectedToolColor = ResourcesCompat.getColor(resources, R.color.colorSelectedTool, null)
            toolButton(field)?.setBackgroundColor(selectedToolColor)
        }

    /**
     * Only BRUSH and ERASER have size selectors. Any other value, including null, hides the
     * previous selector and shows none.
     */
    internal var visibleSizeSelector: Tool? = null
        set(value) {
            sizeSelectorOf(field)?.visibility = View.GONE
            field = value
            sizeSelectorOf(value)?.visibility = View.VISIBLE
        }

    /**
     * Null leaves the current tint on the button but is still stored.
     */
    internal var color: Int? = null
        set(value) {
            value?.also { findViewById<ImageButton>(R.id.colorButton).setColorFilter(it) }
            field = value
        }

    init {
        val orientation = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SizeSelector,
                0, 0
        ).run {
            try {
                // Index 0 of the SizeSelector styleable selects the layout orientation
                getInteger(0, 0)
            } finally {
                recycle()
            }
        }

        // Orientation 0 or 1 uses the bottom layout; any other value falls to the right-hand
        // layout.
        val layoutId = when (orientation) {
            0, 1 -> R.layout.secondary_toolbar_bottom
            else -> R.layout.secondary_toolbar_right
        }

        LayoutInflater.from(context).inflate(layoutId, this, true)

        // These only report the tool; assigning the tool property is what moves the highlight.
        findViewById<ImageButton>(R.id.brushButton).setOnClickListener { onToolSelected?.invoke(Tool.BRUSH) }
        findViewById<ImageButton>(R.id.fillButton).setOnClickListener { onToolSelected?.invoke(Tool.FILL) }
        findViewById<ImageButton>(R.id.eraserButton).setOnClickListener { onToolSelected?.invoke(Tool.ERASER) }
        findViewById<ImageButton>(R.id.pipetteButton).setOnClickListener { onToolSelected?.invoke(Tool.PIPETTE) }
        findViewById<ImageButton>(R.id.colorButton).setOnClickListener { onColorPressed?.invoke() }

        // Each selector's choice is forwarded to the matching brush or eraser callback.
        findViewById<SizeSelector>(R.id.brushSizeSelector).onSizeSelected = { size ->
            onBrushSizeSelected?.invoke(size)
        }
        findViewById<SizeSelector>(R.id.eraserSizeSelector).onSizeSelected = { size ->
            onEraserSizeSelected?.invoke(size)
        }
    }

    /**
     * Moves the selector's highlight without firing onBrushSizeSelected, because the size setter
     * invokes no callback.
     */
    internal fun setBrushSize(size: Int) {
        findViewById<SizeSelector>(R.id.brushSizeSelector).size = size
    }

    internal fun setEraserSize(size: Int) {
        findViewById<SizeSelector>(R.id.eraserSizeSelector).size = size
    }

    /**
     * Null maps to no button, so the tool setter skips the repaint for an unset tool.
     */
    private fun toolButton(tool: Tool?): ImageButton? {
        return when (tool) {
            Tool.BRUSH -> findViewById(R.id.brushButton)
            Tool.FILL -> findViewById(R.id.fillButton)
            Tool.ERASER -> findViewById(R.id.eraserButton)
            Tool.PIPETTE -> findViewById(R.id.pipetteButton)
            else -> null
        }
    }

    private fun sizeSelectorOf(tool: Tool?): SizeSelector? {
        return when (tool) {
            Tool.BRUSH -> findViewById(R.id.brushSizeSelector)
            Tool.ERASER -> findViewById(R.id.eraserSizeSelector)
            else -> null
        }
    }
}
