/*
 * Lists a team's matches and lets the user narrow them by status, home or away side, competition
 * kind and match count. getMatch() asks the view model for the team's matches by league, and each
 * dataChanged event runs filter(), which reads the current controls together with the stored
 * league and count. The matches LiveData then replaces the adapter contents. Changing either radio
 * group reloads, and the dialog callback stores league and count, then drives the rgType group so
 * that a single reload path is used.
 */
package com.velvera.live.league.info.team.schedule

import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseStatefulFragment
import com.velvera.live.R
import com.velvera.live.api.GlobalViewModel
import com.velvera.live.league.info.team.TeamInfoActivity
import com.velvera.live.main.schedule.MatchListAdapter

class TeamScheduleFragment :
    BaseStatefulFragment<TeamScheduleViewModel>(),
    TeamScheduleFilterDialog.Callback {

    /**
     * Both values come from the hosting TeamInfoActivity and stay null under any other host; they
     * are passed on unchanged.
     */
    private val type by lazy { (activity as? TeamInfoActivity)?.type }

    private val teamId by lazy { (activity as? TeamInfoActivity)?.teamId }

    override fun getContentLayout(): Int = R.layout.fragment_team_schedule

    /**
     * Set only by the dialog callback; 0 uses the dialog's encoding for "all".
     */
    private var league = 0

    private var count = 0

    private val adapter by lazy {
        MatchListAdapter(true).apply {
            adapter.setOnItemChildClickListener { view, position ->
                when (view.id) {
                    // getOrNull ignores a tap whose position is no longer in the current data; the
                    // star is toggled according to GlobalViewModel.isStar.
                    R.id.ivCollect -> adapter.data?.getOrNull(position)?.let {
                        if (GlobalViewModel.isStar(it)) {
                            viewModel?.unStarMatch(it)
                        } else {
                            viewModel?.starMatch(it)
                        }
                    }
                }
            }
        }
    }

    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)

        requireView().findViewById<RadioGroup>(R.id.rgStatus).setOnCheckedChangeListener { _, _ ->
            getMatch()
        }
        requireView().findViewById<RadioGroup>(R.id.rgType).setOnCheckedChangeListener { _, _ ->
            getMatch()
        }

        requireView().findViewById<RecyclerView>(R.id.rvMatch).apply {
            adapter = this@TeamScheduleFragment.adapter
        }

        requireView().findViewById<TextView>(R.id.filterButton).setOnClickListener {
            TeamScheduleFilterDialog.show(it.context, league, isHome(), count, this)
        }

        viewModel.dataChanged.observe(this) { filter() }
        viewModel.matches.observe(this) { matches ->
            adapter.data = matches
            adapter.finishLoadMore(false)
        }
        // Redraws every row when user info changes, without fetching matches again.
        GlobalViewModel.userInfo.observe(this) {
            adapter.notifyDataSetChanged()
        }

        getMatch()
    }

    private fun getMatch() {
        // Only league goes into this request; status, side and count reach the view model only
        // through filter().
        viewModel.getTeamMatch(type, teamId, league)
    }

    private fun isHome(): Boolean? {
        return when (requireView().findViewById<RadioGroup>(R.id.rgType).checkedRadioButtonId) {
            R.id.rbTypeHome -> true
            R.id.rbTypeVisit -> false
            else -> null
        }
    }

    override fun filter(
        league: Int,
        isHome: Boolean?,
        count: Int
    ) {
        this.league = league
        this.count = count

        // Example: the dialog returns false while rgType shows "all", so check(rbTypeVisit) fires
        // the rgType listener, which reloads. If the button is already checked, check() fires no
        // listener, so getMatch() has to be called directly.
        val checkedRadioButtonId = when (isHome) {
            true -> R.id.rbTypeHome
            false -> R.id.rbTypeVisit
            else -> R.id.rbTypeAll
        }
        if (checkedRadioButtonId == requireView().findViewById<RadioGroup>(R.id.rgType).checkedRadioButtonId)
            getMatch()
        else
            requireView().findViewById<RadioGroup>(R.id.rgType).check(checkedRadioButtonId)
    }

    /**
     * finished is true only when rbFinished is checked; any other status button counts as not
     * finished.
     */
    private fun filter() {
        viewModel.filter(
            finished = requireView().findViewById<RadioGroup>(R.id.rgStatus).checkedRadioButtonId == R.id.rbFinished,
            isHome = isHome(),
            league = league,
            count = count
        )
    }
}
