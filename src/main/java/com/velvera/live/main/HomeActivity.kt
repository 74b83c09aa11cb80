package com.velvera.live.main

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.solrenor.im.IMApp
import com.solrenor.im.common.ScanQRCode
import com.solrenor.im.login.LoginActivity
import com.solrenor.lib.activity.BaseActivity
import com.solrenor.lib.event.MessagePointEvent
import com.velvera.base.adapter.FragmentAdapter
import com.velvera.base.util.bindViewPager
import com.velvera.base.widget.DisableScrollViewPager
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.event.GoMainEvent
import com.velvera.live.event.LoginEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen: home, schedule, subscribe (or messages) and mine, one page per bottom tab.
 */
class HomeActivity : BaseActivity<MainViewModel>() {

    private val viewPager by lazy { findViewById<DisableScrollViewPager>(R.id.viewPager) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.tabLayout) }
    private val pages by lazy { arrayListOf<Fragment>(HomeTab(), ScheduleTab(), CustomTab(), MineTab()) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        viewPager.offscreenPageLimit = pages.size
        viewPager.adapter = FragmentAdapter(supportFragmentManager, pages)
        for (name in intArrayOf(R.string.tab_home, R.string.schedule, R.string.tab_subscribe, R.string.tab_mine)) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(R.layout.item_home_tab))
            setTabName(tabLayout.tabCount - 1, name)
        }
        tabLayout.bindViewPager(viewPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {}
            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            // A second tap on the messages tab moves the conversation list to the next unread one.
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab?.position == 2) EventBus.getDefault().post(MessagePointEvent.getInstance())
            }
        })
        EventBus.getDefault().register(this)

        GlobalViewModel.serverConfig.observe(this) {
            if (it?.isMaintain == 1) {
                startActivity(Intent(this, MaintainActivity::class.java))
                finish()
            }
            setTabName(2, if (it?.customTab == 2) R.string.messenger else R.string.tab_subscribe)
        }
        IMApp.unreadCount.observe(this) { count ->
            tabLayout.getTabAt(2)?.customView?.findViewById<TextView>(R.id.tvBadge)?.apply {
                text = if (count > 99) "99+" else "$count"
                visibility = if (count > 0 && GlobalViewModel.serverConfig.value?.customTab == 2) TextView.VISIBLE else TextView.GONE
            }
        }
        GlobalViewModel.guestId.observe(this) { viewModel.guestId = it?.toLongOrNull() }

        GlobalViewModel.sync()
        GlobalViewModel.checkUpdate(this)
        GlobalViewModel.getUserInfo()
        viewModel.heartBeat()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ScanQRCode.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun setTabName(index: Int, @StringRes name: Int) {
        tabLayout.getTabAt(index)?.customView?.findViewById<TextView>(R.id.tvTab)?.setText(name)
    }

    /**
     * Shows tab index and, when its page holds a pager, that pager's page subTab.
     */
    fun select(index: Int, subTab: Int) {
        tabLayout.getTabAt(index)?.select()
        val page = pages.getOrNull(index)?.takeIf { it.isAdded } ?: return
        (page.childFragmentManager.findFragmentById(R.id.container) as? ViewPagerFragment)?.selectPage(subTab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoMainEvent(event: GoMainEvent) {
        select(event.mainTab, event.childTab)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginEvent(event: LoginEvent) {
        LoginActivity.start(this)
    }

    // The pages of the four tabs; each tab's screen joins here as its part of the app is built.
    class HomeTab : ChannelFragment() {
        override fun createFragment(): Fragment = com.velvera.live.main.home.HomeFragment()
    }

    class ScheduleTab : ChannelFragment() {
        override fun createFragment(): Fragment = com.velvera.live.main.schedule.ScheduleFragment()
    }

    class CustomTab : ChannelFragment() {
        override fun createFragment() = CustomTabFragment()
    }

    class MineTab : ChannelFragment() {
        override fun createFragment() = com.velvera.live.main.mine.MMineFragment()
    }
}
