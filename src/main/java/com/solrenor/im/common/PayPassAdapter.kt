/*
 * Shows a fixed row of six dots for password entry. Only the first num dots are visible, to mark
 * how many characters have been entered.
 */
package com.solrenor.im.common

import android.view.ViewGroup
import com.solrenor.R
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.gone
import com.solrenor.lib.newBaseViewHolder
import com.solrenor.lib.visible

class PayPassAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * Setting num rebinds the row. Values of max or more show all six dots, and zero or below
     * shows none.
     */
    var num = 0
        set(value) {
            field = value;onDataChanged()
        }

    val max = 6

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_fr_password_dot, this)
    }


    override fun getItemCount(): Int {
        return max
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // For example, num = 2 shows positions 0 and 1 and hides positions 2 to 5.
        if (position < num) {
            holder.getView(R.id.btnKeys).visible()
        } else {
            holder.getView(R.id.btnKeys).gone()
        }
    }
}
