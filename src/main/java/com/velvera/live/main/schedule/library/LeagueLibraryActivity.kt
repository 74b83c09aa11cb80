/*
 * Shows two tabs, labelled with the football and basketball data strings, kept in step with a
 * ViewPager fed by LeagueLibraryFragmentAdapter. A type extra of 2 opens the screen on the second
 * page. Each tab has a custom view with a small and a large copy of its title, and the selection
 * callbacks swap which copy is visible. Choosing a tab moves the pager, and swiping the pager
 * selects the matching tab.
 */
package com.velvera.live.main.schedule.library

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.solrenor.lib.activity.BaseActivity
import com.velvera.base.util.inflate
import com.velvera.base.util.invisible
import com.velvera.base.util.visible
import com.solrenor.lib.vm.DefaultViewModel
import com.velvera.live.R
import kotlinx.android.synthetic.main.activity_league_library.*

/**
 * 赛事库
 */
class LeagueLibraryActivity : BaseActivity<DefaultViewModel>(), TabLayout.OnTabSelectedListener,
    ViewPager.OnPageChangeListener {

    companion object {
        fun start(context: Context, type: Int) {
            context.startActivity(Intent(context, LeagueLibraryActivity::class.java)
                .apply { putExtra("type", type) })
        }
    }

    // This is an Int? because intent may be null. A missing extra reads as 1, so only an explicit
    // 2 changes the starting page.
    private val type by lazy { intent?.getIntExtra("type", 1) }

    private val tabs by lazy { arrayListOf(getString(R.string.footballData), getString(R.string.basketballData)) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_league_library)
        // The listener is registered before the tabs are added. TabLayout selects the first tab it
        // is given, so onTabSelected already gives that tab its selected styling.
        tabLayout.addOnTabSelectedListener(this)
        tabs.forEach {
            tabLayout.addTab(newTab(it))
        }
        viewPager.addOnPageChangeListener(this)
        viewPager.adapter = LeagueLibraryFragmentAdapter(supportFragmentManager)
        // This runs after the adapter is set, so the pager has a second page to move to.
        // onPageSelected then selects the second tab.
        if (type == 2) {
            viewPager.currentItem = 1
        }
        ivBack.setOnClickListener { onBackPressed() }
    }

    private fun newTab(title: String): TabLayout.Tab {
        val view = tabLayout.inflate(R.layout.item_scale_tab)
        view.findViewById<TextView>(R.id.tvName).apply {
            text = title
            textSize = 14f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(com.velvera.base.util.getColor(R.color._0D0D0D))
        }
        view.findViewById<TextView>(R.id.tvNameSelected).apply {
            text = title
            textSize = 17f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(com.velvera.base.util.getColor(R.color._0D0D0D))
        }
        return tabLayout.newTab().apply {
            customView = view
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) { //tablayout重复点击触发
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {//tablayout未选中
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.visible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.invisible()
    }


    override fun onTabSelected(tab: TabLayout.Tab?) {//tablayout选中
        tab?.customView?.findViewById<TextView>(R.id.tvName)?.invisible()
        tab?.customView?.findViewById<TextView>(R.id.tvNameSelected)?.visible()
        tab?.position?.let { position ->
            viewPager.currentItem = position
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    // Selecting a tab that is already selected fires onTabReselected, not onTabSelected. Because
    // of that, this method and onTabSelected stop after one round instead of calling each other
    // without end.
    override fun onPageSelected(position: Int) {
        tabLayout.getTabAt(position)?.select()
    }
}
