/*
 * Binds a nullable list of ImageFile drawings to RecyclerView rows, loading each thumbnail with
 * Picasso through UnfilteredUpscaleTransformation and showing its base name. Replacing items
 * refreshes every row. Changing selectedItem rebinds only the rows of the old and new selection,
 * and the selected row is drawn slightly shrunk. The click and long-click callbacks are read at
 * click time, so they can be assigned after binding.
 */
package com.talvenia.robert.pixart.features.start

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talvenia.robert.pixart.R
import com.talvenia.robert.pixart.common.ImageFile
import com.squareup.picasso.Picasso

class DrawingListAdapter(private val context: Context) :
        RecyclerView.Adapter<DrawingListAdapter.DrawingViewHolder>() {
    var items: List<ImageFile>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var selectedItem: ImageFile? = null
        set(value) {
            // An equal value is ignored, so reselecting the same file triggers no rebind.
            if (value == field) return
            // The previous selection's row is notified before the field changes, so its rebind
            // clears the shrink. indexOf gives -1 when that file is no longer in items, and that
            // case is skipped.
            field?.let { field ->
                items?.indexOf(field)?.let {
                    if (it != -1) {
                        notifyItemChanged(it)
                    }
                }
            }
            field = value
            field?.let { field ->
                items?.indexOf(field)?.let {
                    if (it != -1) {
                        notifyItemChanged(it)
                    }
                }
            }
        }
    var onItemClick: ((ImageFile) -> Unit)? = null
    var onItemLongClick: ((ImageFile) -> Unit)? = null

    override fun onBindViewHolder(holder: DrawingViewHolder, position: Int) {
        items?.get(position)?.let { imageFile ->
            Picasso.get()
                    .load(imageFile.file)
                    .transform(UnfilteredUpscaleTransformation())
                    .into(holder.thumbnailView)
            holder.titleView.text = imageFile.baseName
            val isSelected = imageFile == selectedItem
            // A selected row is scaled to 96%; an unselected one is set back to 1.0 because a
            // recycled holder keeps its old scale.
            holder.itemView.scaleX = if (isSelected) 0.96f else 1.0f
            holder.itemView.scaleY = if (isSelected) 0.96f else 1.0f
            holder.itemView.setOnClickListener { onItemClick?.invoke(imageFile) }
            holder.itemView.setOnLongClickListener {
                onItemLongClick?.invoke(imageFile)
                // Returning true consumes the long press, so no ordinary click follows it.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawingViewHolder {
        val layout = LayoutInflater.from(context)
                .inflate(R.layout.drawing_list_item, parent, false)
        return DrawingViewHolder(layout)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    class DrawingViewHolder(layout: View) : RecyclerView.ViewHolder(layout) {
        /**
         * The !! throws when the holder is created if the inflated layout lacks either view.
         */
        val thumbnailView = itemView.findViewById<ImageView>(R.id.thumbnailImageView)!!
        val titleView = itemView.findViewById<TextView>(R.id.titleTextView)!!
    }
}
