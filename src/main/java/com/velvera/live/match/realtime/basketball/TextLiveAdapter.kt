/*
 * Shows one basketball round's text-live entries as list rows, where each entry is a
 * caret-separated string. The constructor's JSONArray is copied into a reversed list the first
 * time data is read, and that list is cached, so assigning array afterwards changes nothing.
 * Binding splits each entry and fills time, team, score and text from fields 1, 2, 4 and 5.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R

import org.json.JSONArray

class TextLiveAdapter(val homeName: String?, val awayName: String?, var array: JSONArray? = null) :
    BaseAdapter<BaseAdapter.BaseViewHolder>() {

    // Entries are shown newest first, so the source order is reversed
    private val data: ArrayList<String?> by lazy {
        val data = arrayListOf<String?>()
        // A null array gives size 0, so the list and the adapter are empty.
        val size = array?.length() ?: 0
        repeat(size) {
            data += array?.optString(it)
        }
        data.reverse()
        data
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_match_detail_basketball_realtime_text_live, this)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.let {
            // For example, "a^12:00^1^x^50-48^Jump shot" shows 12:00, the home name, 50-48 and
            // "Jump shot". Fields 0 and 3 are never shown, and a missing field sets null text.
            val item = it.split("^")
            holder.getTextView(R.id.tvTime).text = item.getOrNull(1)
            // Code "1" maps to the home name and "2" to the away name. Any other value, or a
            // missing field, leaves the team blank.
            holder.getTextView(R.id.tvTeam).text = when (item.getOrNull(2)) {
                "1" -> homeName
                "2" -> awayName
                else -> ""
            }
            holder.getTextView(R.id.tvScore).text = item.getOrNull(4)
            holder.getTextView(R.id.tvText).text = item.getOrNull(5)
        }
    }
}
