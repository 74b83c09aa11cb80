/*
 * Shows the user's blacklist in a RecyclerView and opens a member's detail screen when a row is
 * tapped. onCreate binds the adapter, registers for events and then asks FIMManager for the
 * blacklist. The answer arrives as a BlackListEvent on the main thread, which replaces the adapter
 * data and updates the count text. Registration is undone in onDestroy.
 */
package com.solrenor.im.black

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solrenor.R
import com.solrenor.im.detail.MemberDetailActivity
import com.solrenor.lib.FIMManager
import com.solrenor.lib.activity.BaseStatefulActivity
import com.solrenor.lib.adapter.BaseAdapter
import com.solrenor.lib.event.BlackListEvent
import com.solrenor.lib.vm.DefaultViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BlackListActivity : BaseStatefulActivity<DefaultViewModel>() {


    companion object {
        /**
         * A null context is ignored, so nothing is started.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, BlackListActivity::class.java))
        }
    }

    private val adapter by lazy { BlackListAdapter() }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.recycler_view) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fr_blacklist)

        recyclerView.adapter = adapter
        adapter.setOnItemClickListener(object : BaseAdapter.OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped row is looked up by position, and getOrNull turns a stale position
                // into a no-op.
                adapter.data?.getOrNull(position)?.also {
                    MemberDetailActivity.start(view.context, it.id, 0L, "")
                }
            }
        })
        // Registration happens before the request so the reply can be received. Because the
        // subscriber is sticky, a BlackListEvent posted earlier is also delivered at once.
        EventBus.getDefault().register(this)
        FIMManager.getInstance().getBlackList()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEventBlackList(event: BlackListEvent) {
        adapter.data = event.blackList
        findViewById<TextView>(R.id.blackTips).text = "共${event.blackList.size}位黑名单好友"
    }
}
