/*
 * Turns three optional lists, today's leagues, hot leagues and areas, into one flat list of rows,
 * with a title row in front of each section that has entries. Each add method stores its list and
 * calls apply, which rebuilds every row from all three lists. The lists can therefore arrive in
 * any order, but the sections always show as today, hot, then area. The row type codes are 1
 * today, 2 hot, 3 area and 4 title, and they pick the layout, the binding and the click target.
 */
package com.velvera.live.main.schedule.library

import android.view.View
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.adapter.BaseAdapter.OnItemClickListener
import com.velvera.base.util.gone
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Area
import com.velvera.live.entity.CompetitionLibrary
import com.velvera.live.entity.League
import com.velvera.live.league.LeagueDataActivity
import com.velvera.live.league.area.AreaCompetitionActivity

class LeagueLibraryAdapter(
    private val type: Int) : BaseAdapter<BaseViewHolder>(){

    init {
        // The row is looked up when the click happens, so a position that no longer exists does
        // nothing. League nodes open LeagueDataActivity, Area nodes open AreaCompetitionActivity
        // with this adapter's type and the area id, and any other node is ignored.
        setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                data.getOrNull(position)?.node?.let {
                    when (it) {
                        is League -> LeagueDataActivity.start(view.context, it)
                        is Area -> AreaCompetitionActivity.start(view.context, type, it.id)
                    }
                }
            }
        })
    }

    val data by lazy { ArrayList<CompetitionLibrary>() }
    var today: List<League>? = null
    var hot: List<League>? = null
    var area: List<Area>? = null

    fun addToday(list: List<League>?) {
        today = list
        apply()
    }

    fun addHot(list: List<League>?) {
        hot = list
        apply()
    }

    fun addArea(list: List<Area>?) {
        area = list
        apply()
    }

    /**
     * Null lists and null entries are dropped, and a section with no entries gets no title row.
     * For example, two today leagues, a null hot list and one area give five rows: title, league,
     * league, title, area.
     */
    fun apply() {
        data.clear()
        today?.filterNotNull()?.let {
            if (it.isNotEmpty()) {
                data.add(CompetitionLibrary(4, title = "今日赛事"))
                it.forEach { league ->
                    data.add(CompetitionLibrary(1, league))
                }
            }
        }
        hot?.filterNotNull()?.let {
            if (it.isNotEmpty()) {
                data.add(CompetitionLibrary(4, title = "热门赛事"))
                it.forEach { league ->
                    data.add(CompetitionLibrary(2, league))
                }
            }
        }
        area?.filterNotNull()?.let {
            if (it.isNotEmpty()) {
                data.add(CompetitionLibrary(4, title = "地区赛事"))
                it.forEach { area ->
                    data.add(CompetitionLibrary(3, area))
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The view type returned here is a layout resource id, which onCreateViewHolder passes
     * straight to newBaseViewHolder. Unknown or missing types fall back to the title layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (data.getOrNull(position)?.type) {
            1, 2 -> R.layout.item_competition_library
            3 -> R.layout.item_competition_library_area
            else -> R.layout.item_competition_library_title
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = parent.newBaseViewHolder(viewType, this)

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.apply {
            // Inside apply, type means the row's own type, not the adapter's constructor type,
            // because the row is the innermost receiver. Title rows never call setOnClickListener.
            when (type) {
                1, 2 -> {
                    holder.setOnClickListener()
                    (node as? League)?.apply {
                        holder.getImageView(R.id.ivMatch).load(logo, R.mipmap.ic_default_portrait)
                        holder.getTextView(R.id.tvName).text = name
                        holder.getTextView(R.id.tvCount).also { tvCount->
                            if (data[position].type == 1) {
                                tvCount.visible()
                                tvCount.text = "${count}场"
                            } else {
                                tvCount.gone()
                            }
                        }
                    }

                }
                3 -> {
                    holder.setOnClickListener()
                    (node as? Area)?.apply {
                        holder.getTextView(R.id.tvName).text = nameZh
                        // The English name is upper-cased with the default locale; a null English
                        // name leaves the text empty.
                        holder.getTextView(R.id.tvNameEn).text = nameEn?.toUpperCase()
                    }
                }
                4 -> {
                    holder.getTextView(R.id.tvName).text = title
                }
            }
        }
    }

}
