/*
 * Adapter for the month grid, with one cell per entry of Month.days. A null entry is an empty
 * cell, and each Day's enable flag picks the normal or the disabled layout. It holds the selected
 * day number and optional per-day match counts, and changing either one redraws the grid. Changing
 * the day also notifies OnDayChangedListener. Setting the month clears the counts and clamps the
 * selected day to that month's last day, which fires the listener as well.
 */
package com.velvera.live.calendar

import android.util.SparseIntArray
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Day
import com.velvera.live.entity.Month

class CalendarAdapter(defaultDay: Int) : BaseAdapter<BaseViewHolder>() {
    /**
     * Keyed by day of month. While it is null the count text is blank; a day missing from it shows
     * "0场".
     */
    var dayMatchCount: SparseIntArray? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * Example: if day 31 is selected and the new month's last non-null day is 30, day becomes 30.
     * With no days at all, lastDay is 31. The day setter always runs here, so the listener fires
     * even when the day is unchanged.
     */
    var month: Month? = null
        set(value) {
            field = value
            dayMatchCount = null
            val days = value?.days
            val last = days?.lastOrNull { null != it }
            val lastDay = last?.day ?: 31
            day = day.coerceAtMost(lastDay)
        }
    var onDayChangedListener: OnDayChangedListener? = null
    /**
     * This is a day-of-month number, not an adapter position.
     */
    var day: Int = defaultDay
        set(value) {
            field = value
            notifyDataSetChanged()
            onDayChangedListener?.onDayChanged(month, day)
        }
    /**
     * Null until a month is set.
     */
    val selectedDay: Day?
        get() {
            val month = month
            return if (month != null) Day(month, day, false) else null
        }

    init {
        // getOrNull and the null check skip empty cells and positions beyond the list.
        setOnItemClickListener { _, position ->
            month?.days?.getOrNull(position)?.let {
                day = it.day
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        val item = month?.days?.getOrNull(position)
        // The view type is the layout resource id, so onCreateViewHolder can inflate it directly.
        return when {
            item == null -> R.layout.item_calendar_day_empty
            item.enable -> R.layout.item_calendar_day
            else -> R.layout.item_calendar_day_disable
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(viewType, this)
    }

    override fun getItemCount(): Int {
        return month?.days?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val day = month?.days?.getOrNull(position)
        if (day != null) {
            when (holder.itemViewType) {
                R.layout.item_calendar_day -> {
                    // Only this enabled layout registers click handling, so disabled and empty
                    // cells never change the selection.
                    holder.setOnClickListener()
                    val tvDate = holder.getTextView(R.id.tvDate)
                    tvDate.text = day.day.toString()
                    if (dayMatchCount != null) {
                        val tvCount = holder.getTextView(R.id.tvCount)
                        tvCount.text = StringBuilder().append(dayMatchCount?.get(day.day) ?: 0)
                            .append('场').toString()
                    } else {
                        val tvCount = holder.getTextView(R.id.tvCount)
                        tvCount.text = ""
                    }
                    // Both branches set every color because holders are recycled; otherwise a
                    // reused cell would keep a stale highlight.
                    if (day.day == this@CalendarAdapter.day) {
                        val color = getColor(R.color._FC182B)
                        holder.getTextView(R.id.tvDate).setTextColor(color)
                        holder.getTextView(R.id.tvCount).setTextColor(color)
                        (holder.getView(R.id.dot) as CardView).setCardBackgroundColor(color)
                    } else {
                        holder.getTextView(R.id.tvDate).setTextColor(getColor(R.color._0D0D0D))
                        holder.getTextView(R.id.tvCount).setTextColor(getColor(R.color._878787))
                        (holder.getView(R.id.dot) as CardView)
                            .setCardBackgroundColor(getColor(R.color._D9E1E7))
                    }
                }
                // Disabled cells show only the number, with no count and no highlight.
                R.layout.item_calendar_day_disable -> {
                    holder.getTextView(R.id.tvDate).text = day.day.toString()
                }
            }
        }

    }

    interface OnDayChangedListener {
        fun onDayChanged(month: Month?, day: Int?)
    }
}
