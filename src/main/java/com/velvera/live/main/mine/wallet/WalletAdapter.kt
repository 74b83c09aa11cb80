/*
 * Builds the wallet screen as a list. Its header shows the current user's coin balance and money
 * text, with recharge and withdraw buttons, and one row follows per task from the nested
 * TaskAdapter. The header reads User.userInfo each time it is bound, so it shows whatever user
 * info exists at that moment. Rows come only from TaskAdapter.data, which the owner assigns
 * directly.
 */
package com.velvera.live.main.mine.wallet

import android.graphics.Color
import android.view.ViewGroup
import com.velvera.base.adapter.BaseAdapter
import com.velvera.base.adapter.BaseHeaderAdapter
import com.velvera.base.util.getColor
import com.velvera.base.util.load
import com.velvera.base.util.newBaseViewHolder
import com.velvera.live.R
import com.velvera.live.entity.Task
import com.velvera.live.entity.User
import com.velvera.live.main.mine.wallet.recharge.RechargeActivity
import com.velvera.live.main.mine.wallet.withdraw.WithdrawActivity

class WalletAdapter : BaseHeaderAdapter<WalletAdapter.TaskAdapter>(
    TaskAdapter()
) {

    override fun getHeaderLayout(): Int {
        return R.layout.activity_my_wallet
    }

    override fun bindHeader(holder: BaseAdapter.BaseViewHolder?) {
        holder?.let { h ->
            h.getTextView(R.id.tvMyBallCoin).text = (User.userInfo?.balance ?: 0).toString()
            h.getTextView(R.id.tvMyMoney).text = User.userInfo?.moneyString
            h.getView(R.id.buttonRecharge).setOnClickListener {
                RechargeActivity.start(it.context)
            }
            h.getView(R.id.buttonWithdraw).setOnClickListener {
                WithdrawActivity.start(it.context)
            }
        }
    }

    class TaskAdapter : BaseAdapter<BaseAdapter.BaseViewHolder>() {

        /**
         * This is a plain property, so assigning it refreshes nothing by itself; the owner must
         * notify the adapter afterwards.
         */
        var data: List<Task>? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            return parent.newBaseViewHolder(R.layout.item_my_wallet_task, this)
        }

        override fun getItemCount(): Int {
            // Null data yields zero rows rather than an error.
            return data?.size ?: 0
        }

        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            // getOrNull leaves the row unbound if position is past the current list, for example
            // after data was replaced by a shorter one.
            data?.getOrNull(position)?.let { task ->
                holder.getImageView(R.id.ivIcon).load(task.icon)
                holder.getTextView(R.id.tvName).text = task.name
                holder.getTextView(R.id.tvReward).text = "奖励+${task.coin}球币"
                holder.addOnChildClickListener(R.id.button)
                val btn = holder.getTextView(R.id.button)

                // Statuses 0, 1 and 2 each set their own label, text color and background. For 2,
                // background color 0 is fully transparent ARGB, which removes the button shape.
                when (task.status) {
                    0 -> {
                        btn.text = "做任务"
                        btn.setTextColor(getColor(R.color._FF4949))
                        btn.setBackgroundResource(R.drawable.shape_my_wallet_task_todo)
                    }
                    1 -> {
                        btn.text = "领取"
                        btn.setTextColor(Color.WHITE)
                        btn.setBackgroundResource(R.drawable.shape_my_wallet_task_get)
                    }
                    2 -> {
                        btn.text = "已完成"
                        btn.setTextColor(getColor(R.color._878787))
                        btn.setBackgroundColor(0)
                    }
                }
            }
        }
    }
}
