/*
 * Shows a list of BallHot titles as clickable rows split across two columns, lvLeft and lvRight.
 * setData inflates one row per entry, styles its title with the given color and size, and
 * alternates the rows between the columns. It also fixes each row's height and attaches a click
 * handler. The handler forwards the clicked view and its BallHot to the listener set through
 * setOnItemListener.
 */
package com.velvera.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.velvera.base.util.getDimen
import com.velvera.live.R
import com.velvera.live.entity.BallHot

class BallHotLayout : LinearLayout {

    private lateinit var lvLeft: LinearLayout
    private lateinit var lvRight: LinearLayout

    constructor(context: Context) : super(context) {
        val rootView = inflate(context, R.layout.item_ball_hot, this)
        lvLeft = rootView.findViewById(R.id.lvLeft)
        lvRight = rootView.findViewById(R.id.lvRight)
        // Both columns start empty, so they hold only the rows that setData adds.
        lvLeft.removeAllViews()
        lvRight.removeAllViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val rootView = inflate(context, R.layout.item_ball_hot, this)
        lvLeft = rootView.findViewById(R.id.lvLeft)
        lvRight = rootView.findViewById(R.id.lvRight)
        lvLeft.removeAllViews()
        lvRight.removeAllViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val rootView = inflate(context, R.layout.item_ball_hot, this)
        lvLeft = rootView.findViewById(R.id.lvLeft)
        lvRight = rootView.findViewById(R.id.lvRight)
        lvLeft.removeAllViews()
        lvRight.removeAllViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        val rootView = inflate(context, R.layout.item_ball_hot, this)
        lvLeft = rootView.findViewById(R.id.lvLeft)
        lvRight = rootView.findViewById(R.id.lvRight)
        lvLeft.removeAllViews()
        lvRight.removeAllViews()
    }

    /**
     * Each call rebuilds both columns from scratch, and an empty list leaves them both empty. The
     * textSize value goes through TextView.textSize, so it is read as sp.
     */
    fun setData(list: List<BallHot>, colorInt: Int, textSize: Int) {
        lvLeft.removeAllViews()
        lvRight.removeAllViews()

        for ((i, v) in list.withIndex()) {
            // The row is inflated with no parent, so it has no layout params until addView gives
            // it the column's defaults.
            val itemView = inflate(context, R.layout.item_ball_hot_listitem, null)
            val tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
            tvTitle.text = v.title
            tvTitle.setTextColor(colorInt)
            tvTitle.textSize = textSize.toFloat()
            // Even indexes go left and odd ones go right. For example, five items put 0, 2 and 4
            // in lvLeft and 1 and 3 in lvRight.
            if (i % 2 == 0) {
                lvLeft.addView(itemView)
            } else {
                lvRight.addView(itemView)
            }
            // This block must run after addView, because it relies on the params that addView
            // assigned. Assigning them back makes the row lay out again at the new height.
            itemView.layoutParams.let {
                it.height = getDimen(R.dimen.dp24)
                itemView.layoutParams = it
            }
            // Each row keeps its own BallHot. The listener is read at click time, so it can be set
            // before or after setData, and a click does nothing while no listener is set.
            itemView.setOnClickListener {
                itemClickListener?.onClickItem(it, v)
            }
        }
    }

    interface OnItemClickListener {
        fun onClickItem(view: View, ballHot: BallHot)
    }

    private var itemClickListener: OnItemClickListener? = null

    fun setOnItemListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }
}
