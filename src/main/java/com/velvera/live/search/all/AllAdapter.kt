/*
 * Lays out search results as a list of sections, one row per kind of result, each row holding a
 * nested RecyclerView backed by one shared child adapter per kind. The searchResult setter and
 * setMatch add or remove section kinds in data and pass the lists to the child adapters.
 * onBindViewHolder then gives each row its title, layout manager and adapter. Neither setter
 * notifies of changes itself.
 */
package com.velvera.live.search.all

import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Match
import com.velvera.live.entity.SearchResult
import com.velvera.live.main.home.LiveAdapter
import com.velvera.live.main.schedule.MatchListAdapter
import com.velvera.live.search.anchor.AnchorAdapter

/**
 * 综合-搜索结果
 */
class AllAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    /**
     * The section kinds in row order; its size is the item count.
     */
    private val data: ArrayList<Type> by lazy { arrayListOf<Type>() }
    var searchResult: SearchResult? = null
        set(value) {
            field = value
            // Live and Anchor are each inserted at index 0, and Live is handled first, so filling
            // an empty list with both gives [Anchor, Live].
            if (value?.live.isNullOrEmpty()) {
                data.remove(Type.Live)
            } else {
                if (!data.contains(Type.Live))
                    data.add(0, Type.Live)
                // A null or empty list only drops the section; the child adapter keeps its
                // previous data.
                liveAdapter.data = value?.live
            }
            if (value?.host.isNullOrEmpty()) {
                data.remove(Type.Anchor)
            } else {
                if (!data.contains(Type.Anchor))
                    data.add(0, Type.Anchor)
                anchorAdapter.data = value?.host
            }
        }

    fun setMatch(match: List<Match>?) {
        if (match.isNullOrEmpty()) {
            data.remove(Type.Match)
        } else {
            if (!data.contains(Type.Match))
                // Match is appended while the other kinds are inserted at the front, so Match
                // always stays the last row.
                data.add(Type.Match)
            matchAdapter.data = match
        }
    }

    private val liveAdapter: LiveAdapter by lazy { LiveAdapter() }
    val anchorAdapter: AnchorAdapter by lazy { AnchorAdapter() }
    val matchAdapter: MatchListAdapter.Adapter by lazy { MatchListAdapter.Adapter() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder =
            newBaseViewHolder(parent, R.layout.item_search_result_type, this)

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // A position past the end of data leaves the row unbound.
        data.getOrNull(position)?.let { type ->
            holder.getTextView(R.id.tvTitle).text = type.title
            (holder.getView(R.id.rvList) as RecyclerView).run {
                when (type) {
                    Type.Anchor -> {
                        // The anchor section is the only one with its divider hidden.
                        gone(holder.getView(R.id.divider))
                        layoutManager = LinearLayoutManager(context)
                        adapter = anchorAdapter
                    }
                    Type.Live -> {
                        visible(holder.getView(R.id.divider))
                        // Lives are shown in two columns.
                        layoutManager = GridLayoutManager(context, 2)
                        adapter = liveAdapter
                    }
                    Type.Match -> {
                        visible(holder.getView(R.id.divider))
                        layoutManager = LinearLayoutManager(context)
                        adapter = matchAdapter
                    }
                }
            }
        }
    }

    enum class Type(val title: String) {
        Anchor("相关主播"), Live("相关直播"), Match("相关赛程")
    }
}
