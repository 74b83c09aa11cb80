/*
 * Supplies the player screen's pager with two fixed pages, a profile page and a skills page, plus
 * their tab titles. The fragment and title lists are matched by index, and getCount is taken from
 * the fragment list. destroyItem is overridden to do nothing, so the same two fragment instances
 * are handed back for as long as the adapter exists.
 */
package com.velvera.live.league.info.player

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getString
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.league.info.player.info.PlayerInfoFragment
import com.velvera.live.league.info.player.skill.PlayerSkillFragment

class PlayerInfoFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    /**
     * Order must match titles: index 0 is the profile page and index 1 is the skills page.
     */
    private val fragments: ArrayList<BaseStatefulFragment<out BaseViewModel<Model>>> by lazy {
        arrayListOf(PlayerInfoFragment(), PlayerSkillFragment())
    }

    /**
     * Titles are resolved once, on first access, through getString.
     */
    private val titles: ArrayList<String> by lazy {
        arrayListOf(getString(R.string.profile), getString(R.string.technicalInformation))
    }

    /**
     * Valid positions are 0 and 1 only; any other index throws.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // Pages are kept alive; their fragments are never destroyed
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }
}
