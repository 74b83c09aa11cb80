/*
 * Shows a selectable list of competitions, each with its name and a match count looked up in the
 * shared filter request. Selection is kept by flipping the checked flag on the competition objects
 * themselves. Taps, select-all and invert all change those flags and then redraw rows, and
 * getResult collects the ids of the checked items.
 */
package com.velvera.live.main.schedule.filter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Competition
import com.velvera.live.event.FilterRequest

class CompetitionAdapter(
    val request: FilterRequest,
    data: List<Competition?>? = null
) : BaseAdapter<BaseViewHolder>() {

    /**
     * Replacing the list redraws every row; the checked flags travel with the new objects, so this
     * adapter keeps no separate selection state.
     */
    var data: List<Competition?>? = data
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // getOrNull ignores taps whose position is outside the list or lands on a null
                // entry, and only the tapped row is redrawn.
                this@CompetitionAdapter.data?.getOrNull(position)?.also {
                    it.checked = !it.checked
                    notifyItemChanged(position)
                }
            }
        })
    }

    fun getResult(): HashSet<String?>? {
        // Null entries fail the checked test and are dropped. The result is null when data is
        // null, and an empty set when nothing is checked; a checked item with a null id adds null
        // to the set.
        return data?.filter { it?.checked == true }?.map { it?.id }?.toHashSet()
    }

    fun selectAll() {
        data?.forEach { it?.checked = true }
        notifyDataSetChanged()
    }

    fun selectReverse() {
        // Each item is inverted on its own, so checked A with unchecked B becomes unchecked A with
        // checked B; null entries are skipped.
        data?.forEach { competition -> competition?.let { it.checked = !it.checked } }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_filter_match, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position holding a null entry is left unbound.
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()

        holder.getTextView(R.id.tvName).text = item.shortNameZh
        // A competition missing from the count map shows 0.
        holder.getTextView(R.id.tvCount).text = "${request.competitionMatchCount[item.id] ?: 0}场"

        // Checked rows get white text on a gradient background and the rest get dark text on a
        // flat background. Both branches set every property, so a recycled holder never keeps the
        // styling of its previous row.
        item.takeIf { it.checked }?.let {
            holder.getTextView(R.id.tvName).setTextColor(Color.WHITE)
            holder.getTextView(R.id.tvCount).setTextColor(Color.WHITE)
            holder.itemView.setBackgroundResource(R.drawable.shape_rec_gradient_15a5b6_3af23a_10dp)
        } ?: kotlin.run {
            holder.getTextView(R.id.tvName).setTextColor(getColor(R.color._0D0D0D))
            holder.getTextView(R.id.tvCount).setTextColor(getColor(R.color._878787))
            holder.itemView.setBackgroundResource(R.drawable.shape_efeff4)
        }
    }

}
