/*
 * Shows a WalletAdapter whose first row reflects GlobalViewModel.userInfo and whose inner adapter
 * lists WalletViewModel.tasks. A child click on a task with status 1 asks the view model to claim
 * it. onResume refetches both the user info and the tasks, so each return to the screen updates
 * the first row and the task states.
 */
package com.velvera.live.main.mine.wallet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.activity.BaseTitleBarActivity
import com.velvera.base.adapter.BaseAdapter
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.main.mine.wallet.bill.BillActivity

/**
 * 我的钱包: balances with recharge and withdraw, then the tasks whose rewards are claimed here.
 */
class WalletActivity : BaseTitleBarActivity<WalletViewModel>() {

    private val adapter by lazy { WalletAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_recycler_view)
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        // A text menu in the title bar opens the bill list.
        titleBar.addTextMenu("账单", R.color.transparent, 14) { BillActivity.start(it.context) }
        adapter.adapter.setOnItemChildClickListener(object : BaseAdapter.OnItemChildClickListener {
            override fun onItemChildClick(view: View, position: Int) {
                // getOrNull and the early return ignore clicks on positions the current task list
                // no longer has.
                val task = adapter.adapter.data?.getOrNull(position) ?: return
                // Only status 1 tasks are claimed, and a task with a null id is skipped.
                if (task.status == 1) viewModel.rewardTask(task.id ?: return)
            }
        })
        viewModel.tasks.observe(this) {
            adapter.adapter.data = it
            // The outer adapter is notified, not the inner one, so the whole wallet list redraws.
            adapter.notifyDataSetChanged()
        }
        // Any user info change redraws only row 0.
        GlobalViewModel.userInfo.observe(this) { adapter.notifyItemChanged(0) }
    }

    override fun onResume() {
        super.onResume()
        GlobalViewModel.getUserInfo()
        viewModel.getTask()
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, WalletActivity::class.java))
        }
    }
}
