/*
 * Lists basketball rounds as collapsible rows, each holding its own nested list of text-live
 * entries. setTextLive wraps each round's array in a JSONObject with its entries, an expand flag
 * and a round label. It then reverses the rows so the latest round comes first and opens only that
 * one. A click flips a row's flag and rebinds only that row. Binding gives an open row a fresh
 * TextLiveAdapter and takes the adapter away from a closed row.
 */
package com.velvera.live.match.realtime.basketball

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.BasketballStatus

import org.json.JSONArray
import org.json.JSONObject

class TextLiveRoundAdapter(val homeName: String?, val awayName: String?) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {
    /**
     * Each object carries "data" (the round's JSONArray), "expand" (whether its entries show) and
     * "round" (its label text).
     */
    private val data: ArrayList<JSONObject> by lazy { arrayListOf() }

    init {
        setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Flipping the flag in the shared object is enough, because onBindViewHolder reads
                // "expand" again when notifyItemChanged rebinds the row.
                data.getOrNull(position)?.let { it.put("expand", !it.optBoolean("expand")) }
                notifyItemChanged(position)
            }

        })
    }

    fun setTextLive(array: JSONArray?) {
        // Every call replaces all rows, so expand choices made by earlier clicks are lost.
        data.clear()
        val rounds = array?.length() ?: 0
        repeat(rounds) {
            data.add(JSONObject().apply {
                put("data", array?.optJSONArray(it))
                put("expand", false)
                // The label is picked by the source index before the reversal, so each round keeps
                // its own name. An index past the end of ROUNDS gets no label, and optString then
                // shows empty text.
                put("round", BasketballStatus.ROUNDS.getOrNull(it))
            })
        }
        // For three rounds the rows become source indexes 2, 1 and 0, and the next line opens
        // index 2 only.
        data.reverse()
        data.firstOrNull()?.put("expand", true)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_basketball_realtime_text_live_round, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.let {
            holder.setOnClickListener()
            val expand = it.optBoolean("expand")
            holder.getTextView(R.id.tvRound).apply {
                text = it.optString("round")
                setCompoundDrawablesWithIntrinsicBounds(
                    0, 0,
                    if (expand) R.mipmap.ic_pack else R.mipmap.ic_expand, 0
                )
            }
            // The layout's rvTextLive must be a RecyclerView, or the cast throws.
            holder.getView(R.id.rvTextLive).let { rv ->
                rv as RecyclerView
                if (expand) {
                    rv.visible()
                    // A new adapter is built on every bind of an open row. It reads this round's
                    // array lazily and shows it newest first.
                    rv.adapter = TextLiveAdapter(homeName, awayName, it.optJSONArray("data"))
                } else {
                    rv.gone()
                    // Clearing the adapter of a closed row means its nested items are not bound
                    // while hidden.
                    rv.adapter = null
                }
            }
        }
    }
}
