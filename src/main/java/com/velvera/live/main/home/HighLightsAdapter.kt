/*
 * Shows lives of type 3, taken from a list of recommend groups, as highlight cards; tapping a card
 * opens the room for that live. Setting data filters the groups into liveData, and setting
 * liveData refreshes the whole list. The item count, binding and click handler all read liveData
 * by the same position. The anchor block is shown only when the live has a nickname.
 */
package com.velvera.live.main.home

import android.view.View
import android.view.ViewGroup

import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.util.getDimen
import com.velvera.base.util.gone
import com.velvera.base.util.ImageLoadUtil
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.Live
import com.velvera.live.entity.Recommend
import com.velvera.live.room.RoomActivity

class HighLightsAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {
    var data: List<Recommend>? = null
        set(value) {
            // Collect the lives of type 3 from every recommend group
            val list = arrayListOf<Live>()
            // Null groups and null lives are skipped, and a null or empty value gives an empty
            // list rather than null. For example, groups [[type 3, type 1], [type 3]] give two
            // items.
            value?.forEach { recommend ->
                recommend?.list?.forEach {
                    if (it != null && it.liveType == 3) {
                        list.add(it)
                    }
                }
            }
            field = value
            // Goes through the liveData setter, so every assignment to data also refreshes the
            // list.
            liveData = list
        }
    var liveData: List<Live>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // getOrNull passes null to RoomActivity.start when the position is outside
                // liveData.
                RoomActivity.start(view.context,liveData?.getOrNull(position))
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_home_live_highlights,this)
    }

    override fun getItemCount(): Int {
        return liveData?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // For a position outside liveData, the method returns and leaves the holder's views as
        // they were.
        val live =liveData?.getOrNull(position)?:return
        holder.run {
            setOnClickListener()
            getTextView(R.id.tvAnchor).text = live.nickName
            getImageView(R.id.ivCover).load(live.cover)
            getView(R.id.ivRecommend).visibility = if (live.recommend)View.VISIBLE else View.GONE
            // A null or empty nickname gives 0, which hides anchorView.
            val index = live.nickName?.length ?: 0
            if (index > 0) {
                getView(R.id.anchorView).visible()
                getImageView(R.id.anchorHead).load(live.portrait)
                ImageLoadUtil.loadRoundImage(getImageView(R.id.anchorHead), live.portrait, getDimen(R.dimen.dp16))
            } else getView(R.id.anchorView).gone()
            // Heat is shown as its plain string form, for example 1200 becomes "1200".
            getTextView(R.id.tvStatus).text=live.heat.toString()
            getTextView(R.id.tvName).text = live.title
        }
    }
}
