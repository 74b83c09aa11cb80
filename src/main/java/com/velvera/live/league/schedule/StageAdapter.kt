/*
 * Keeps the list of league stages and which one is selected, and draws each as a card that is dark
 * when selected and light otherwise. Setting data picks its first stage, and a tap or
 * lastStage/nextStage moves the selection. Every accepted change redraws the list and then reports
 * the new stage through Callback.
 */
package com.velvera.live.league.schedule

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.cardview.widget.CardView
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseAdapter.BaseViewHolder
import com.velvera.base.util.getColor
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Stage

/**
 * 轮次
 *
 */
class StageAdapter @JvmOverloads constructor(val callback: Callback? = null) :
    BaseAdapter<BaseViewHolder>() {
    /**
     * Replacing the list resets the selection to its first element, so the callback fires whenever
     * that element differs from the current stage.
     */
    var data: List<Stage>? = null
        set(value) {
            field = value
            //设置默认阶段
            stage = data?.getOrNull(0)
            notifyDataSetChanged()
        }
    //当前阶段
    var stage: Stage? = null
        set(value) {
            // Null values and values equal to the current stage are ignored, so re-selecting the
            // shown stage neither redraws nor calls back.
            if (value == null || stage == value) return
            field = value
            notifyDataSetChanged()
            callback?.onStageChanged(value)
        }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // A tap on a position outside data yields null, which the setter ignores.
                stage = data?.getOrNull(position)
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return parent.newBaseViewHolder(R.layout.item_league_stage, this)
    }

    override fun getItemCount(): Int {
        return data?.size ?: 0
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = data?.getOrNull(position) ?: return
        holder.setOnClickListener()
        // Selection is matched with equals, so an equal Stage from a new list is still
        // highlighted.
        if (item == stage) {
            (holder.getView(R.id.card) as CardView).setCardBackgroundColor(R.color._0D0D0D.getColor())
            holder.getTextView(R.id.tvName).setTextColor(Color.WHITE)
        } else {
            (holder.getView(R.id.card) as CardView)
                .setCardBackgroundColor(R.color._F5F5F5.getColor())
            holder.getTextView(R.id.tvName).setTextColor(R.color._0D0D0D.getColor())
        }
        // The round text is preferred, and nameZh is shown only when round is null or empty.
        holder.getTextView(R.id.tvName).text =
            if (item.round.isNullOrEmpty()) item.nameZh else item.round
    }

    /**
     * 上一个阶段
     */
    fun lastStage() {
        val current = stage ?: return
        val index = data?.indexOf(current) ?: -1
        // The first stage, or a stage that is not in data (index -1), has no previous one.
        if (index <= 0) return
        stage = data?.getOrNull(index - 1)
    }

    /**
     * 下一个阶段
     */
    fun nextStage() {
        val current = stage ?: return
        val index = data?.indexOf(current) ?: -1
        // With five stages an index of 4 stops here; a stage missing from data (index -1) moves to
        // the first one.
        if (index >= itemCount - 1) return
        stage = data?.getOrNull(index + 1)
    }

    /**
     * 对外提供接口
     */
    interface Callback {
        fun onStageChanged(stage: Stage)
    }
}
