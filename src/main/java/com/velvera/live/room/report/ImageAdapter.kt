/*
 * Holds the picked image paths for the report form and shows them as a grid, with one add slot
 * after them while fewer than MAX_COUNT paths are held. Tapping the add slot asks the callback for
 * a new image, and tapping a thumbnail removes it. Adding or removing a path refreshes the whole
 * list and reports the new count through onImageChanged.
 */
package com.velvera.live.room.report

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

class ImageAdapter(val callback: Callback) : BaseAdapter<BaseViewHolder>() {
    companion object {
        const val MAX_COUNT = 9
    }

    /**
     * Paths in display order; the activity passes this same list to the view model on commit.
     */
    val data by lazy { arrayListOf<String>() }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The add slot is at index data.size, one past the last image; with 9 images the
                // item count is 9, so that index is never shown and every tap removes an image.
                if (position == data.size) {// 添加图片
                    callback.addImage()
                } else {
                    data.removeAt(position)
                    notifyDataSetChanged()
                    callback.onImageChanged(data.size)
                }
            }
        })
    }

    fun addImage(path: String?) {
        if (path != null) {
            data.add(path)
            notifyDataSetChanged()
            callback.onImageChanged(data.size)
        }
    }

    /**
     * Example: with 3 paths, positions 0 to 2 use the image layout and position 3 uses the add
     * layout; the layout id is also the view type given to onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            data.size -> R.layout.item_report_image_add
            else -> R.layout.item_report_image
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

    /**
     * Example: 4 paths give 5 items, but 9 paths give 9 items, which drops the add slot so no more
     * can be picked.
     */
    override fun getItemCount() = if (data.size < MAX_COUNT) {
        data.size + 1
    } else {
        MAX_COUNT
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()
        // getOrNull gives null at the add slot position, so only image rows load a picture.
        val item = data.getOrNull(position)
        if (item != null && holder.itemViewType == R.layout.item_report_image) {
            val imageView = holder.getImageView(R.id.ivImage)
            imageView.load(item)
        }
    }

    interface Callback {
        fun addImage()

        fun onImageChanged(count: Int)
    }
}
