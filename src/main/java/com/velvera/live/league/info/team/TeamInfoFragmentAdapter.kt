/*
 * Supplies the ViewPager with three team pages (profile, schedule and members) and their tab
 * titles. Each page keeps a single fragment instance for the adapter's lifetime.
 */
package com.velvera.live.league.info.team

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.base.util.getString
import com.solrenor.lib.vm.BaseViewModel
import com.velvera.live.R
import com.velvera.live.api.Model
import com.velvera.live.league.info.team.info.TeamInfoFragment
import com.velvera.live.league.info.team.member.TeamMemberFragment
import com.velvera.live.league.info.team.schedule.TeamScheduleFragment

class TeamInfoFragmentAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

    /**
     * Each fragment is created once, and getItem returns that same instance on every call.
     */
    private val fragments by lazy {
        arrayListOf<BaseStatefulFragment<out BaseViewModel<Model>>>(
            TeamInfoFragment(),
            TeamScheduleFragment(),
            TeamMemberFragment()
        )
    }
    /**
     * The titles must match the fragments in order and length, since both lists use the same
     * position and getCount reads only the fragments.
     */
    private val titles by lazy {
        arrayListOf(
            R.string.profile.getString(),
            R.string.schedule.getString(),
            R.string.teamMember.getString()
        )
    }

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount() = fragments.size

    /**
     * A position outside 0..2 throws IndexOutOfBoundsException.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles[position]

    /**
     * Because super is not called, a fragment is not detached when its page scrolls away.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Pages are kept alive; nothing is destroyed
    }

}
