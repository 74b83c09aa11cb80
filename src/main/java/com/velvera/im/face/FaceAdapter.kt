/*
 * Shows one page of emoji icons and routes taps to the listener. The single item listener
 * installed in init looks up the tapped emoji: an item whose desc is "delete" triggers delete, and
 * every other item triggers clickFace with that emoji. Binding only sets the icon bitmap and wires
 * the holder's click.
 */
package com.velvera.im.face

import android.view.View
import android.view.ViewGroup
import com.solrenor.lib.data.Emoji
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.im.R

class FaceAdapter(
    val data: List<Emoji>,
    private val onFaceClickListener: OnFaceClickListener
) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull turns a position outside the list into no action instead of an
                // exception.
                data.getOrNull(position)?.let {
                    if (it.desc == "delete") {
                        onFaceClickListener.delete()
                    } else {
                        onFaceClickListener.clickFace(it)
                    }
                }
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_im_face, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.setOnClickListener()
        holder.getImageView(R.id.ivFace).setImageBitmap(data[position].icon)
    }

    interface OnFaceClickListener {
        fun clickFace(face: Emoji)
        fun delete()
    }
}
