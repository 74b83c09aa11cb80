/*
 * Screen for choosing leagues to subscribe to. It asks the view model for all leagues, hands the
 * list to the adapter, and lets the adapter's checked count drive the confirm button. On confirm
 * it sends the picked leagues, then closes on success or shows a failure toast.
 */
package com.velvera.live.main.subscribe.league

import android.os.Bundle

import androidx.lifecycle.Observer

import com.blankj.utilcode.util.ToastUtils
import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_league_subscribe.*

/**
 * 赛事订阅
 */
class LeagueActivity : BaseStatefulActivity<LeagueViewModel>(),
    LeagueAdapter.CheckChangedListener {

    private val adapter by lazy {
        LeagueAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league_subscribe)
        recyclerView.adapter = adapter
        // Set before any data arrives, so the data setter's count callback reaches this screen and
        // gives the button its first state.
        adapter.checkChangedListener = this
        confirmButton.setOnClickListener {
            val checked = adapter.checked
            if (checked.isNullOrEmpty()) {
                return@setOnClickListener
            }
            // Each checked league becomes "id_type". For example, id 12 with type 3 gives "12_3".
            viewModel.starLeague(adapter.checked?.map { "${it?.id}_${it?.type}" })
        }
        viewModel.allLeagueData.observe(this, Observer {
            adapter.data = it
        })
        viewModel.starLeagueSuccess.observe(this, Observer {
            // A null result counts as a failure, so the screen stays open.
            if (it == true) {
                ToastUtils.showShort(R.string.change_sucess)
                finish()
            } else {
                ToastUtils.showShort(R.string.change_fail)
            }
        })
        viewModel.getAllLeague()
    }

    override fun onCheckChanged(count: Int) {
        if (count > 0) {
            confirmButton.isEnabled = true
            confirmButton.text = "选好了（${count}）"
        } else {
            confirmButton.isEnabled = false
            confirmButton.setText(R.string.please_choose)
        }
    }
}
