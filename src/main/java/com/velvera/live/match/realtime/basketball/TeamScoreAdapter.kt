/*
 * Feeds a two-row table of quarter scores, with the home row first and the away row second.
 * `setScore` rebuilds both rows from the array given, and each row's colour and name come from its
 * "home" flag. `onBindViewHolder` writes the four quarter scores, overtime and their sum.
 */
package com.velvera.live.match.realtime.basketball

import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import org.json.JSONArray
import org.json.JSONObject

class TeamScoreAdapter(
    val homeName: String,
    val awayName: String
) : BaseAdapter<BaseViewHolder>() {
    private val data by lazy {
        ArrayList<JSONObject>()
    }

    /**
     * Always produces exactly two rows, even for a null array. Home points come from index 3 and
     * away points from index 4; when one of those is missing, that row has no "data" key.
     */
    fun setScore(array: JSONArray?) {
        data.clear()
        data.add(JSONObject().apply {
            put("home", true)
            put("data", array?.optJSONArray(3))
        })
        data.add(JSONObject().apply {
            put("home", false)
            put("data", array?.optJSONArray(4))
        })
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(
            R.layout.item_match_detail_basketball_realtime_team_score,
            this
        )
    }

    /**
     * Stays 0 until `setScore` has run once, and is 2 from then on.
     */
    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        data.getOrNull(position)?.apply {
            if (optBoolean("home")) {
                (holder.getView(R.id.color) as CardView).setCardBackgroundColor(getColor(R.color.colorHome))
                holder.getTextView(R.id.tvName).text = homeName
            } else {
                (holder.getView(R.id.color) as CardView).setCardBackgroundColor(getColor(R.color.colorAway))
                holder.getTextView(R.id.tvName).text = awayName
            }
            // Without a "data" array, the score views keep whatever text they already held.
            optJSONArray("data")?.apply {
                // Missing or non-numeric entries read as 0.
                val q1 = optInt(0)
                val q2 = optInt(1)
                val q3 = optInt(2)
                val q4 = optInt(3)
                val ot = optInt(4)
                // For example, 25, 30, 20, 22 and 0 give a total of 97.
                val total = q1 + q2 + q3 + q4 +ot
                holder.getTextView(R.id.tvQ1).text = q1.toString()
                holder.getTextView(R.id.tvQ2).text = q2.toString()
                holder.getTextView(R.id.tvQ3).text = q3.toString()
                holder.getTextView(R.id.tvQ4).text = q4.toString()
                holder.getTextView(R.id.tvOT).text = ot.toString()
                holder.getTextView(R.id.tvTotal).text = total.toString()
            }
        }
    }
}
