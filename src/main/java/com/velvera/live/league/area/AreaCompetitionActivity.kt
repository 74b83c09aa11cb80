/*
 * Shows one tab per area for a given type, each tab holding an AreaCompetitionFragment for that
 * area's id. start passes the type and an area id as extras. onCreate ties the tabs to the pager,
 * observes the view model's area list, then requests that list through refresh, which is also the
 * retry path. Each non-empty list rebuilds the pager and preselects the tab whose area id matches
 * the extra.
 */
package com.velvera.live.league.area

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import com.velvera.base.activity.BaseRefreshActivity
import com.velvera.live.R
import com.velvera.live.entity.Area
import kotlinx.android.synthetic.main.activity_area_competition.*

class AreaCompetitionActivity : BaseRefreshActivity<AreaCompetitionViewModel>() {
    companion object {
        fun start(context: Context?, type: Int?, id: String?) {
            context?.apply {
                startActivity(Intent(this, AreaCompetitionActivity::class.java).apply {
                    putExtra("type", type)
                    putExtra("id", id)
                })
            }
        }
    }

    // Falls back to 1 when the extra is absent, for example when the activity was not opened
    // through start.
    val type by lazy {
        intent.getIntExtra("type", 1)
    }

    val id by lazy {
        intent.getStringExtra("id")
    }
    private var adapter: FragmentAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_area_competition)
        tabLayout.setupWithViewPager(viewPager)
        // A null or empty list only shows the request-error tip and leaves the current pages as
        // they are.
        viewModel.area.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                onFail(R.string.tip_request_error)
            } else {
                // The old adapter is detached and its tabs, page views and fragments cleared before
                // the new one is set, so a second result doesn't leave stale pages or duplicate tabs.
                viewPager.adapter = null
                viewPager.removeAllViews()
                tabLayout.removeAllTabs()
                adapter?.let { old ->
                    supportFragmentManager.beginTransaction().apply { old.fragments.forEach { f -> remove(f) } }.commitNowAllowingStateLoss()
                }
                adapter = FragmentAdapter(supportFragmentManager, type, it)
                // The limit equals the page count, so with 5 areas it is 5 and no page is detached
                // while swiping between tabs.
                viewPager.offscreenPageLimit = adapter?.count ?: 0
                viewPager.adapter = adapter
                // indexOfFirst returns -1 when no area matches, which leaves the pager on page 0;
                // a null id matches the first null area or the first area whose id is null.
                val index = it.indexOfFirst {
                    it?.id == id
                }
                if (index > -1) {
                    viewPager.currentItem = index
                }
            }
        })
        refresh(null)
    }

    override fun refresh(view: View?) {
        super.refresh(view)
        viewModel.getAreaList(type)
    }

    class FragmentAdapter(fm: FragmentManager, type: Int, val data: List<Area?>?) : FragmentPagerAdapter(fm) {
        /**
         * Built on first access with one fragment per list entry, in order. A null entry still
         * gets a fragment, with a null id, and a null list gives no fragments and a count of 0.
         */
        val fragments: ArrayList<Fragment> by lazy {
            val value = ArrayList<Fragment>()
            data?.forEach { area ->
                value.add(AreaCompetitionFragment.newInstance(type, area?.id))
            }
            return@lazy value
        }

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return data?.getOrNull(position)?.nameZh
        }


        override fun getCount(): Int {
            return fragments.size
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            // Pages are kept alive; fragments are never destroyed.
        }
    }
}
