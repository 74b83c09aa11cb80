/*
 * Singleton that shows a drop-down list of search types under an anchor view and passes the chosen
 * type to one shared listener. show builds a new PopupWindow holding a SearchTypeAdapter that
 * reports back to this object. searchTypeChanged then closes the popup and the hosting activity
 * and calls the matching listener method.
 */
package com.velvera.base.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.R
import com.velvera.base.adapter.SearchTypeAdapter
import com.velvera.base.util.getDimen

object SearchTypePicker : SearchTypeAdapter.Listener {

    const val TYPE_BOOK = "小说"
    const val TYPE_CARTOON = "漫画"
    const val TYPE_VIDEO = "影视"

    /**
     * Holds only the most recent popup. Each show replaces it, and a selection dismisses that one.
     */
    private var popupWindow: PopupWindow? = null
    var listener: Listener? = null

    fun show(anchor: View, current: String) {
        val contentView = LayoutInflater.from(anchor.context).inflate(R.layout.layout_search_type_picker, null, false)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.recyclerView)!!
        val adapter = SearchTypeAdapter(current, this)
        recyclerView.adapter = adapter
        // Height is one dp40 row per adapter item plus dp16 of padding. If that sum exceeds dp200,
        // the height is capped at dp200.
        val height = (adapter.itemCount * getDimen(R.dimen.dp40) + getDimen(R.dimen.dp16)).coerceAtMost(getDimen(R.dimen.dp200)).toInt()
        // A width of -2 is WRAP_CONTENT. The ColorDrawable background lets the popup close on
        // outside touches.
        popupWindow = PopupWindow(contentView, -2, height).apply {
            isOutsideTouchable = true
            setBackgroundDrawable(ColorDrawable())
        }
        // Drops below the anchor, shifted left by dp25.
        popupWindow?.showAsDropDown(anchor, -getDimen(R.dimen.dp25).toInt(), 0)
    }

    interface Listener {

        fun searchBook(context: Context)

        fun searchCartoon(context: Context)

        fun searchVideo(context: Context)
    }

    /**
     * The context is finished first if it is an Activity, so listeners receive a finishing
     * context. A type that matches none of the three constants triggers no callback.
     */
    override fun searchTypeChanged(context: Context, type: String?) {
        (context as? Activity)?.finish()
        popupWindow?.dismiss()
        when (type) {
            TYPE_BOOK -> listener?.searchBook(context)
            TYPE_CARTOON -> listener?.searchCartoon(context)
            TYPE_VIDEO -> listener?.searchVideo(context)
        }
    }
}
