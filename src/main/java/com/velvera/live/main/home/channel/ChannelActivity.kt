/*
 * Lets the user manage channels as two lists, added leagues and more leagues, both filled from the
 * view model's channel data. Tapping a league under more moves it to the added list and switches
 * on edit mode. In edit mode, tapping an added league moves it back. These moves change only the
 * adapters' lists until Finish sends the added list to setChannel.
 */
package com.velvera.live.main.home.channel

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer

import com.velvera.base.activity.BaseStatefulActivity
import com.velvera.base.util.gone
import com.velvera.base.util.visible
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_channel.*

class ChannelActivity : BaseStatefulActivity<ChannelViewModel>() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChannelActivity::class.java))
        }
    }

    // Taps on added rows do nothing unless edit mode is on.
    private val addedAdapter: AddedChannelAdapter by lazy {
        AddedChannelAdapter().apply {
            setOnItemClickListener { _, _, i ->
                if (edit) {
                    this@ChannelActivity.remove(i)
                }
            }
        }
    }
    private val moreAdapter: ChannelAdapter by lazy {
        ChannelAdapter().apply {
            setOnItemClickListener { _, i ->
                this@ChannelActivity.add(i)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channel)
        editButton.setOnClickListener {
            addedAdapter.edit = true
            editButton.gone()
            finishButton.visible()
        }
        finishButton.setOnClickListener {
            addedAdapter.edit = false
            // Saves the added list, including any new drag order, only when edit mode ends.
            viewModel.setChannel(addedAdapter.data)
            editButton.visible()
            finishButton.gone()
        }
        rvAdded.adapter = addedAdapter
        rvMore.adapter = moreAdapter

        viewModel.channel.observe(this, Observer {
            // Each emission replaces both lists, which discards any local moves not yet saved.
            addedAdapter.setNewInstance(it?.focus)
            moreAdapter.data = it?.other
        })
        // Loading starts after the observer is registered, so the result reaches both lists.
        viewModel.getChannel()
    }

    // Appends the removed league to the end of the more list, then refreshes both lists in full.
    fun remove(position: Int) {
        val r = addedAdapter.data.removeAt(position) ?: return
        moreAdapter.data?.add(r)
        addedAdapter.notifyDataSetChanged()
        moreAdapter.notifyDataSetChanged()
    }

    fun add(position: Int) {
        val r = moreAdapter.data?.removeAt(position) ?: return
        // Goes through the edit button's own click handler, so the button swap matches a manual
        // tap.
        if (!addedAdapter.edit) {
            editButton.performClick()
        }
        // addData appends the league to the end of the added list.
        addedAdapter.addData(r)
        moreAdapter.notifyDataSetChanged()
    }
}
