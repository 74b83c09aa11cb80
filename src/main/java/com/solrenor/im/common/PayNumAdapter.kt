/*
 * Renders a numeric keypad with one key per list entry. The values 10 and 11 are special keys: 10
 * is a blank key and 11 is the delete image, and every other value shows its number. Taps on the
 * text key and on the image are registered as child clicks, so the adapter's owner decides what
 * each press does.
 */
package com.solrenor.im.common

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

class PayNumAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Only assigning a whole new list calls onDataChanged. A null list gives zero items.
     */
    var data: List<Int>? = null
        set(value) {
            field = value
            onDataChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_password_letter, this)
    }


    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // getOrNull skips binding for a position past the end of the list instead of throwing.
        data?.getOrNull(position)?.let { num ->
            holder.getImageView(R.id.imgQc).gone()
            holder.getTextView(R.id.btnKeys).visible()
            if (num == 10) {
                //空格
                holder.getTextView(R.id.btnKeys).text = ""
            } else if (num == 11) {
                //删除
                holder.getTextView(R.id.btnKeys).gone()
                holder.getImageView(R.id.imgQc).visible()
            } else {
                // Any other value is shown as is; for example, 7 shows "7".
                holder.getTextView(R.id.btnKeys).text = "" + num
            }
            // Both children get listeners on every bind, whichever one is visible.
            holder.addOnChildClickListener(R.id.btnKeys)
            holder.addOnChildClickListener(R.id.imgQc)
        }
    }

}
