/*
 * Shows four size buttons in one of four layouts, reports clicks as indices 0 to 3, and keeps the
 * button for the current size highlighted. A click only calls onSizeSelected. The highlight moves
 * when the owner assigns size, whose setter repaints the old button and marks the new one.
 */
package com.talvenia.robert.pixart.features.main.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.content.res.ResourcesCompat
import com.talvenia.robert.pixart.R

@SuppressLint("ClickableViewAccessibility")
class SizeSelector(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    internal var onSizeSelected: ((size: Int) -> Unit)? = null
    /**
     * Starts at 0 with no highlight applied, since the setter runs only on assignment. Setting 1
     * and then 3 resets button2x2 to the primary colour and highlights button4x4. Values outside
     * 0..3 match no button, so the old highlight is cleared and none is added.
     */
    internal var size: Int = 0
        set(value) {
            val primaryColor = ResourcesCompat.getColor(resources, R.color.colorPrimary, null)
            buttonForSize(field)?.setBackgroundColor(primaryColor)

            field = value

            val selectedToolColor = ResourcesCompat.getColor(resources, R.color.colorSelectedTool, null)
            buttonForSize(field)?.setBackgroundColor(selectedToolColor)
        }

    init {
        val orientation = context
                .theme
                .obtainStyledAttributes(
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

        // Orientations 0 and 1 stack the buttons vertically and others lay them out horizontally.
        // The same value picks the layout below, where anything other than 0, 1 or 2 uses the
        // right layout.
        setOrientation(when (orientation) {
                    0, 1 -> VERTICAL
                    else -> HORIZONTAL
                }
        )
        val layoutId = when (orientation) {
            0 -> R.layout.size_selector_top
            1 -> R.layout.size_selector_bottom
            2 -> R.layout.size_selector_left
            else -> R.layout.size_selector_right
        }

        LayoutInflater.from(context).inflate(layoutId, this, true)

        // These indices match the ones buttonForSize maps back, so a reported size can be assigned
        // straight to size.
        findViewById<ImageButton>(R.id.button1x1).setOnClickListener { onSizeSelected?.invoke(0) }
        findViewById<ImageButton>(R.id.button2x2).setOnClickListener { onSizeSelected?.invoke(1) }
        findViewById<ImageButton>(R.id.button3x3).setOnClickListener { onSizeSelected?.invoke(2) }
        findViewById<ImageButton>(R.id.button4x4).setOnClickListener { onSizeSelected?.invoke(3) }
    }

    private fun buttonForSize(size: Int): ImageButton? {
        return when (size) {
            0 -> findViewById(R.id.button1x1)
            1 -> findViewById(R.id.button2x2)
            2 -> findViewById(R.id.button3x3)
            3 -> findViewById(R.id.button4x4)
            else -> null
        }
    }
}
