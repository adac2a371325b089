/*
 * Tool strip that inflates a top or left layout, highlights the current tool's button and shows
 * that tool's size selector. Button presses and size picks are only forwarded to nullable
 * callbacks. Those callbacks are read at click time, so they can be assigned after construction.
 * The owner reflects its state back through tool, visibleSizeSelector and setLineWidth.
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

class PrimaryToolbar : ConstraintLayout {
    /**
     * Maps a tool to its button. Tools without a button, and null, give null, so the setters skip
     * them.
     */
    private val toolButton = { tool: Tool? ->
        when (tool) {
            Tool.PAN -> findViewById<ImageButton?>(R.id.panButton)
            Tool.LINE -> findViewById<ImageButton?>(R.id.lineButton)
            else -> null
        }
    }

    private val sizeSelector = { tool: Tool? ->
        when (tool) {
            Tool.LINE -> findViewById<SizeSelector?>(R.id.lineWidthSelector)
            else -> null
        }
    }

    internal var tool: Tool? = null
        set(t) {
            val primaryColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            toolButton(field)?.setBackgroundColor(primaryColor)
            field = t
            val selectedColor = ResourcesCompat.getColor(resources, R.color.colorSelectedTool, null)
            toolButton(field)?.setBackgroundColor(selectedColor)
        }

    internal var visibleSizeSelector: Tool? = null
        set(t) {
            val oldSelector = sizeSelector(field)
            if (oldSelector != null) {
                oldSelector.visibility = View.GONE
            }
            field = t
            sizeSelector(field)?.visibility = View.VISIBLE
        }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // Attribute index 0 of the SizeSelector styleable is read as the orientation. 0 or 1 picks
        // the top layout; any other value picks the left one.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.SizeSelector,
            0, 0
        )
        val orientation = try {
            a.getInteger(0, 0)
        } finally {
            a.recycle()
        }

        val layoutId = when (orientation) {
            0, 1 -> R.layout.primary_toolbar_top
            else -> R.layout.primary_toolbar_left
        }

        // The lookups below find nothing before this inflation adds the buttons and selector as
        // children.
        LayoutInflater.from(context).inflate(layoutId, this, true)

        findViewById<ImageButton>(R.id.panButton).setOnClickListener {
            onToolSelected?.invoke(Tool.PAN)
        }

        findViewById<ImageButton>(R.id.lineButton).setOnClickListener {
            onToolSelected?.invoke(Tool.LINE)
        }

        findViewById<ImageButton>(R.id.undoButton).setOnClickListener {
            onUndoPressed?.invoke()
        }

        findViewById<ImageButton>(R.id.redoButton).setOnClickListener {
            onRedoPressed?.invoke()
        }

        findViewById<SizeSelector>(R.id.lineWidthSelector)
            .onSizeSelected = { onLineWidthSelected?.invoke(it) }
    }

    internal fun setLineWidth(width: Int) {
        findViewById<SizeSelector>(R.id.lineWidthSelector).size = width
    }

    internal var onUndoPressed: (() -> Unit)? = null

    internal var onRedoPressed: (() -> Unit)? = null

    internal var onToolSelected: ((Tool) -> Unit)? = null

    internal var onLineWidthSelected: ((Int) -> Unit)? = null
}
