/*
 * Builds the tab pager from HomeViewModel.tabs. Each new channel list drops the old child pages,
 * sets a fresh adapter, and names the tabs from a string array followed by the channel names. The
 * anchors flag from newInstance picks the adapter and the array, and hides the channel and search
 * buttons. While the view exists, the fragment listens on EventBus for page jumps and channel
 * updates; a channel update reloads the tabs.
 */
package com.velvera.live.main.home

import android.view.View
import androidx.core.os.bundleOf
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velvera.base.fragment.BaseFragment
import com.velvera.live.R
import com.velvera.live.entity.League
import com.velvera.live.entity.ViewPagerFragment
import com.velvera.live.event.TabPageEvent
import com.velvera.live.event.UpdateChannelEvent
import com.velvera.live.main.anchor.AnchorFragmentAdapter
import com.velvera.live.main.home.channel.ChannelActivity
import com.velvera.live.search.SearchActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The home tab: the pages of HomeFragmentAdapter under a tab each, the saved channels last; made
 * with anchors set, the anchor tab's pages of AnchorFragmentAdapter instead.
 */
class HomeFragment : BaseFragment<HomeViewModel>(), ViewPagerFragment {

    companion object {
        /**
         * The flag travels in the arguments bundle, so it survives the system recreating the
         * fragment.
         */
        fun newInstance(anchors: Boolean) = HomeFragment().apply { arguments = bundleOf("anchors" to anchors) }
    }

    /**
     * Missing arguments read as false, which gives the plain home form.
     */
    private val anchors by lazy { arguments?.getBoolean("anchors") == true }
    override val viewPager: ViewPager by lazy { findViewById<ViewPager>(R.id.channelPager) }
    private val tabLayout by lazy { findViewById<TabLayout>(R.id.channelTabs) }

    override fun getContentLayout() = R.layout.fragment_home

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        findViewById<View>(R.id.channelButton).apply {
            visibility = if (anchors) View.GONE else View.VISIBLE
            setOnClickListener { ChannelActivity.start(it.context) }
        }
        findViewById<View>(R.id.searchButton).apply {
            visibility = if (anchors) View.GONE else View.VISIBLE
            setOnClickListener { SearchActivity.start(it.context) }
        }
        viewModel.tabs.observe(viewLifecycleOwner) { showPages(it.orEmpty()) }
        viewModel.getHomeTabs()
        // Registered here and unregistered in onDestroyView, so events only arrive while the view
        // and pager exist.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    private fun showPages(channels: List<League>) {
        // The pages made for the last channels go, so that each position gets its new page.
        childFragmentManager.fragments.takeIf { it.isNotEmpty() }?.let { old ->
            childFragmentManager.beginTransaction().apply { old.forEach { remove(it) } }.commitNowAllowingStateLoss()
        }
        // A new adapter each time makes the pager build every page again for the new channel list.
        viewPager.adapter = if (anchors) AnchorFragmentAdapter(childFragmentManager, channels)
        else HomeFragmentAdapter(childFragmentManager, channels)
        // setupWithViewPager makes one tab per page, and the next lines rename them.
        tabLayout.setupWithViewPager(viewPager)
        // Tab i takes pages[i] while i is below the array size, then the channel at i minus that
        // size. For example, with 3 fixed pages and channels A and B, tab 4 is named B. getTabAt
        // returns null past the last tab, so extra names are skipped.
        val pages = resources.getStringArray(if (anchors) R.array.anchor_pages else R.array.home_pages)
        (pages.toList() + channels.map { it.name }).forEachIndexed { i, name -> tabLayout.getTabAt(i)?.text = name }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTabPageEvent(event: TabPageEvent) {
        // Page jumps apply only to the home form; the anchor form ignores them.
        if (!anchors) viewPager.currentItem = event.pageNum
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateChannelEvent(event: UpdateChannelEvent) {
        // Refetches the channels; the tabs observer then rebuilds every page.
        viewModel.getHomeTabs()
    }
}
