/*
 * Shows recommendation sections, each with a title, a "more" button and a nested horizontal list
 * of lives drawn by `LiveAdapter`. The more button opens `RecommendActivity` for that section's
 * title and type. Lives with `liveType` 3 are dropped before display. A section left with no lives
 * hides its match layout instead of showing an empty list.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.gone
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Recommend
import com.velvera.live.main.home.recommend.RecommendActivity

class RecommendAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

    init {
        // Child clicks arrive only for views registered in `onBindViewHolder`, which here is just
        // `moreButton`.
        setOnItemChildClickListener(object : OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                when (view.id) {
                    R.id.moreButton -> {
                        data?.getOrNull(position)?.let {
                            RecommendActivity.start(view.context, it.title, it.type, false)
                        }
                    }
                }
            }
        })
    }

    var data: MutableList<Recommend>? = null
        set(value) {
            field = value
            // Any new list redraws every section.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_home_recommend, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val data = data?.getOrNull(position)
        data?.let {
            holder.addOnChildClickListener(R.id.moreButton)
            holder.getTextView(R.id.tvTitle).text = it.title

            // 过滤掉 liveType 为 3 的直播
            val list = it.list?.filter { live -> live?.liveType != 3 }

            // A null list and a list whose lives are all type 3 both count as size 0. For example,
            // 5 lives with two of type 3 leave 3 for `LiveAdapter`.
            if ((list?.size ?: 0) > 0) {
                holder.getView(R.id.ivMatchLayout).visible()
                val rvRecommend = holder.getView(R.id.rvRecommend) as RecyclerView
                // A fresh `LiveAdapter` is set on each bind, so a recycled row never keeps the
                // lives of the section it showed before.
                rvRecommend.adapter = LiveAdapter(list)
            } else {
                holder.getView(R.id.ivMatchLayout).gone()
            }
        }
    }
}
